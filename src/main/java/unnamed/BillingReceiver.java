/*
 * Connects purchase requests to a billing helper through broadcasts. Static send methods broadcast
 * an action, the registered receiver maps it to a Product, and launchPurchase starts a flow with
 * that product's SKU string. Setup starts in the constructor; if it succeeds, an inventory query
 * rewrites every saved purchase flag. Each completed purchase saves its own flag, then widgets,
 * the banner and bonus screens are told to refresh. Only the instance last passed to activate acts
 * on broadcasts. The host activity must forward onActivityResult and call dispose.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.velbetra.aquareminder.R;

import java.util.UUID;

public class BillingReceiver extends BroadcastReceiver {

    /**
     * Handles the inventory query started after setup. A failure returns before any saved state
     * changes. On success it first checks the launching intent for the widget buy action, then
     * derives one flag per SKU.
     */
    BillingHelper.OnInventoryListener inventoryListener = new BillingHelper.OnInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            Log.d("QueryInventory", "Query inventory finished.");

            if (result.isFailure()) {
                Log.d("QueryInventory", "Failed to query inventory: " + result);
                return;
            } else {
                handleWidgetIntent();
            }

            // Success.
            Log.d("QueryInventory", "Query inventory was successful.");

            // Do we have the premium upgrade?
            Purchase disableAdsPurchase = inventory.getPurchase("disable.ads");
            Purchase fullSetPurchase = inventory.getPurchase("emotion.set");
            Purchase fullPurchase = inventory.getPurchase("buy.all");
            Purchase fullSale10Purchase = inventory.getPurchase("buy.all_sale_10");
            Purchase fullSale33Purchase = inventory.getPurchase("buy.all_sale_33");
            Purchase fullSale50Purchase = inventory.getPurchase("buy.all_sale_50");
            Purchase drinksPurchase = inventory.getPurchase("extra.drinks");
            Purchase constructorPurchase = inventory.getPurchase("drink.constructor");
            Purchase constructorAndDrinksPurchase = inventory.getPurchase("constructor.and.drinks");
            Purchase mascotCubePurchase = inventory.getPurchase("buy.mascot_cube");
            Purchase mascotDogPurchase = inventory.getPurchase("mascot_dog");
            Purchase mascotRedCatPurchase = inventory.getPurchase("mascot_orange_cat");
            Purchase mascotGreyCatPurchase = inventory.getPurchase("mascot_grey_cat");
            Purchase mascotPoringGreenPurchase = inventory.getPurchase("mascot_poring_green");

            boolean disableAdsPurchased = isValidPurchase(disableAdsPurchase);
            boolean fullSetPurchased = isValidPurchase(fullSetPurchase);
            boolean fullPurchased = isValidPurchase(fullPurchase);
            boolean fullSale10Purchased = isValidPurchase(fullSale10Purchase);
            boolean fullSale33Purchased = isValidPurchase(fullSale33Purchase);
            boolean fullSale50Purchased = isValidPurchase(fullSale50Purchase);
            boolean drinksPurchased = isValidPurchase(drinksPurchase);
            boolean constructorPurchased = isValidPurchase(constructorPurchase);
            boolean constructorAndDrinksPurchased = isValidPurchase(constructorAndDrinksPurchase);
            boolean mascotCubePurchased = isValidPurchase(mascotCubePurchase);
            boolean mascotDogPurchased = isValidPurchase(mascotDogPurchase);
            boolean mascotRedCatPurchased = isValidPurchase(mascotRedCatPurchase);
            boolean mascotGreyCatPurchased = isValidPurchase(mascotGreyCatPurchase);
            boolean mascotPoringGreenPurchased = isValidPurchase(mascotPoringGreenPurchase);

            if ( !mascotCubePurchased && fullPurchased ) {
                // A full version bought before Jan 1 of 2019 also grants the cube mascot

                Purchase oldFullPurchase = inventory.getPurchase("buy.all");

                // A full-version purchase whose time in milliseconds is at or before the cutoff
                // built by DateTimeUtils.fromDateTimeLong sets the cube flag, even with no cube
                // purchase. Any later full purchase leaves the flag false.
                if ( oldFullPurchase != null && oldFullPurchase.getPurchaseTime() <=
                        DateTimeUtils.fromDateTimeLong(20190101120000L).getTimeInMillis() ) {
                    mascotCubePurchased = true;
                }
            }

            // Every product is written on each successful query, purchased or not; getPurchaseTime
            // turns a missing purchase into time 0. The cube can therefore be saved as true with
            // time 0 when it came from the full-version rule.
            Purchases.savePurchase(activity, Product.EMOTION_SET, fullSetPurchased, getPurchaseTime(fullSetPurchase));
            Purchases.savePurchase(activity, Product.DISABLE_ADS, disableAdsPurchased, getPurchaseTime(disableAdsPurchase));
            Purchases.savePurchase(activity, Product.FULL, fullPurchased, getPurchaseTime(fullPurchase));
            Purchases.savePurchase(activity, Product.FULL_SALE_10, fullSale10Purchased, getPurchaseTime(fullSale10Purchase));
            Purchases.savePurchase(activity, Product.FULL_SALE_33, fullSale33Purchased, getPurchaseTime(fullSale33Purchase));
            Purchases.savePurchase(activity, Product.FULL_SALE_50, fullSale50Purchased, getPurchaseTime(fullSale50Purchase));
            Purchases.savePurchase(activity, Product.DRINKS, drinksPurchased, getPurchaseTime(drinksPurchase));
            Purchases.savePurchase(activity, Product.CONSTRUCTOR, constructorPurchased, getPurchaseTime(constructorPurchase));
            Purchases.savePurchase(activity, Product.CONSTRUCTOR_AND_DRINKS, constructorAndDrinksPurchased, getPurchaseTime(constructorAndDrinksPurchase));
            Purchases.savePurchase(activity, Product.MASCOT_CUBE, mascotCubePurchased, getPurchaseTime(mascotCubePurchase));
            Purchases.savePurchase(activity, Product.MASCOT_DOG, mascotDogPurchased, getPurchaseTime(mascotDogPurchase));
            Purchases.savePurchase(activity, Product.MASCOT_RED_CAT, mascotRedCatPurchased, getPurchaseTime(mascotRedCatPurchase));
            Purchases.savePurchase(activity, Product.MASCOT_GREY_CAT, mascotGreyCatPurchased, getPurchaseTime(mascotGreyCatPurchase));
            Purchases.savePurchase(activity, Product.MASCOT_PORING_GREEN, mascotPoringGreenPurchased, getPurchaseTime(mascotPoringGreenPurchase));

            // Runs after all flags are saved, so widgets and the banner read the new state.
            WaterReminder.refreshWidgets(activity);
            BannerAdsImpl.refreshBanner(activity);
        }
    };

    /**
     * Handles the result of one purchase flow. A failed result or a null purchase returns before
     * anything is saved. Otherwise the SKU selects the single Product to save with the purchase's
     * own time and the bonus update to broadcast. Only disable.ads, emotion.set and buy.all show a
     * toast. An unmatched SKU saves nothing but still reaches the refresh calls below.
     */
    BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.d("DISABLE_AD", "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                return;
            }
            if (!isValidPurchase(purchase)) {
                return;
            }

            Log.d("DISABLE_AD", "Purchase successful.");

            if (purchase.getSku().equals("disable.ads")) {
                Log.d("DISABLE_AD", "Purchase for disabling ads done. Congratulating user.");
                Toast.makeText(activity, "Purchase for disabling ads done.", Toast.LENGTH_SHORT).show();

                Purchases.savePurchase(activity, Product.DISABLE_ADS, true, purchase.getPurchaseTime());
            } else if (purchase.getSku().equals("emotion.set")) {
                Log.d("DISABLE_AD", "Purchase for a new emotion set done. Congratulating user.");
                Toast.makeText(activity, "Purchase for new emotion sets done.", Toast.LENGTH_SHORT).show();

                Purchases.savePurchase(activity, Product.EMOTION_SET, true, purchase.getPurchaseTime());
                BonusesFragment.sendCatsUpdate(activity);
            } else if (purchase.getSku().equals("buy.all")) {
                Log.d("DISABLE_AD", "Purchase for a full version done. Congratulating user.");
                Toast.makeText(activity, "Purchase for full version done.", Toast.LENGTH_SHORT).show();
                Purchases.savePurchase(activity, Product.FULL, true, purchase.getPurchaseTime());
                BonusesFragment.sendCatsUpdate(activity);
            } else if (purchase.getSku().equals("buy.all_sale_33")) {
                Purchases.savePurchase(activity, Product.FULL_SALE_33, true, purchase.getPurchaseTime());
                BonusesFragment.sendCatsUpdate(activity);
            } else if (purchase.getSku().equals("buy.all_sale_10")) {
                Purchases.savePurchase(activity, Product.FULL_SALE_10, true, purchase.getPurchaseTime());
                BonusesFragment.sendCatsUpdate(activity);
            } else if (purchase.getSku().equals("buy.all_sale_50")) {
                Purchases.savePurchase(activity, Product.FULL_SALE_50, true, purchase.getPurchaseTime());
                BonusesFragment.sendCatsUpdate(activity);
            } else if (purchase.getSku().equals("buy.mascot_cube")) {
                Purchases.savePurchase(activity, Product.MASCOT_CUBE, true, purchase.getPurchaseTime());
                BonusesFragment.sendCubeUpdate(activity);
            } else if (purchase.getSku().equals("mascot_dog")) {
                Purchases.savePurchase(activity, Product.MASCOT_DOG, true, purchase.getPurchaseTime());
                BonusesFragment.sendDogUpdate(activity);
            } else if (purchase.getSku().equals("mascot_orange_cat")) {
                Purchases.savePurchase(activity, Product.MASCOT_RED_CAT, true, purchase.getPurchaseTime());
                BonusesFragment.sendRedCatUpdate(activity);
            } else if (purchase.getSku().equals("mascot_grey_cat")) {
                Purchases.savePurchase(activity, Product.MASCOT_GREY_CAT, true, purchase.getPurchaseTime());
                BonusesFragment.sendGreyCatUpdate(activity);
            } else if (purchase.getSku().equals("mascot_poring_green")) {
                Purchases.savePurchase(activity, Product.MASCOT_PORING_GREEN, true, purchase.getPurchaseTime());
                BonusesFragment.sendPoringGreenUpdate(activity);
            } else if (purchase.getSku().equals("extra.drinks")) {
                Purchases.savePurchase(activity, Product.DRINKS, true, purchase.getPurchaseTime());
            } else if (purchase.getSku().equals("drink.constructor")) {
                Purchases.savePurchase(activity, Product.CONSTRUCTOR, true, purchase.getPurchaseTime());
            } else if (purchase.getSku().equals("constructor.and.drinks")) {
                Purchases.savePurchase(activity, Product.CONSTRUCTOR_AND_DRINKS, true, purchase.getPurchaseTime());
            }

            // Runs for every valid purchase, whether or not its SKU matched a branch.
            WaterReminder.refreshWidgets(activity);
            BannerAdsImpl.refreshBanner(activity);

            BonusesFragment.sendPurchasesLayoutUpdate(activity);
        }
    };

    /**
     * Set to null when startSetup throws, when setup reports failure, or on dispose.
     * launchPurchase and onActivityResult check for null, and a null helper turns purchase
     * requests into an error dialog.
     */
    private BillingHelper billingHelper;
    private Activity activity;
    /**
     * Guards register and unregister, so repeated calls neither register twice nor unregister when
     * not registered.
     */
    private boolean registered = false;

    /**
     * Shared by all instances: the id of the one receiver allowed to handle broadcasts, compared
     * by reference with ownId in onReceive. It starts null, so no instance acts until activate is
     * called.
     */
    private static UUID activeId;
    /**
     * Created fresh for each instance, so activate selects exactly this object.
     */
    private UUID ownId = UUID.randomUUID();

    public void unregister() {
        if ( !registered ) {
            return;
        }

        registered = false;
        activity.unregisterReceiver(this);
    }

    /**
     * Every action a static sender broadcasts must be added both here and in onReceive, or the
     * broadcast is dropped. The constructor already calls this method, so a later call does
     * nothing until unregister runs.
     */
    public void register() {
        if ( registered ) {
            return;
        }
        registered = true;
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.velbetra.aquareminderBilling.DISABLE_ADS");
        intentFilter.addAction("com.velbetra.aquareminderBilling.EMOTION_SET");
        intentFilter.addAction("com.velbetra.aquareminderBilling.BUY_FULL");
        intentFilter.addAction("com.velbetra.aquareminderBilling.BUY_DRINKS");
        intentFilter.addAction("com.velbetra.aquareminderBilling.BUY_CONSTRUCTOR");
        intentFilter.addAction("com.velbetra.aquareminderBilling.BUY_CONSTRUCTOR_AND_DRINKS");
        intentFilter.addAction("com.velbetra.aquareminderBilling.BUY_FULL_SALE_10");
        intentFilter.addAction("com.velbetra.aquareminderBilling.BUY_FULL_SALE_33");
        intentFilter.addAction("com.velbetra.aquareminderBilling.BUY_FULL_SALE_50");
        intentFilter.addAction("com.velbetra.aquareminderBilling.BUY_MASCOT_CUBE");
        intentFilter.addAction("com.velbetra.aquareminderBilling.BUY_mascot_dog");
        intentFilter.addAction("com.velbetra.aquareminderBilling.BUY_mascot_red_cat");
        intentFilter.addAction("com.velbetra.aquareminderBilling.BUY_mascot_grey_cat");
        intentFilter.addAction("com.velbetra.aquareminderBilling.BUY_mascot_poring_green");

        activity.registerReceiver(this, intentFilter);
    }

    /**
     * The most recent caller wins: activating one instance makes every other instance's onReceive
     * return early.
     */
    public void activate() {
        activeId = ownId;
    }

    /**
     * Opens the purchases screen for the full version when the activity was started with the
     * widget buy action. It then clears that action, so a later successful query does not open the
     * screen again.
     */
    public void handleWidgetIntent() {
        // user clicked on widget
        if ( "com.velbetra.aquareminderWidget.BuyWidgetAction".equals(activity.getIntent().getAction()) ) {
            activity.getIntent().setAction(null);
            ScreenNavigator.startPurchases(Product.FULL);
        }
    }

    /**
     * Setup is asynchronous, and onSetupFinished runs later. If startSetup throws, the helper is
     * dropped but the receiver is still registered. Purchase requests then reach launchPurchase
     * and show the unavailable dialog.
     */
    public BillingReceiver(Activity activity) {
        this.activity = activity;
        this.billingHelper = new BillingHelper(this.activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        this.billingHelper.enableDebugLogging(false);
        try {
            this.billingHelper.startSetup(this::onSetupFinished);
        } catch (Exception e) {
            this.billingHelper = null;
        }
        register();
    }

    /**
     * A failed setup disposes and nulls the helper, so later purchases show the error dialog. On
     * success the inventory query reports to inventoryListener. An IabException from starting the
     * query is only printed, and saved purchases stay unchanged.
     */
    private void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            billingHelper.dispose();
            this.billingHelper = null;
            return;
        }

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (BillingHelper.IabException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a helper it shows an alert with the billing_unavalable string. Otherwise each
     * Product maps to the SKU string that both listeners compare against. All flows share request
     * code 10001 and an empty payload, and report through purchaseListener. Products without a
     * case start nothing. Launch exceptions are printed and swallowed, so the caller gets no
     * failure signal.
     */
    private void launchPurchase( Activity activity, Product product ) {
        if ( billingHelper == null ) {
            String message = activity.getString(R.string.billing_unavalable);
            AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(activity);

            errorDialogBuilder.setMessage(message);
            errorDialogBuilder.show();
        } else {
            try {
                switch (product) {
                    case DISABLE_ADS:
                        billingHelper.launchPurchaseFlow(activity, "disable.ads", 10001, purchaseListener, "");
                        break;
                    case EMOTION_SET:
                        billingHelper.launchPurchaseFlow(activity, "emotion.set", 10001, purchaseListener, "");
                        break;
                    case FULL:
                        billingHelper.launchPurchaseFlow(activity, "buy.all", 10001, purchaseListener, "");
                        break;
                    case DRINKS:
                        billingHelper.launchPurchaseFlow(activity, "extra.drinks", 10001, purchaseListener, "");
                        break;
                    case CONSTRUCTOR:
                        billingHelper.launchPurchaseFlow(activity, "drink.constructor", 10001, purchaseListener, "");
                        break;
                    case CONSTRUCTOR_AND_DRINKS:
                        billingHelper.launchPurchaseFlow(activity, "constructor.and.drinks", 10001, purchaseListener, "");
                        break;
                    case FULL_SALE_10:
                        billingHelper.launchPurchaseFlow(activity, "buy.all_sale_10", 10001, purchaseListener, "");
                        break;
                    case FULL_SALE_33:
                        billingHelper.launchPurchaseFlow(activity, "buy.all_sale_33", 10001, purchaseListener, "");
                        break;
                    case FULL_SALE_50:
                        billingHelper.launchPurchaseFlow(activity, "buy.all_sale_50", 10001, purchaseListener, "");
                        break;
                    case MASCOT_CUBE:
                        billingHelper.launchPurchaseFlow(activity, "buy.mascot_cube", 10001, purchaseListener, "");
                        break;
                    case MASCOT_DOG:
                        billingHelper.launchPurchaseFlow(activity, "mascot_dog", 10001, purchaseListener, "");
                        break;
                    case MASCOT_RED_CAT:
                        billingHelper.launchPurchaseFlow(activity, "mascot_orange_cat", 10001, purchaseListener, "");
                        break;
                    case MASCOT_GREY_CAT:
                        billingHelper.launchPurchaseFlow(activity, "mascot_grey_cat", 10001, purchaseListener, "");
                        break;
                    case MASCOT_PORING_GREEN:
                        billingHelper.launchPurchaseFlow(activity, "mascot_poring_green", 10001, purchaseListener, "");
                        break;
                    default:
                        break;
                }
            } catch (BillingHelper.IabException e) {
                e.printStackTrace();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 for a missing purchase, so savePurchase can be called for every product.
     */
    private long getPurchaseTime(Purchase purchase) {
        if ( purchase == null ) {
            return 0;
        } else {
            return purchase.getPurchaseTime();
        }
    }

    /**
     * Hands activity results to the helper, which reports whether it consumed them. With no helper
     * the result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d("DISABLE_AD", "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * The static senders only broadcast an action. The active, registered instance does the work
     * in onReceive.
     */
    public static void sendBuyFull(Activity activity) {
        activity.sendBroadcast(new Intent("com.velbetra.aquareminderBilling.BUY_FULL"));
    }

    /**
     * Unregisters this receiver, then disposes and nulls any helper, so later purchase requests
     * show the unavailable dialog.
     */
    public void dispose() {
        activity.unregisterReceiver(this);
        if (billingHelper == null) return;
        billingHelper.dispose();
        billingHelper = null;
    }

    public static void sendDisableAds(Activity activity) {
        // send intent to billing receiver
        activity.sendBroadcast(new Intent("com.velbetra.aquareminderBilling.DISABLE_ADS"));
    }

    public static void sendEmotionSet(Activity activity) {
        activity.sendBroadcast(new Intent("com.velbetra.aquareminderBilling.EMOTION_SET"));
    }

    public static void sendBuyDrinks(Activity activity) {
        activity.sendBroadcast(new Intent("com.velbetra.aquareminderBilling.BUY_DRINKS"));
    }

    public static void sendBuyConstructor(Activity activity) {
        activity.sendBroadcast(new Intent("com.velbetra.aquareminderBilling.BUY_CONSTRUCTOR"));
    }

    public static void sendBuyConstructorAndDrinks(Activity activity) {
        activity.sendBroadcast(new Intent("com.velbetra.aquareminderBilling.BUY_CONSTRUCTOR_AND_DRINKS"));
    }

    public static void sendBuySale10(Activity activity) {
        activity.sendBroadcast(new Intent("com.velbetra.aquareminderBilling.BUY_FULL_SALE_10"));
    }

    public static void sendBuySale33(Activity activity) {
        activity.sendBroadcast(new Intent("com.velbetra.aquareminderBilling.BUY_FULL_SALE_33"));
    }

    public static void sendBuySale50(Activity activity) {
        activity.sendBroadcast(new Intent("com.velbetra.aquareminderBilling.BUY_FULL_SALE_50"));
    }

    public static void sendBuyMascotCube(Activity activity) {
        activity.sendBroadcast(new Intent("com.velbetra.aquareminderBilling.BUY_MASCOT_CUBE"));
    }

    public static void sendBuyMascotDog(Activity activity) {
        activity.sendBroadcast(new Intent("com.velbetra.aquareminderBilling.BUY_mascot_dog"));
    }

    public static void sendBuyMascotRedCat(Activity activity) {
        activity.sendBroadcast(new Intent("com.velbetra.aquareminderBilling.BUY_mascot_red_cat"));
    }

    public static void sendBuyMascotGreyCat(Activity activity) {
        activity.sendBroadcast(new Intent("com.velbetra.aquareminderBilling.BUY_mascot_grey_cat"));
    }

    public static void sendBuyMascotPoringGreen(Activity activity) {
        activity.sendBroadcast(new Intent("com.velbetra.aquareminderBilling.BUY_mascot_poring_green"));
    }

    /**
     * Counts any non-null purchase as valid; no other field of the purchase is checked.
     */
    boolean isValidPurchase(Purchase purchase) {
        if ( purchase != null ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns unless this is the active instance. The action is kept in a local before the
     * intent's action is cleared. The flow is launched against the constructor's activity, not the
     * broadcast context.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if ( activeId != ownId ) {
            return;
        }

        String action = intent.getAction();
        intent.setAction(null);

        if ( "com.velbetra.aquareminderBilling.BUY_FULL".equals(action) ) {
            launchPurchase(activity, Product.FULL);
        } else if ( "com.velbetra.aquareminderBilling.DISABLE_ADS".equals(action) ) {
            launchPurchase(activity, Product.DISABLE_ADS);
        } else if ( "com.velbetra.aquareminderBilling.EMOTION_SET".equals(action) ) {
            launchPurchase(activity, Product.EMOTION_SET);
        } else if ( "com.velbetra.aquareminderBilling.BUY_DRINKS".equals(action) ) {
            launchPurchase(activity, Product.DRINKS);
        } else if ( "com.velbetra.aquareminderBilling.BUY_CONSTRUCTOR".equals(action) ) {
            launchPurchase(activity, Product.CONSTRUCTOR);
        } else if ( "com.velbetra.aquareminderBilling.BUY_CONSTRUCTOR_AND_DRINKS".equals(action) ) {
            launchPurchase(activity, Product.CONSTRUCTOR_AND_DRINKS);
        } else if ( "com.velbetra.aquareminderBilling.BUY_FULL_SALE_10".equals(action) ) {
            launchPurchase(activity, Product.FULL_SALE_10);
        } else if ( "com.velbetra.aquareminderBilling.BUY_FULL_SALE_33".equals(action) ) {
            launchPurchase(activity, Product.FULL_SALE_33);
        } else if ( "com.velbetra.aquareminderBilling.BUY_FULL_SALE_50".equals(action) ) {
            launchPurchase(activity, Product.FULL_SALE_50);
        } else if ( "com.velbetra.aquareminderBilling.BUY_MASCOT_CUBE".equals(action) ) {
            launchPurchase(activity, Product.MASCOT_CUBE);
        } else if ( "com.velbetra.aquareminderBilling.BUY_mascot_dog".equals(action) ) {
            launchPurchase(activity, Product.MASCOT_DOG);
        } else if ( "com.velbetra.aquareminderBilling.BUY_mascot_red_cat".equals(action) ) {
            launchPurchase(activity, Product.MASCOT_RED_CAT);
        } else if ( "com.velbetra.aquareminderBilling.BUY_mascot_grey_cat".equals(action) ) {
            launchPurchase(activity, Product.MASCOT_GREY_CAT);
        } else if ( "com.velbetra.aquareminderBilling.BUY_mascot_poring_green".equals(action) ) {
            launchPurchase(activity, Product.MASCOT_PORING_GREEN);
        }
    }
}
