/*
 * Drives the water tab through MainTabActivity in Robolectric, starting from the preference state
 * onboarded() writes. Drinks are logged either straight into WaterDatabase or by clicking tiles,
 * pickers and dialogs. Results are read back from the visible views, the database, the shadowed
 * AlarmManager and started intents. Database work and the level animation run on the application's
 * executor, so start, idle and waitFor pump the main looper and sleep until the executor is empty
 * or the expected text appears. controller holds the activity under test, and today is the day key
 * that log and entries share.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.AchievementsMapActivity;
import com.velbetra.drinkwater.Activity.DrinkConstructorActivity;
import com.velbetra.drinkwater.Activity.MainTabActivity;
import com.velbetra.drinkwater.Activity.PurchasesActivity;
import com.velbetra.drinkwater.Activity.WaterTimeApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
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

/** The water tab's jobs, each through MainTabActivity as the program starts it after onboarding. */
@RunWith(RobolectricTestRunner.class)
public class WaterTabTest {
    /**
     * Milliseconds in one day, used both for prompt times and to compute the lastDate day number.
     */
    private static final long DAY = 86400000L;
    @Rule
    public final NoonZone noon = new NoonZone();
    private final Application app = RuntimeEnvironment.getApplication();
    private WaterPreferences prefs;
    private ActivityController<MainTabActivity> controller;
    private int today;

    /** The state a finished onboarding leaves. */
    @Before
    public void onboarded() {
        prefs = new WaterPreferences(app);
        prefs.setOnboardingShown();
        prefs.initStartDate();
        // These calls push the prompt times ahead so no prompt shows during start. Tests that want
        // one set a negative time instead, as the resume and promo tests do.
        prefs.setBannerTime(7 * DAY);
        prefs.setAdsTime(DAY);
        prefs.setLikeTime(5 * DAY);
        // Enabled here so the over-limit warning can show once.
        prefs.enableLimitReachedMessage();
        today = DateTimeUtils.today();
    }

