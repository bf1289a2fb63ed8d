/*
 * Shows a full-version discount earned through a streak, driven by a Countdown that supplies the
 * discount size, the streak and the remaining time. The constructor swaps the billed product for
 * the sale product matching the discount. onCreate fills the layout and wires the no-thanks link
 * to close the activity. It then either hides the timers for an inactive sale or hands the sale to
 * the circle timer and starts ticking, after which each tick redraws the circle and the
 * remaining-time text.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.UI.CircleSaleTimer;

public class FullSaleScreen extends PurchaseScreen
{
    private TextView timerText;
    private CircleSaleTimer circleTimer;
    private final Countdown sale;

    public FullSaleScreen(Activity activity, Product purchaseType, Countdown sale) {
        super(activity, purchaseType);
        this.sale = sale;
        // A discount outside these three cases leaves the product passed to the constructor in
        // place.
        switch (this.sale.getDiscount())
        {
            case SIZE_10:
                this.setPurchaseType(Product.FULL_SALE_10);
                break;
            case SIZE_33:
                this.setPurchaseType(Product.FULL_SALE_33);
                break;
            case SIZE_50:
                this.setPurchaseType(Product.FULL_SALE_50);
                break;
        }
    }

    public void onCreate(Bundle bundle) {
        this.setLayout(R.layout.purchase_activity_achievements_sale_full);
        this.timerText = this.findView(R.id.purchase_button_timer);
        this.circleTimer = this.findView(R.id.circle_sale_timer);
        TextView subtitle = this.findView(R.id.purchase_subtitle);
        TextView noThanks = this.findView(R.id.purchase_no_thanks);
        // The flag is OR-ed in so existing flags are kept.
        noThanks.setPaintFlags(noThanks.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        View.OnClickListener listener = (view) -> {
            onButtonClick(view);
        };
        noThanks.setOnClickListener(listener);

        // Each streak length picks its own string resource, all formatted with the discount
        // percent; an unlisted streak leaves the layout's default subtitle.
        switch (this.sale.getStreak())
        {
            case DAY_3:
                subtitle.setText(this.getString(R.string.achievments_discount_10_full, sale.getDiscount().getPercent()));
                break;
            case DAY_7:
                subtitle.setText(this.getString(R.string.achievments_discount_33_1_full, sale.getDiscount().getPercent()));
                break;
            case DAY_14:
                subtitle.setText(this.getString(R.string.achievments_discount_33_2_full, sale.getDiscount().getPercent()));
                break;
            case DAY_21:
                subtitle.setText(this.getString(R.string.achievments_discount_33_3_full, sale.getDiscount().getPercent()));
                break;
            case DAY_30:
                subtitle.setText(this.getString(R.string.achievments_discount_50_1_full, sale.getDiscount().getPercent()));
                break;
            case DAY_100:
                subtitle.setText(this.getString(R.string.achievments_discount_50_2_full, sale.getDiscount().getPercent()));
                break;
            case DAY_365:
                subtitle.setText(this.getString(R.string.achievments_discount_50_3_full, sale.getDiscount().getPercent()));
                break;
        }

        // markLoaded is skipped for an inactive sale, so the ticker is never started and
        // resumeTicker also stays idle; onTick never runs against the hidden views.
        if(this.sale.isInactive()) {
            this.timerText.setVisibility(View.GONE);
            this.circleTimer.setVisibility(View.GONE);
        }
        else {
            this.circleTimer.setSale(this.sale);
            this.markLoaded();
        }
    }

    /**
     * The no-thanks link only closes the activity; the purchase and back buttons are handled by
     * PurchaseScreen.
     */
    private void onButtonClick(View view){
        this.finishActivity();
    }

    protected void onTick() {
        this.circleTimer.update();
        this.timerText.setText(DurationFormatter.formatMillis(this.sale.getRemainingMillis()));
    }
}
