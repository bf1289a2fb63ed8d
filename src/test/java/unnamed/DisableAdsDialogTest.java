/*
 * Opens the main tabs with the ad-free product first owned and then not, syncing with the store
 * through the purchases screen each time. It checks that the temporary ad-free notice appears only
 * after the product is gone. Showing that notice is expected to switch the temporary period on,
 * with its timer not yet reached.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.MainTabActivity;
import com.velbetra.drinkwater.Activity.PurchasesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DisableAdsDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Ownership is set through a static test hook, so it is cleared after the test to keep later
     * tests unowned.
     */
    @After
    public void tearDown() {
        BillingHelper.setOwnedForTest("disable.ads", false);
    }

    /**
     * Starts the purchases screen the way the app does and builds it from the queued intent.
     * Running the main looper afterwards lets the billing answers be handled before the test reads
     * them.
     */
    private void syncBilling() {
        ScreenNavigator.startPurchases(Product.DISABLE_ADS);
        Robolectric.buildActivity(PurchasesActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adsStayHiddenWhenBoughtOrTemporarilyDisabledAndTheNoticeResetsTheTimer() {
        Purchases.loadPurchases(app);
        BillingHelper.setOwnedForTest("disable.ads", true);
        syncBilling();
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Purchases.isFullOrAdsDisabled());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The main screen is paused while the store reports the product gone, so the check made on
        // resume sees the new state.
        BillingHelper.setOwnedForTest("disable.ads", false);
        main.pause();
        syncBilling();
        assertFalse(Purchases.isAnyPurchased());
        assertFalse(WaterPreferences.getInstance().isAdsTemporarilyDisabled());
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The notice is shown on resume, and showing it is what turns the temporary ad-free state
        // on.
        assertEquals(app.getString(R.string.disable_Ads_Temporary),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(WaterPreferences.getInstance().isAdsTemporarilyDisabled());
        assertFalse(WaterPreferences.getInstance().isAdsTimeReached());
    }
}
