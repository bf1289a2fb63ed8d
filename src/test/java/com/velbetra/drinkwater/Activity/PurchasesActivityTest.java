/*
 * Drives the purchase screen under Robolectric and checks it against the purchase state saved in
 * Purchases and the fake store ownership set through BillingHelper. Each test reloads Purchases
 * first. Both ownership flags are cleared afterwards because they are static and would leak into
 * later tests. Screens open the way the app opens them, by replaying the intent ScreenNavigator
 * starts. The main looper is then idled so the screen's posted billing sync has run before any
 * check.
 */
package com.velbetra.drinkwater.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.velbetra.aquareminder.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import unnamed.BillingHelper;
import unnamed.DateTimeUtils;
import unnamed.Product;
import unnamed.Purchases;
import unnamed.ScreenNavigator;
import unnamed.WaterPreferences;

@RunWith(RobolectricTestRunner.class)
public class PurchasesActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Purchases.loadPurchases(app);
    }

    @After
    public void tearDown() {
        BillingHelper.setOwnedForTest("buy.all", false);
        BillingHelper.setOwnedForTest("extra.drinks", false);
    }

    /**
     * Replaying the captured intent keeps the product extra exactly as the navigator wrote it;
     * idling afterwards lets the sync posted during setup finish.
     */
    private ActivityController<PurchasesActivity> open(Product product) {
        ScreenNavigator.startPurchases(product);
        ActivityController<PurchasesActivity> controller =
                Robolectric.buildActivity(PurchasesActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void achievementSaleShowsCountdownBuysUnpaidAndCloses() throws InterruptedException {
        // The test expects seven goal days ending today to put only FULL on the 33% sale, so the
        // mascot product's timer reads zero while FULL's starts just under 24 hours.
        WaterPreferences.saveDaysWithGoal(7, DateTimeUtils.today());
        assertEquals("00:00:00", countdown(open(Product.MASCOT_CUBE).get()));
        PurchasesActivity activity = open(Product.FULL).get();
        assertTrue(countdown(activity).matches("23:59:\\d\\d"));
        assertEquals(activity.getString(R.string.achievments_discount_33_1_full, 33),
                ((TextView) activity.findViewById(R.id.purchase_subtitle)).getText().toString());

        // With no store present, buying the sale item only logs under DISABLE_AD, marks nothing as
        // bought and leaves the screen open.
        activity.findViewById(R.id.purchase_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("DISABLE_AD").get(0).msg.contains("cannot buy buy.all_sale_33"));
        assertFalse(Purchases.isAnyPurchased());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.buttonBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inventorySyncSavesEveryProductAndOpensItsChecks() {
        BillingHelper.setOwnedForTest("buy.all", true);
        ActivityController<PurchasesActivity> controller = open(Product.DRINKS);
        assertEquals(activityText(controller, R.id.purchase_title), app.getString(R.string.sell_extra_drinks_title));
        // The screen's sync saves the store's answer (the checks it opens: PurchasesTest).
        assertTrue(Purchases.isFullVersion());
        // Owning buy.all alone does not mark DISABLE_ADS bought.
        assertFalse(Purchases.isPurchased(Product.DISABLE_ADS));

        // Changing the flags alone does not close the screen on resume, because resume reads the
        // saved Purchases state; only the second open's sync stores the new answer, and then
        // owning extra.drinks closes the DRINKS screen.
        BillingHelper.setOwnedForTest("buy.all", false);
        BillingHelper.setOwnedForTest("extra.drinks", true);
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
        open(Product.DRINKS);
        assertFalse(Purchases.isFullVersion());
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    private static String countdown(PurchasesActivity activity) throws InterruptedException {
        TextView timer = activity.findViewById(R.id.purchase_button_timer);
        // Polls up to 60 times, 50 ms apart (about three seconds), idling each round because the
        // timer text arrives later; returns the text even if it is still empty.
        for (int i = 0; i < 60 && timer.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return timer.getText().toString();
    }

    private static String activityText(ActivityController<PurchasesActivity> controller, int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }
}
