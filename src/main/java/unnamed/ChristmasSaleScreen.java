/*
 * Shows a sale offer whose variant depends on when the screen object was built: after a fixed
 * cut-off it offers the 50% product, otherwise the 33% product with a days-left subtitle. onCreate
 * records which variant was shown, sets the product the purchase button bills, fills the texts and
 * starts ticking through markLoaded. Each tick then shows the time left to the chosen end moment.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velbetra.aquareminder.R;

import java.util.concurrent.TimeUnit;

public class ChristmasSaleScreen extends PurchaseScreen
{
    private long endTime;
    private final long startTime = DateTimeUtils.now();
    private TextView timerText;

    public ChristmasSaleScreen(Activity activity, Product purchaseType) {
        super(activity, purchaseType);
    }

    public void onCreate(Bundle bundle) {
        this.setLayout(R.layout.purchase_activity_all_sale_ny_event);
        TextView title = this.findView(R.id.purchase_title);
        TextView subtitle = this.findView(R.id.purchase_subtitle);
        TextView description = this.findView(R.id.purchase_description);
        TextView subdescription = this.findView(R.id.purchase_subdescription);
        this.timerText = this.findView(R.id.purchase_button_timer);

        // startTime is captured once at construction, so a screen kept open across the cut-off
        // keeps the variant it started with.
        if(this.startTime > 20181231000000L) {
            WaterPreferences.getInstance().setShownSale50();
            this.setPurchaseType(Product.FULL_SALE_50);
            this.endTime = DateTimeUtils.fromDateTimeLong(20190101120000L).getTimeInMillis();
            title.setText(this.getString(R.string.christmas_sale_50, "-50%"));
            subtitle.setText(R.string.christmas_surprise_offer);
            subdescription.setText(R.string.christmas_best_version);
        }else {
            WaterPreferences.getInstance().setShownSale33();
            this.setPurchaseType(Product.FULL_SALE_33);
            this.endTime = DateTimeUtils.fromDateTimeLong(20181231000000L).getTimeInMillis();
            long timeDiff = this.endTime - System.currentTimeMillis();
            // toDays truncates, so 36 hours left shows 1 day, while 10 hours left or an end
            // already passed gives 0, which is raised to 1.
            int days = (int) TimeUnit.MILLISECONDS.toDays(timeDiff);
            if (days < 1) {
                days = 1;
            }

            title.setText(this.getString(R.string.christmas_sale_33, "-33%"));
            subtitle.setText(this.getString(R.string.christmas_days_left, String.valueOf(days)));
            subdescription.setText(R.string.christmas_new_features);
        }
        description.setText(R.string.christmas_set_includes_subtitle);

        this.timerText = this.findView(R.id.purchase_button_timer);
        this.markLoaded();
    }

    protected void onTick() {
        // Time left is recomputed from the wall clock on each tick rather than counted down.
        long timeLeft = this.endTime - System.currentTimeMillis();
        this.timerText.setText(DurationFormatter.formatMillis(timeLeft));
    }
}
