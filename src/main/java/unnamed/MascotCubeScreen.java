/*
 * Shows the mascot cube offer with a countdown to a fixed end moment; the shown flag is recorded
 * at construction, before onCreate, and each tick rewrites the timer from the wall clock.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velbetra.aquareminder.R;

public class MascotCubeScreen extends PurchaseScreen
{
    private TextView timerText;
    private final long endTime;

    public MascotCubeScreen(Activity activity, Product purchaseType) {
        super(activity, purchaseType);
        WaterPreferences.getInstance().setShownMascotCube();
        this.endTime = DateTimeUtils.fromDateTimeLong(20190101000000L).getTimeInMillis();
    }

    public void onCreate(Bundle bundle) {
        this.setLayout(R.layout.purchase_activity_mascot_cube);
        this.timerText = this.findView(R.id.purchase_button_timer);
        this.markLoaded();
    }

    protected void onTick() {
        // Not clamped, so the value turns negative after endTime.
        long timeLeft = this.endTime - System.currentTimeMillis();
        this.timerText.setText(DurationFormatter.formatMillis(timeLeft));
    }
}
