/*
 * Hosts the purchase screen for one product. onCreate starts the billing receiver and reads a
 * product ordinal from the intent. It then picks a PurchaseScreen implementation from the product,
 * the current seasonal event and the achievements sale discount. Lifecycle calls are forwarded to
 * that screen. The activity finishes when no screen was chosen, or on resume when the screen's
 * purchase type is already bought.
 */
package com.velbetra.drinkwater.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.BillingReceiver;
import unnamed.Countdown;
import unnamed.Discount;
import unnamed.FullSaleScreen;
import androidx.fragment.app.FragmentActivity;
import unnamed.ChristmasSaleScreen;
import unnamed.MascotCubeScreen;
import unnamed.PatrickSaleScreen;
import unnamed.Product;
import unnamed.PurchaseBannerScreen;
import unnamed.PurchaseScreen;
import unnamed.Purchases;
import unnamed.SeasonalEvent;
import unnamed.WaterPreferences;

public class PurchasesActivity extends FragmentActivity {
    private PurchaseScreen purchasePresenter;
    private BillingReceiver billingHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(WaterTimeApplication.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingHelper = new BillingReceiver(this);
        billingHelper.activate();

        // The intent must carry extras with an int "id" that is a valid Product ordinal; missing
        // extras or an index outside values() throws here.
        Product product = Product.values()[getIntent().getExtras().getInt("id")];
        SeasonalEvent event = SeasonalEvent.getCurrent();
        switch (product) {
            case FULL:
            case FULL_SALE_10:
            case FULL_SALE_33:
            case FULL_SALE_50:
                // Full-version products share one choice. During the Patrick event, a discount at
                // most the SIZE_33 percent shows the Patrick screen; a larger one falls through to
                // the generic check. The New Year event always shows the Christmas screen.
                // Otherwise SIZE_0 means a plain banner, and any other discount means a sale
                // screen with the countdown.
                Countdown countdown = WaterPreferences.getInstance().getAchievementsSale();
                if (event == SeasonalEvent.EVENT_PATRICK) { // promote patrick's sale
                    if (countdown.getDiscount().getPercent() <= Discount.SIZE_33.getPercent()) {
                        purchasePresenter = new PatrickSaleScreen(this, product);
                        break;
                    }
                } else if (event == SeasonalEvent.EVENT_NY) {
                    purchasePresenter = new ChristmasSaleScreen(this, product);
                    break;
                }
                if (countdown.getDiscount() == Discount.SIZE_0) {
                    purchasePresenter = new PurchaseBannerScreen(this, product);
                } else {
                    purchasePresenter = new FullSaleScreen(this, product, countdown);
                }
                break;

            case CONSTRUCTOR:
            case EMOTION_SET:
                purchasePresenter = new PurchaseBannerScreen(this, product);
                break;

            case MASCOT_CUBE:
                purchasePresenter = new MascotCubeScreen(this, product);
                break;

            case DRINKS:
                purchasePresenter = new PurchaseBannerScreen(this, product);
                break;

            case CONSTRUCTOR_AND_DRINKS:
                purchasePresenter = new PurchaseBannerScreen(this, product);
                break;

            case DISABLE_ADS:
                purchasePresenter = new PurchaseBannerScreen(this, product);
                break;
        }

        // Products matched by no case above leave the presenter null, and the activity closes
        // right away.
        if (purchasePresenter == null) {
            this.finish();
        } else {
            purchasePresenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when onCreate closed the activity without choosing a screen.
        if (purchasePresenter != null) {
            purchasePresenter.onDestroy();
        }
    }

    @Override
    public void onPause() {
        // The ticker is paused and the receiver unregistered before super.onPause; onResume undoes
        // both.
        if (purchasePresenter != null) {
            purchasePresenter.pauseTicker();
        }
        billingHelper.unregister();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // activate runs here as well as in onCreate, and register pairs with the unregister in
        // onPause.
        billingHelper.activate();
        billingHelper.register();

        if (purchasePresenter != null) {
            // A purchase completed while the screen was away closes it instead of restarting the
            // ticker.
            if (Purchases.isPurchased(purchasePresenter.getPurchaseType())) {
                finish();
            } else {
                purchasePresenter.resumeTicker();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
