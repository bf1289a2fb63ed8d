/*
 * Exercises the water page: logging drinks from the tiles and from the add dialog, undo, the
 * active-day goal, the panel of today's entries, the new-day summary and reset, and the
 * missed-reminder prompt. Each test builds the activity on top of the WaterPreferences singleton
 * and a database handle opened in setUp, then checks both the views and the stored rows. The level
 * display animates on another thread, so waitUntil polls with sleeps and looper idles instead of
 * asserting at once.
 */
package com.velbetra.drinkwater.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velbetra.aquareminder.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Amount;
import unnamed.DateTimeUtils;
import unnamed.NoonZone;
import unnamed.WaterDatabase;
import unnamed.WaterPreferences;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final NoonZone noon = new NoonZone();
    private WaterDatabase db;

    @Before
    public void setUp() {
        // The temporary ad-free time is running, so no ads prompt comes up on resume.
        WaterPreferences.getInstance().resetAdsTime();
        // A second handle on the app's database, used to seed old entries and to read back what
        // the activity stored.
        db = new WaterDatabase(RuntimeEnvironment.getApplication());
        db.openWritableDatabase();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the level animation, which runs on its own thread and posts each step. */
    private static void waitUntil(BooleanSupplier shown) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds.
        for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails the test instead of passing
        // silently.
        assertTrue(shown.getAsBoolean());
    }

    private static void waitForLevel(MainActivity a, String level) throws InterruptedException {
        waitUntil(() -> text(a, R.id.currentLevel).equals(level));
    }

    /** Taps the tile of an old potable id (0 glass, 1 cup, 2 bottle) on the water page. */
    private static void tap(MainActivity a, int potableId) {
        ((View) a.drinkLabelHolder.labels.get(potableId).getParent()).findViewById(R.id.glassImage).performClick();
    }

    @Test
    public void showsTodayAndLogsFromPageAndAddDialog() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh day shows 0 against a goal of 2000, and tile 0 is labelled 200 ml.
        assertEquals("0", text(a, R.id.currentLevel));
        assertEquals("2000", text(a, R.id.goal));
        assertEquals("200 ml", a.drinkLabelHolder.labels.get(0).getText().toString());

        tap(a, 0);
        ProgressBar bar = a.findViewById(R.id.waterProgressBar);
        // 200 of 2000 is 10 percent, so the bar's progress must reach 10 along with the text.
        waitUntil(() -> text(a, R.id.currentLevel).equals("200") && bar.getProgress() == 10);

        a.findViewById(R.id.imageAdd).performClick();
        // The add dialog's positive button logs another 200, raising the level to 400.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForLevel(a, "400");
        assertEquals(400, db.getRecordForDay(DateTimeUtils.today()).getConsumed());
    }

    @Test
    public void undoAndActiveDay() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tile 2 adds 500, as the expected level shows.
        tap(a, 2);
        waitForLevel(a, "500");
        a.findViewById(R.id.undoButton).performClick();
        // Undo removes the last entry, taking the level back to 0.
        waitForLevel(a, "0");

        a.findViewById(R.id.activeButton).performClick();
        assertTrue(WaterPreferences.getInstance().isActiveDay());
        // Switching on the active day raises the goal from 2000 to 2400.
        assertEquals(2400, WaterPreferences.getInstance().getDailyGoal());
        waitUntil(() -> text(a, R.id.goal).equals("2400"));
    }

    @Test
    public void panelListsTodayAndDeletesSelected() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(a, 0);
        // Glass plus cup: 200 + 300 = 500.
        tap(a, 1);
        waitForLevel(a, "500");

        a.findViewById(R.id.waterProgressBar).performClick();
        ExpandableListView list = a.findViewById(R.id.statisticView);
        list.expandGroup(0);
        // The list is measured and laid out by hand so that it creates its child rows; without
        // this, getChildCount would stay 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // One group header plus the two entries.
        assertEquals(3, list.getChildCount());
        // Newest first: the cup, then the glass.
        View cupRow = list.getChildAt(1);
        assertEquals("300 ml", ((TextView) cupRow.findViewById(R.id.capacity)).getText().toString());
        cupRow.findViewById(R.id.remove).performClick();

        a.findViewById(R.id.waterProgressBar).performClick();
        waitForLevel(a, "200");
        // Only the glass entry is left in the stored rows for today.
        assertEquals(1, db.getEntriesForDay(DateTimeUtils.today()).size());
    }

    @Test
    public void newDayShowsYesterdayAndResets() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        int yesterday = DateTimeUtils.toDateInt(day);
        long now = System.currentTimeMillis();
        // Yesterday: 1500 logged against a goal of 2000, 20 hours ago.
        db.insertEntry(1, yesterday, new Amount(1500), new Amount(1500), 2000, now - TimeUnit.HOURS.toMillis(20), false);
        // An older entry, dated yesterday minus 20 and timed 13 days back, which the reset must
        // remove while it keeps yesterday's entry.
        db.insertEntry(1, yesterday - 20, new Amount(300), new Amount(300), 2000, now - TimeUnit.DAYS.toMillis(13), false);
        WaterPreferences.getInstance().setActiveDay(true);
        // The state the reset of the last day left, and the day before yesterday as the last date.
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // lastDate counts whole days since the epoch (86,400,000 ms each), so minus 2 makes it the
        // day before yesterday and forces the summary.
        prefs.putInt("lastDay", yesterday).putLong("lastStartedTime", 1).putLong("lastFinishedTime", 1)
                .putInt("lastDate", (int) (now / 86400000L) - 2).commit();

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With the active day on, the goal is 2400, as undoAndActiveDay shows. 1500 / 2400 = 62.5
        // percent, which the message shows as 62.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Yesterday you drank 1500 ml, which is 62% of your goal."));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Accepting the summary runs the reset. It clears the reset flag, turns the active day off
        // and purges the older entry.
        assertFalse(WaterPreferences.getInstance().needsDailyReset());
        assertFalse(WaterPreferences.getInstance().isActiveDay());
        assertEquals(1, db.getEntriesForDay(yesterday).size());
        assertEquals(0, db.getEntriesForDay(yesterday - 20).size());
    }

    @Test
    public void lossPromptAtMostTwiceAndYesTurnsAutostartOn() {
        // A planned reminder long overdue: the app was not running to send it.
        WaterPreferences.getInstance().setLastNotificationTime(1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String loss = controller.get().getString(R.string.notification_loss_message);
        // The activity resumes three times in all (setup plus two), yet the prompt may appear only
        // twice.
        controller.pause().resume().pause().resume();
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs whose message is the loss text are counted, so other dialogs shown on
            // resume are ignored.
            if (loss.equals(shadowOf((AlertDialog) d).getMessage().toString())) shown++;
        }
        assertEquals(2, shown);

        // Yes on the latest loss prompt must switch autostart on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WaterPreferences.getInstance().isAutostartEnabled());
    }
}
