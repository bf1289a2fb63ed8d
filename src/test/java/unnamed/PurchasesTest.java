/*
 * Checks how owned store products map to the Purchases checks and to the purchase state and
 * missing product kept in WaterPreferences. Each sync activates a BillingReceiver, runs the main
 * looper so the store's inventory answer is handled and saved, then reloads purchases. Ownership
 * is flipped through BillingHelper's test hook and cleared after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    /**
     * Every product a test may mark as owned; unpaid clears all of them.
     */
    private static final String[] SKUS = {"extra.drinks", "drink.constructor", "buy.all"};
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // Purchases are loaded from a bare activity before each test, and again after every store
        // sync.
        Purchases.loadPurchases(activity);
    }

    @After
    public void unpaid() {
        for (String sku : SKUS) BillingHelper.setOwnedForTest(sku, false);
    }

    /** The store is asked as the screens ask it; its inventory answer is saved and reloaded. */
    private void syncWithStore() {
        new BillingReceiver(activity).activate();
        shadowOf(Looper.getMainLooper()).idle();
        Purchases.loadPurchases(activity);
    }

    @Test
    public void unpaidStoreLeavesEveryPaidCheckClosed() {
        syncWithStore();
        assertFalse(Purchases.isAnyPurchased());
        assertFalse(Purchases.isFullVersion());
        assertFalse(Purchases.isFullOrAdsDisabled());
        assertFalse(Purchases.isEmotionSetOrFull());
        assertFalse(Purchases.isCubeUnlocked());
        // With nothing owned, the state is PARTIALLY and the missing product is the
        // constructor-and-drinks pair.
        assertEquals(UnlockReason.PARTIALLY, WaterPreferences.getInstance().getPurchaseState());
        assertEquals(Product.CONSTRUCTOR_AND_DRINKS, WaterPreferences.getInstance().invertPurchaseType());
    }

    @Test
    public void ownedProductsArePersistedAndUnlockOnlyWhatTheyCover() {
        WaterPreferences prefs = WaterPreferences.getInstance();
        BillingHelper.setOwnedForTest("extra.drinks", true);
        syncWithStore();
        assertTrue(Purchases.isAnyPurchased());
        assertFalse(Purchases.isFullOrAdsDisabled());
        // Extra drinks alone gives DRINKS with the constructor still missing. Adding the
        // constructor gives BOUGHT with nothing missing.
        assertEquals(UnlockReason.DRINKS, prefs.getPurchaseState());
        assertEquals(Product.CONSTRUCTOR, prefs.invertPurchaseType());

        BillingHelper.setOwnedForTest("drink.constructor", true);
        syncWithStore();
        assertEquals(UnlockReason.BOUGHT, prefs.getPurchaseState());
        assertNull(prefs.invertPurchaseType());

        BillingHelper.setOwnedForTest("buy.all", true);
        syncWithStore();
        // Buying everything passes the full-version, ad-free and emotion-set checks, but the cube
        // check stays false.
        assertTrue(Purchases.isFullVersion());
        assertTrue(Purchases.isFullOrAdsDisabled());
        assertTrue(Purchases.isEmotionSetOrFull());
        assertFalse(Purchases.isCubeUnlocked());

        // Clearing ownership and syncing again returns every check to unpaid, so the saved state
        // follows the store instead of only growing.
        unpaid();
        syncWithStore();
        assertFalse(Purchases.isAnyPurchased());
        assertEquals(UnlockReason.PARTIALLY, prefs.getPurchaseState());
    }
}
