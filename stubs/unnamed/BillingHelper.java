// Stand-in for the store's in-app billing service (helper-style API), used by BillingReceiver.
// There is no store on this device: setup succeeds, the inventory holds only what a test marked
// owned with setOwnedForTest, and every purchase flow fails.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BillingHelper {
    private static final Map<String, Purchase> ownedForTest = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging = false;
    private boolean setupDone = false;
    private boolean disposed = false;

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnInventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class IabException extends Exception {
        public IabException(String message) {
            super(message);
        }
    }

    /**
     * Only for tests: marks a product as owned (or not) in what the store reports.
     */
    public static synchronized void setOwnedForTest(String sku, boolean owned) {
        if (owned) ownedForTest.put(sku, new Purchase(sku, System.currentTimeMillis()));
        else ownedForTest.remove(sku);
    }

    /**
     * The key would verify the store's signatures; this store signs nothing.
     */
    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void logDebug(String message) {
        if (debugLogging) Log.d("BillingHelper", message);
    }

    private void checkReady(String operation) throws IabException {
        if (disposed || !setupDone) throw new IabException("Billing is not set up, cannot " + operation);
    }

    /**
     * Results come back on the main thread, after the call has returned, as from the store's service.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        logDebug("Starting setup.");
        handler.post(() -> {
            if (disposed) return;
            setupDone = true;
            listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful."));
        });
    }

    public void queryInventoryAsync(final OnInventoryListener listener) throws IabException {
        checkReady("query inventory");
        final Inventory inventory;
        // The inventory is copied when this call is made, so a product marked owned after the call
        // returns is missing from this result. The store's helper instead queries on a background
        // thread after the call has returned.
        synchronized (BillingHelper.class) {
            inventory = new Inventory(new HashMap<>(ownedForTest));
        }
        logDebug("Querying inventory.");
        handler.post(() -> {
            if (!disposed) listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK, "Inventory refresh successful."), inventory);
        });
    }

    /**
     * No store can take a payment here, so the flow ends in a failure and no purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnPurchaseFinishedListener listener, String extraData) throws IabException {
        checkReady("launch purchase flow");
        final BillingResult result;
        synchronized (BillingHelper.class) {
            result = ownedForTest.containsKey(sku)
                    ? new BillingResult(BillingResult.ITEM_ALREADY_OWNED, "Item already owned: " + sku)
                    : new BillingResult(BillingResult.BILLING_UNAVAILABLE, "Billing unavailable, cannot buy " + sku);
        }
        logDebug("Purchase flow: " + result);
        handler.post(() -> {
            if (!disposed) listener.onIabPurchaseFinished(result, null);
        });
    }

    /**
     * No purchase screen is ever started, so no activity result is this helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        logDebug("Disposing.");
        disposed = true;
        setupDone = false;
    }
}