    @Test
    public void todaysTotalGoalProgressAndMoodShowFromTheDatabase() throws Exception {
        WaterPreferences.saveDaysWithGoal(1, today - 1);
        prefs.resetAchievementsTime();
        // Milk 1500 ml counts 1200, plus 1300 ml of water gives 2500 against 2000. Progress is
        // capped at 100, and the mascot shows its happy image.
        log(4, 1500);  // milk counts 80 %
        log(1, 1300);
        MainTabActivity tab = start();
        assertEquals("2500", text(R.id.currentLevel));
        assertEquals("2000", text(R.id.goal));
        assertEquals(100, ((ProgressBar) tab.findViewById(R.id.waterProgressBar)).getProgress());
        assertEquals(Mascot.PORING.getMoodImage(MascotMood.HAPPY),
                shadowOf(((ImageView) tab.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappingATileLogsItsDrinkAndTheReminderFollows() throws Exception {
        start();
        // A last-notification time is set so that logging a drink reschedules the reminder,
        // checked against the next alarm below.
        prefs.setLastNotificationTime(1);
        int milk = capacity(4), cup = capacity(2);
        tile(4).performClick();
        // Milk adds ceil(capacity × 0.8) to the total, while the cup adds its full capacity.
        assertTotal((int) Math.ceil(milk * 0.8f));
        tile(2).performClick();  // the cup, in the water page's own pager
        int total = (int) Math.ceil(milk * 0.8f) + cup;
        assertTotal(total);
        // Progress is total × 100 / 2000 in integer arithmetic, so it truncates.
        assertEquals(total * 100 / 2000, ((ProgressBar) controller.get().findViewById(R.id.waterProgressBar)).getProgress());
        // Entries store each drink's raw capacity in logging order; the weighting only shows in
        // the total.
        assertEquals("[4:" + milk + ", 2:" + cup + "]", entries());
        long next = prefs.getNextNotificationTime();
        assertTrue(next > System.currentTimeMillis());
        assertEquals(next, shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void longPressOrShowcaseTapOpensTheCapacityDialogAndLogsTheChosenAmount() throws Exception {
        start();
        // The long-press opens the picker, and value 25 sets tile 7's capacity to 250 and logs it,
        // counting 80 % = 200.
        tile(7).performLongClick();
        pick(25);
        assertEquals(250, capacity(7));
        assertTotal(200);
        View herbalTea = showcaseItem(R.id.list_active, app.getString(R.string.drink_herbal_tea));
        // Tapping a showcase drink opens the same picker; value 30 logs 300 ml of drink 9, so the
        // total is 200 + 240 = 440.
        herbalTea.performClick();
        pick(30);
        assertEquals("[7:250, 9:300]", entries());
        assertTotal(440);  // both count 80 %
    }

    @Test
    public void showcaseDimsLockedDrinksAndItsButtonsOpenTheConstructorAndThePurchaseScreen() throws Exception {
        MainTabActivity tab = start();
        // Unlocked drinks sit in list_active at full alpha and locked ones in list_inactive at
        // half alpha. Tapping a locked one opens no dialog.
        assertEquals(1f, showcaseItem(R.id.list_active, app.getString(R.string.drink_green_tea)).getAlpha(), 0f);
        View cola = showcaseItem(R.id.list_inactive, app.getString(R.string.drink_cola));
        assertEquals(0.5f, cola.getAlpha(), 0f);
        cola.performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        tab.findViewById(R.id.button_drinks_edit).performClick();  // the add-drink button
        Intent constructor = shadowOf(tab).getNextStartedActivity();
        assertEquals(DrinkConstructorActivity.class.getName(), constructor.getComponent().getClassName());
        // The add-drink button starts DrinkConstructorActivity with id 0.
        assertEquals(0, constructor.getIntExtra("id", -1));
        showcase().getView().findViewById(R.id.button_buy).performClick();
        // This intent is read from the application's shadow, not the activity's; it must carry the
        // ordinal of CONSTRUCTOR_AND_DRINKS.
        Intent purchase = shadowOf(app).getNextStartedActivity();
        assertEquals(PurchasesActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(Product.CONSTRUCTOR_AND_DRINKS.ordinal(), purchase.getIntExtra("id", -1));
    }

    @Test
    public void undoRemovesTheDaysLastDrink() throws Exception {
        start();
        tile(1).performClick();
        assertTotal(capacity(1));
        tile(3).performClick();
        assertTotal(capacity(1) + capacity(3));
        // Undo removes only the latest entry of the day, and the total drops back to the first
        // tile's capacity.
        controller.get().findViewById(R.id.undoButton).performClick();
        assertEquals("[1:" + capacity(1) + "]", entries());
        assertTotal(capacity(1));
    }

    @Test
    public void activeDayToggleRaisesTheGoalAndBack() throws Exception {
        MainTabActivity tab = start();
        ToggleButton active = tab.findViewById(R.id.activeButton);
        active.performClick();
        // The active day raises the goal from 2000 to 2400. The goal text changes asynchronously,
        // so waitFor polls until it matches, and a second click returns the goal and the flag.
        waitFor(() -> text(R.id.goal).equals("2400"));
        assertEquals("2400", text(R.id.goal));
        assertTrue(active.isChecked() && prefs.isActiveDay());
        active.performClick();
        waitFor(() -> text(R.id.goal).equals("2000"));
        assertEquals("2000", text(R.id.goal));
        assertFalse(active.isChecked() || prefs.isActiveDay());
    }

    @Test
    public void theFirstCaffeinatedDrinkAsksTheQuestionAndTheAnswerSetsItsHydration() throws Exception {
        start();
        int tea = capacity(5);
        // The first caffeinated tap logs nothing until both questions are answered.
        tile(5).performClick();
        assertEquals("[]", entries());
        answer(R.string.caffeineDesc1, AlertDialog.BUTTON_POSITIVE);
        answer(R.string.caffeineDesc2, AlertDialog.BUTTON_POSITIVE);  // affected
        assertTrue(prefs.isCaffeineAffected());
        // A positive answer to the second question marks the user affected, so tea counts
        // ceil(capacity × −0.5).
        assertTotal((int) Math.ceil(tea * -0.5f));
        tile(5).performClick();  // asked once only
        // The second tap asks nothing and logs straight away. The first tap's entry was logged
        // once the answers were given, so there are two entries.
        assertEquals("[5:" + tea + ", 5:" + tea + "]", entries());
        assertTotal(2 * (int) Math.ceil(tea * -0.5f));
    }

    @Test
    public void passingOneAndAHalfGoalsWarnsOnceADay() throws Exception {
        // Start at 2900, so tile 3 pushes the total past 1.5 × 2000 = 3000 and shows the
        // limit_reached warning.
        log(1, 2900);
        start();
        tile(3).performClick();
        idle();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.limit_reached), shadowOf(warning).getMessage().toString());
        warning.dismiss();
        tile(3).performClick();
        idle();
        // The second crossing shows no new dialog, so the latest one is still the dismissed
        // warning.
        assertEquals(warning, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aNewDayResetsThenTheLossRatingAndAdsPromptsComeInTurn() throws Exception {
        prefs.setActiveDay(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("lastDate", (int) (System.currentTimeMillis() / DAY) - 2).apply();
        MainTabActivity tab = start();
        assertFalse(prefs.isActiveDay() || ((ToggleButton) tab.findViewById(R.id.activeButton)).isChecked());
        assertEquals("2000", text(R.id.goal));
        assertNull(ShadowDialog.getLatestDialog());

        // Prompts on resume come in a fixed order. A lost reminder wins first, then the rating
        // prompt once the like time has passed, then the ads offer after resetLikeTime. Each step
        // clears the condition of the one before.
        prefs.setLastNotificationTime(System.currentTimeMillis() - 1000);  // a reminder was lost
        prefs.setLikeTime(-1000);
        assertEquals(app.getString(R.string.notification_loss_message), resumePrompt());
        prefs.setLastNotificationTime(-1);
        assertEquals(app.getString(R.string.do_You_Like_App), resumePrompt());
        prefs.resetLikeTime();
        assertEquals(app.getString(R.string.disable_Ads_Temporary), resumePrompt());
    }

    @Test
    public void theStreakBadgeOpensTheMapAndANewRecordShowsTheReward() throws Exception {
        // Logs just enough that tapping the cup reaches the 2000 goal exactly, which sets the
        // record to 1 and shows the star.
        log(1, 2000 - capacity(2));
        MainTabActivity tab = start();
        tile(2).performClick();
        View star = tab.findViewById(R.id.star_anim);
        waitFor(() -> star.getVisibility() == View.VISIBLE);
        assertEquals(1, prefs.getDaysWithGoalRecord());
        star.performClick();
        // Tapping the star opens the reward dialog and hides the star. The achievement badge
        // starts AchievementsMapActivity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, star.getVisibility());
        tab.findViewById(R.id.achievement).performClick();
        assertEquals(AchievementsMapActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promoButtonsOpenTheirScreensAndTheSaleCountsDown() throws Exception {
        // With the banner time past and no sale yet, the mascot promo shows and the sale timer is
        // hidden.
        prefs.setBannerTime(-1000);
        MainTabActivity tab = start();
        View mascot = tab.findViewById(R.id.pt_mascot);
        View sale = tab.findViewById(R.id.circle_sale_timer);
        assertEquals(View.GONE, sale.getVisibility());
        assertEquals(View.VISIBLE, mascot.getVisibility());

        // After the resume, a sale window of at most one day replaces the mascot, and tapping it
        // opens purchases for Product.FULL.
        WaterPreferences.saveDaysWithGoal(3, today);  // a record opens a sale
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, sale.getVisibility());
        assertEquals(View.GONE, mascot.getVisibility());
        long left = prefs.getAchievementsSale().getRemainingMillis();
        assertTrue(left > 0 && left <= DAY);
        sale.performClick();
        Intent purchase = shadowOf(app).getNextStartedActivity();
        assertEquals(PurchasesActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(Product.FULL.ordinal(), purchase.getIntExtra("id", -1));
    }

    @Test
    public void aTapOnTheProgressBarOpensStatistics() throws Exception {
        MainTabActivity tab = start();
        tab.findViewById(R.id.waterProgressBar).performClick();
        idle();
        // The progress bar switches the content fragment to StatisticFragment.
        assertTrue(tab.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof StatisticFragment);
    }

    @Test
    public void hintsShowOneAtATimeAndTheFirstSwipeDismissesTheSwapHint() throws Exception {
        start();
        // On a fresh start only the first hint, on the tile, is visible, and the swipe hint is
        // hidden.
        assertEquals(View.VISIBLE, ((View) tile(1).getParent()).findViewById(R.id.help_click_to_capacity).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.help_swap_to_drinks).getVisibility());
        // The first activity is fully torn down before start() builds a second one.
        controller.pause().stop().destroy();

        prefs.disableHelpClickToCapacity();
        prefs.disableHelpLongClickToCapacity();
        prefs.disableHelpClickToProgress();
        prefs.disableHelpLongClickToPoring();
        MainTabActivity tab = start();
        View hint = tab.findViewById(R.id.help_swap_to_drinks);
        assertEquals(View.VISIBLE, hint.getVisibility());
        ViewPager pager = tab.findViewById(R.id.pager);
        // The modulo wraps to page 0 when the current page is the last, so this is always a page
        // change.
        pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void theLeftArrowReturnsFromTheShowcaseToTheDrinkPageSwipedFrom() throws Exception {
        MainTabActivity tab = start();
        ViewPager pager = tab.findViewById(R.id.pager);
        int showcase = pager.getAdapter().getCount() - 1;
        while (pager.getCurrentItem() < showcase) pager.setCurrentItem(pager.getCurrentItem() + 1);  // swipes
        idle();
        View left = tab.findViewById(R.id.button_alldrinks_left);
        assertEquals(View.VISIBLE, left.getVisibility());
        left.performClick();
        assertEquals(showcase - 1, pager.getCurrentItem());
    }

    // ---- helpers ----

    /** Starts the tabs and waits until the app's executor has run what the start gave it. */
    private MainTabActivity start() throws InterruptedException {
        // setup() runs create, start and resume; the wait then covers the work those callbacks
        // queued on the executor.
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        ThreadPoolExecutor executor = (ThreadPoolExecutor) WaterTimeApplication.getExecutor();
        waitFor(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
        return controller.get();
    }

    private void log(int drink, int ml) {
        // Each helper opens and closes its own connection, so no handle outlives the call.
        WaterDatabase db = new WaterDatabase(app);
        db.openWritableDatabase();
        db.addEntry(drink, today, new Amount(ml), new Amount(ml), 2000);
        db.closeDatabase();
    }

    private String entries() {
        WaterDatabase db = new WaterDatabase(app);
        db.openReadableDatabase();
        List<String> list = new ArrayList<>();
        for (WaterIntake entry : db.getEntriesForDay(today)) list.add(entry.getDrinkId() + ":" + entry.getAmount());
        db.closeDatabase();
        return list.toString();
    }

    private static int capacity(int drink) {
        // The drink's stored capacity in the current unit, read through DrinkDatabaseHolder rather
        // than the views.
        return DrinkDatabaseHolder.getInstance().getDrink(drink).getCapacity().getDisplayAmount();
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    /** The image of the drink tile of that level, wherever it is in the (nested) drink pagers. */
    private View tile(int level) {
        // Throws NullPointerException if no tile has that level.
        return find(controller.get().getWaterFragment(), level).getView().findViewById(R.id.glassImage);
    }

    /**
     * Depth-first through the child fragment managers, since tiles sit in pagers nested inside the
     * water fragment. Returns null when no fragment matches.
     */
    private static BaseCapacityFragment find(Fragment parent, int level) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f instanceof BaseCapacityFragment && ((BaseCapacityFragment) f).getCapacityLevel() == level) {
                return (BaseCapacityFragment) f;
            }
            BaseCapacityFragment inner = find(f, level);
            if (inner != null) return inner;
        }
        return null;
    }

    private Fragment showcase() {
        // Only the water fragment's direct children are searched.
        for (Fragment f : controller.get().getWaterFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof DrinksShowcaseFragment) return f;
        }
        return null;
    }

    private View showcaseItem(int listId, String name) {
        ViewGroup list = showcase().getView().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Matches by the visible name, compared with the same string resource the caller
            // passes.
            if (((TextView) item.findViewById(R.id.name)).getText().toString().equals(name)) return item;
        }
        // Fails the test with the missing name rather than returning null.
        throw new AssertionError(name + " not in the list");
    }

    /** Chooses the picker value in the capacity dialog and confirms. */
    private void pick(int value) {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void answer(int message, int button) {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    /** Resumes the tab and closes the one prompt it shows; returns that prompt's message. */
    private String resumePrompt() {
        // Clears recorded dialogs so that getLatestAlertDialog can only return what this resume
        // shows. Dismissing it keeps the next resume free to show its own prompt.
        ShadowDialog.reset();
        controller.pause().resume();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper; it doesn't wait for executor threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleAndSleep() throws InterruptedException {
        idle();
        // The real sleep gives executor threads time to post their next step.
        Thread.sleep(20);
    }

    private void assertTotal(int total) throws InterruptedException {
        waitFor(() -> text(R.id.currentLevel).equals(String.valueOf(total)));
        assertEquals(String.valueOf(total), text(R.id.currentLevel));
    }

    /** The level animation runs on the app's executor: wait for its last step. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of idle plus 20 ms sleep, about 8 s, ending early once done holds. It
        // returns quietly on timeout, which is why callers assert the condition again afterwards.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) idleAndSleep();
        idle();
    }
}
