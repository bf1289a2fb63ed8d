/*
 * Runs both home-screen widgets inside Robolectric's widget host and taps their views as a user
 * would. The Host shadow replays partial updates onto the widget's current view through the main
 * looper, so changes the widgets push later show only after idling; waitFor does that idling.
 * ownAdsFree makes the store report the ad-free item and opens the purchase screen so its sync
 * saves it, which unlocks the widgets. The ad-free flag is cleared after each test.
 */
package com.velbetra.drinkwater.Receiver.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.MainTabActivity;
import com.velbetra.drinkwater.Activity.PurchasesActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.BillingHelper;
import unnamed.Product;
import unnamed.WaterReminder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.Host.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The home screen merges a partial update into the widget it shows. */
    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int id, RemoteViews views) {
            // Posting instead of applying at once keeps the update on the main thread; it lands
            // the next time the main looper is idled.
            new Handler(Looper.getMainLooper()).post(() -> views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id)));
        }
    }

    @After
    public void notOwned() {
        BillingHelper.setOwnedForTest("disable.ads", false);
    }

    private Host host() {
        // The cast holds because the Config annotation installs Host as the AppWidgetManager
        // shadow.
        return (Host) shadowOf(AppWidgetManager.getInstance(app));
    }

    /** The store reports the ad-free purchase, and the purchase screen's billing sync takes it in. */
    private void ownAdsFree() {
        BillingHelper.setOwnedForTest("disable.ads", true);
        // The purchase screen needs a product id extra; FULL's ordinal serves here, and its sync
        // saves every owned item, including disable.ads.
        Robolectric.buildActivity(PurchasesActivity.class, new Intent(app, PurchasesActivity.class)
                .putExtra("id", Product.FULL.ordinal())).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks up to 300 times, 20 ms apart (about six seconds), idling each round; the final
        // assert fails if the state never arrived.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String text(int widget, int view) {
        return ((TextView) host().getViewFor(widget).findViewById(view)).getText().toString();
    }

    private int bar(int widget, int view) {
        return ((ProgressBar) host().getViewFor(widget).findViewById(view)).getProgress();
    }

    private void tap(int widget, int view) {
        host().getViewFor(widget).findViewById(view).performClick();
        // Idling runs whatever the tap's pending intent sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void circleTapLogsTheDefaultDrinkAndTheWidgetFollows() throws Exception {
        ownAdsFree();
        // Full updates rebuild the views from the layout, so the text check after the animation
        // proves that later updates put the button text back.
        host().setAlwaysRecreateViewsDuringUpdate(true);
        int id = host().createWidget(CircleWidget.class, R.layout.circle_widget);
        // The default drink is 200 ml, and nothing has been logged yet.
        assertEquals("200", text(id, R.id.circle_tv_drink));
        assertEquals(0, bar(id, R.id.widget_circle_pb));

        tap(id, R.id.rl_circle_button);
        // A tap logs the drink and re-arms the reminder alarm in the future.
        assertEquals(200, WaterReminder.loadTodayProgress(app).getConsumed());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
        // 200 of the 2000 ml goal is 10 percent, reached once the progress animation ends.
        waitFor(() -> bar(id, R.id.widget_circle_pb) == 10);
        // The animation keeps the drink button and its text.
        assertEquals("200", text(id, R.id.circle_tv_drink));
        tap(id, R.id.rl_circle_button);
        assertEquals(400, WaterReminder.loadTodayProgress(app).getConsumed());
    }

    @Test
    public void horizontalButtonsDrinkAndUndoAndTheBarOpensTheApp() throws Exception {
        ownAdsFree();
        int id = host().createWidget(HorizontalWidget.class, R.layout.horizontal_widget);
        assertEquals("0/2000", text(id, R.id.widget_tv));
        assertEquals("200", text(id, R.id.widget_tv_drink));

        // The right button logs 200 ml and the left one takes it back, and both the text and the
        // bar follow.
        tap(id, R.id.widget_right_buttons);
        waitFor(() -> text(id, R.id.widget_tv).equals("200/2000") && bar(id, R.id.widget_pb) == 10);
        tap(id, R.id.widget_left_buttons);
        waitFor(() -> text(id, R.id.widget_tv).equals("0/2000") && bar(id, R.id.widget_pb) == 0);
        assertEquals(0, WaterReminder.loadTodayProgress(app).getConsumed());

        // Earlier starts are cleared so the next one read comes from this tap.
        shadowOf(app).clearNextStartedActivities();
        tap(id, R.id.widget_pb);
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutThePurchaseBothWidgetsShowTheirPaywall() {
        // Without the purchase, neither layout has a drink button, and the wide one shows its lock
        // image.
        int circle = host().createWidget(CircleWidget.class, R.layout.circle_widget);
        int wide = host().createWidget(HorizontalWidget.class, R.layout.horizontal_widget);
        assertNull(host().getViewFor(circle).findViewById(R.id.rl_circle_button));
        assertNull(host().getViewFor(wide).findViewById(R.id.widget_right_buttons));
        assertNotNull(host().getViewFor(wide).findViewById(R.id.widget_block_im_hor));

        // Tapping the lock opens the app with the buy-widget action.
        tap(circle, R.id.widget_block_im);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.velbetra.aquareminderWidget.BuyWidgetAction", started.getAction());

        // Saving the purchase updates widgets already placed, so both gain their buttons without
        // being created again.
        ownAdsFree();
        assertNotNull(host().getViewFor(circle).findViewById(R.id.rl_circle_button));
        assertNotNull(host().getViewFor(wide).findViewById(R.id.widget_right_buttons));
    }

    @Test
    public void whileANewDayIsPendingATapOpensTheAppInsteadOfLogging() {
        ownAdsFree();
        int id = host().createWidget(CircleWidget.class, R.layout.circle_widget);
        // The last day was started long ago and the app has not been opened since.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("lastDate", 10000).commit();
        shadowOf(app).clearNextStartedActivities();

        // With a new day pending, the tap starts MainTabActivity and logs nothing.
        tap(id, R.id.rl_circle_button);
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, WaterReminder.loadTodayProgress(app).getConsumed());
    }
}
