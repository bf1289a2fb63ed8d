/*
 * Fills the generic purchase layout with the image, background colour and texts for the product
 * chosen by the caller. setLayout wires the purchase and back buttons through PurchaseScreen, so
 * the purchase button bills whatever getPurchaseType returns. markLoaded is never called, so the
 * ticker stays stopped and resumeTicker does nothing here.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetra.aquareminder.R;

public class PurchaseBannerScreen extends PurchaseScreen
{
    public PurchaseBannerScreen(Activity activity, Product purchaseType) {
        super(activity, purchaseType);
    }

    public void onCreate(Bundle bundle) {
        this.setLayout(R.layout.purchase_activity);
        // Blue backs the ads, emotion set, full and drinks banners; yellow backs the two
        // constructor banners.
        int blue = Color.parseColor("#BFE6F5");
        int yellow = Color.parseColor("#FFC333");
        // Views are looked up only after setLayout, since findView searches the activity's current
        // content view.
        ImageView image = this.findView(R.id.purchase_image);
        TextView title = this.findView(R.id.purchase_title);
        TextView subtitle = this.findView(R.id.purchase_subtitle);
        TextView description = this.findView(R.id.purchase_description);

        // Products without a case here, such as the sale products or MASCOT_CUBE, keep whatever
        // the layout defines for image and texts, while the purchase button still bills them. A
        // null purchase type throws NullPointerException at the switch.
        switch (this.getPurchaseType())
        {
            case DISABLE_ADS:
                image.setImageResource(R.drawable.ads_and_widget_dialog);
                image.setBackgroundColor(blue);
                title.setText(R.string.sell_remove_ads_title);
                subtitle.setText(R.string.sell_remove_ads_subtitle);
                description.setText(R.string.sell_remove_ads_description);
                break;
            case EMOTION_SET:
                image.setImageResource(R.drawable.cats_and_ads_dialog);
                image.setBackgroundColor(blue);
                title.setText(R.string.sell_buy_cats_title);
                subtitle.setText(R.string.sell_buy_cats_subtitle);
                description.setText(R.string.sell_buy_cats_description);
                break;
            case FULL:
                image.setImageResource(R.drawable.banner_once_and_for_all);
                image.setBackgroundColor(blue);
                title.setText(R.string.sell_all_title);
                subtitle.setText(R.string.sell_all_subtitle);
                description.setText(R.string.sell_all_description);
                break;
            case DRINKS:
                image.setImageResource(R.drawable.banner_additional_drinks);
                image.setBackgroundColor(blue);
                title.setText(R.string.sell_extra_drinks_title);
                subtitle.setText(R.string.sell_extra_drinks_subtitle);
                description.setText(R.string.sell_extra_drinks_description);
                break;
            case CONSTRUCTOR:
                image.setImageResource(R.drawable.banner_constructor);
                image.setBackgroundColor(yellow);
                title.setText(R.string.sell_constructor_title);
                subtitle.setText(R.string.sell_constructor_subtitle);
                description.setText(R.string.sell_constructor_description);
                break;
            case CONSTRUCTOR_AND_DRINKS:
                image.setImageResource(R.drawable.banner_everything);
                image.setBackgroundColor(yellow);
                title.setText(R.string.sell_set_title);
                subtitle.setText(R.string.sell_set_subtitle);
                description.setText(R.string.sell_set_description);
                break;
        }

    }
}
