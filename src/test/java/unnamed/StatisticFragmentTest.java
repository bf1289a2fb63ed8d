/*
 * Drives the statistics screen through MainTabActivity. Entries are written straight into
 * WaterDatabase, the activity opens the statistic view, and the tests read the day bars in the
 * RecyclerView and the rows of the history list. Loading runs on the application's executor, so
 * every step that touches data is followed by settle(), which pumps the main looper until that
 * executor stays idle. The activity and its controller are kept in fields so a test can click,
 * pause and resume the same screen. The last test checks SparseDayCache on its own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.MainTabActivity;
import com.velbetra.drinkwater.Activity.WaterTimeApplication;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatisticFragmentTest {
    @Rule
    public final NoonZone noon = new NoonZone();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private WaterDatabase db;
    private MainTabActivity activity;
    private ActivityController<MainTabActivity> controller;

    @Before
    public void setUp() {
        // The instance is discarded; it is only created here, before the database and the
        // activity.
        new WaterPreferences(ctx);
        db = new WaterDatabase(ctx);
        db.openWritableDatabase();
    }

    /**
     * Day key for today shifted by offset days, built with DateTimeUtils.toDateInt in the same
     * form the database is queried with, so day(-2) is two days ago.
     */
    private static int day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return DateTimeUtils.toDateInt(c);
    }

    /**
     * Logs ml of drink 1 on that day, passing ml as both Amount arguments, and returns the new
     * entry's id so tests can check which entries survive.
     */
    private int log(int dayOffset, int ml) {
        return db.insertEntry(1, day(dayOffset), new Amount(ml), new Amount(ml), 2000, System.currentTimeMillis(), false);
    }

    /** Runs the main looper and its clock until the app's executor has been idle for a while. */
    private static void settle() throws InterruptedException {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) WaterTimeApplication.getExecutor();
        // Ends after ten quiet rounds in a row or 500 rounds in all, at most about 7.5 s of real
        // sleep. The sleep lets executor threads run while idleFor moves the looper clock 100 ms
        // per round.
        for (int i = 0, quiet = 0; quiet < 10 && i < 500; i++) {
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Any busy round resets the quiet count to 0, so a task queued from a main-thread
            // callback restarts the wait.
            quiet = executor.getActiveCount() == 0 && executor.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    private RecyclerView openStatistic() throws InterruptedException {
        // Builds the activity at most once per test and keeps the controller for later pause and
        // resume calls.
        if (activity == null) activity = (controller = Robolectric.buildActivity(MainTabActivity.class).setup()).get();
        // Settling first lets the start-up work finish before openStatistic runs, and settling
        // again lets the bars and the history load.
        settle();
        activity.openStatistic();
        settle();
        return activity.findViewById(R.id.recycler);
    }

    private View bar(RecyclerView bars, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // this throws for rows that aren't laid out.
        return bars.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private LinearLayout history() {
        return activity.findViewById(R.id.history_list);
    }

    @Test
    public void barsShowEachDayAgainstItsGoalFromTheDayBeforeTheFirstEntry() throws Exception {
        log(-2, 1000);
        log(-2, 500);
        log(0, 2500);
        RecyclerView bars = openStatistic();

        // Four bars: one per day from the day before the first entry (day −3) through today.
        assertEquals(4, bars.getAdapter().getItemCount());
        float density = ctx.getResources().getDisplayMetrics().density;
        View pastDay = bar(bars, 1);
        assertEquals(db.getRecordForDay(day(-2)).getDateLabel(), text(pastDay, R.id.date));
        assertEquals("1500", text(pastDay, R.id.progress_text));
        // Heights follow the amount at 1 dp per 20 ml times density: 1500 ml gives 75 dp and 2500
        // ml gives 125 dp. The day under 2000 shows only the inactive bar.
        assertEquals((int) (75 * density), pastDay.findViewById(R.id.progress_bar_inactive).getLayoutParams().height);
        assertEquals(View.GONE, pastDay.findViewById(R.id.progress_bar_active).getVisibility());
        View today = bar(bars, 3);
        assertEquals("2500", text(today, R.id.progress_text));
        assertEquals((int) (125 * density), today.findViewById(R.id.progress_bar_active).getLayoutParams().height);
        // The extra leading day has no entries and shows 0.
        assertEquals("0", text(bar(bars, 0), R.id.progress_text));

        // A row recycled while its old day still loads shows only its new day.
        DayAdapter adapter = (DayAdapter) bars.getAdapter();
        DayViewHolder recycled = (DayViewHolder) bars.findViewHolderForAdapterPosition(1);
        // Binding position 0 with a payload and then rebinding to position 1 mimics a recycle
        // while a load is still pending. After settle, the row must show position 1's day and
        // total, not position 0's.
        adapter.onBindViewHolder(recycled, 0, Collections.singletonList(true));
        adapter.bindViewHolder(recycled, 1);
        settle();
        assertEquals(db.getRecordForDay(day(-2)).getDateLabel(), text(pastDay, R.id.date));
        assertEquals("1500", text(pastDay, R.id.progress_text));
    }

    @Test
    public void leavingADayDeletesExactlyItsMarkedEntries() throws Exception {
        log(-1, 300);
        int todays = log(0, 100);
        // todays and second keep their ids for the final checks; the 300 ml entry logged first is
        // the one that ends up deleted.
        int second = log(-1, 200);
        RecyclerView bars = openStatistic();
        // Only today's single entry is listed before any bar is picked.
        assertEquals(1, history().getChildCount());

        // Picking yesterday's bar (position 1) lists its two entries.
        bar(bars, 1).performClick();
        settle();
        assertEquals(2, history().getChildCount());
        // Rows come newest first: mark both, then restore the newest.
        for (int i = 0; i < 2; i++) history().getChildAt(i).findViewById(R.id.remove).performClick();
        View restored = history().getChildAt(0);
        restored.findViewById(R.id.remove_cancel).performClick();
        assertEquals(View.VISIBLE, restored.findViewById(R.id.content_default).getVisibility());
        assertEquals(View.VISIBLE, history().getChildAt(1).findViewById(R.id.content_removed).getVisibility());

        // Picking another day commits the marks: only the still-marked entry is deleted, today's
        // entry is untouched, and yesterday's bar drops to 200.
        bar(bars, 2).performClick();
        settle();
        ArrayList<WaterIntake> left = db.getEntriesForDay(day(-1));
        assertEquals(1, left.size());
        assertEquals(second, left.get(0).getId());
        assertEquals(todays, db.getEntriesForDay(day(0)).get(0).getId());
        assertEquals("200", text(bar(bars, 1), R.id.progress_text));
    }

    @Test
    public void aResumeKeepsTheSelectedDaySoLeavingItDeletesItsMarkedEntries() throws Exception {
        log(-2, 1000);
        log(0, 500);
        RecyclerView bars = openStatistic();
        bar(bars, 1).performClick();
        settle();
        history().getChildAt(0).findViewById(R.id.remove).performClick();
        // The pause and resume must keep both the selected day and the mark, or else leaving the
        // day later would delete nothing.
        controller.pause().resume();  // as after the achievements map
        settle();
        assertEquals(View.VISIBLE, history().getChildAt(0).findViewById(R.id.content_removed).getVisibility());

        bar(bars, 2).performClick();
        settle();
        assertEquals(0, db.getEntriesForDay(day(-2)).size());
        // The only entry on day −2 was marked, so the day is empty and its bar reads 0.
        assertEquals("0", text(bar(bars, 1), R.id.progress_text));
    }

    @Test
    public void addLogsTheChosenAmountToTheSelectedDay() throws Exception {
        log(-1, 300);
        RecyclerView bars = openStatistic();
        bar(bars, 1).performClick();
        settle();

        activity.findViewById(R.id.button_add_history).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker_capacity)).setValue(25);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        ArrayList<WaterIntake> entries = db.getEntriesForDay(day(-1));
        assertEquals(2, entries.size());
        // The new entry comes after the existing one. It is dated on the selected day rather than
        // today, and its row shows no clock time.
        WaterIntake added = entries.get(1);
        assertEquals(250, added.getAmount());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(added.getTimestamp());
        assertEquals(day(-1), DateTimeUtils.toDateInt(at));
        assertEquals("--:--", text(history().getChildAt(0), R.id.time));
        // 300 + 250 = 550 on the selected day's bar, while today stays empty.
        assertEquals("550", text(bar(bars, 1), R.id.progress_text));
        assertEquals(0, db.getEntriesForDay(day(0)).size());
    }

    @Test
    public void streakCardShowsCurrentStreakAndRecord() throws Exception {
        activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Saving 12 on an older day and then 5 today leaves 12 as the record and 5 as the current
        // streak, in that order in the card text.
        WaterPreferences.saveDaysWithGoal(12, day(-8));
        WaterPreferences.saveDaysWithGoal(5, day(0));
        openStatistic();

        View card = activity.findViewById(R.id.achievement);
        assertEquals(ctx.getString(R.string.records_days_in_row_2, "5", "12"), text(card, R.id.text_info));
        assertEquals(ctx.getString(R.string.records_days_in_row_1), text(card, R.id.text_colored));
        assertEquals(ctx.getString(R.string.days_in_the_row_10_subtitle), text(card.getRootView(), R.id.button_achievements_subname));
    }

    @Test
    public void dayCacheKeepsRecordsAndDropsThoseFarBehind() {
        IntakeLog a = new IntakeLog(1, 2, 0, 20240101);
        IntakeLog b = new IntakeLog(3, 4, 0, 20240102);
        for (int size : new int[]{200, 600}) {
            // Checks two capacities, each with a second argument one below it. Putting 12 after
            // 140 (128 apart) drops 140, and putting 141 after 13 (128 apart) drops 13. Keys 12
            // and 141 both still return b afterwards.
            SparseDayCache cache = new SparseDayCache(size, size - 1);
            cache.put(140, a);
            cache.put(12, b);
            assertNull("moving back drops the record 128 ahead", cache.get(140));
            cache.put(13, a);
            cache.put(141, b);
            assertNull("moving forward drops the record 128 behind", cache.get(13));
            assertSame(b, cache.get(12));
            assertSame(b, cache.get(141));
        }
    }
}
