/*
 * Shows a fixed-window 33% sale on the full product. The constructor overrides the product passed
 * in and builds its own Countdown between two fixed moments. onCreate wires the no-thanks link,
 * sets the subtitle, hands the countdown to the circle timer and starts ticking. Unlike
 * FullSaleScreen it never checks whether the sale is active, so ticking always begins.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.UI.CircleSaleTimer;

public class PatrickSaleScreen extends PurchaseScreen
{
    private TextView timerText;
    private CircleSaleTimer circleTimer;
    private final Countdown sale;

    public PatrickSaleScreen(Activity activity, Product purchaseType) {
        super(activity, purchaseType);
        this.setPurchaseType(Product.FULL_SALE_33);
        long startTime = DateTimeUtils.fromDateTimeLong(20190317000000L).getTimeInMillis();
        long endTime = DateTimeUtils.fromDateTimeLong(20190324000000L).getTimeInMillis();
        this.sale = new Countdown(Discount.SIZE_33, startTime, endTime);
    }

    public void onCreate(Bundle bundle) {
        this.setLayout(R.layout.purchase_activity_all_sale_patrick_event);
        this.timerText = this.findView(R.id.purchase_button_timer);
        this.circleTimer = this.findView(R.id.circle_sale_timer);
        TextView subtitle = this.findView(R.id.purchase_subtitle);
        TextView noThanks = this.findView(R.id.purchase_no_thanks);
        noThanks.setPaintFlags(noThanks.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        View.OnClickListener listener = (view) -> {
            onButtonClick(view);
        };
        noThanks.setOnClickListener(listener);

        // Formats the shared discount string with the integer -33 rather than a percent string as
        // FullSaleScreen passes.
        subtitle.setText(this.getString(R.string.achievments_discount, -33));
        this.circleTimer.setSale(this.sale);
        this.markLoaded();
    }

    private void onButtonClick(View view){
        this.finishActivity();
    }

    protected void onTick() {
        this.circleTimer.update();
        this.timerText.setText(DurationFormatter.formatMillis(this.sale.getRemainingMillis()));
    }
}
