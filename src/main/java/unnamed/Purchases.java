/*
 * Keeps an in-memory EnumSet of owned products, mirrored from a private SharedPreferences file
 * keyed by product name. loadPurchases rebuilds the set from the file. savePurchase writes one
 * flag and updates the set. All the checks read only the set, under the class lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.EnumSet;

/**
 * Owned products, one flag each. They are written only from the billing results
 * (BillingReceiver) and kept in their own preferences file; nothing is owned until then.
 */
public class Purchases {
    private static final EnumSet<Product> owned = EnumSet.noneOf(Product.class);

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("purchases", Context.MODE_PRIVATE);
    }

    /**
     * Has to run before the checks below when the process may be new (widgets, main screen).
     */
    public static synchronized void loadPurchases(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Clearing first drops any product whose flag is no longer true in the file, so a reload
        // never keeps stale ownership.
        owned.clear();
        for (Product product : Product.values()) {
            if (prefs.getBoolean(product.name(), false)) owned.add(product);
        }
    }

    public static synchronized void savePurchase(Context context, Product product, boolean purchased, long purchaseTime) {
        // apply() writes in the background while the set changes at once, so the checks see the
        // new state before the file is saved.
        getPrefs(context).edit().putBoolean(product.name(), purchased).apply();
        if (purchased) owned.add(product); else owned.remove(product);
    }

    public static synchronized boolean isPurchased(Product product) {
        return owned.contains(product);
    }

    public static boolean isFullVersion() {
        // Any of the four full-version products counts. Each isPurchased call takes the lock on
        // its own.
        return isPurchased(Product.FULL) || isPurchased(Product.FULL_SALE_10)
                || isPurchased(Product.FULL_SALE_33) || isPurchased(Product.FULL_SALE_50);
    }

    public static synchronized boolean isAnyPurchased() {
        return !owned.isEmpty();
    }

    public static boolean isFullOrAdsDisabled() {
        return isFullVersion() || isPurchased(Product.DISABLE_ADS);
    }

    public static boolean isEmotionSetOrFull() {
        return isPurchased(Product.EMOTION_SET) || isFullVersion();
    }

    public static boolean isCubeUnlocked() {
        return isPurchased(Product.MASCOT_CUBE);
    }
}
