/*
 * Runs the main screen for the current day's drink intake. It reads today's record from
 * WaterDatabase and shows the amount drunk, the goal and the percentage, and it lets the user add
 * drinks from swipeable pages, undo or delete entries and toggle an active day. Each data change
 * follows the same order: write to the database, reload statisticsAdapter, call refreshView to
 * redraw the numbers and the emotion image, then refresh widgets. refreshView either sets values
 * at once or queues a LevelAnimator on a single-thread executor, and lastProgress, lastLevel and
 * lastGoal carry the on-screen values between calls. onResume walks a priority chain and takes one
 * branch, and the daily-results branch ends in resetData.
 */
package com.velbetra.drinkwater.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Receiver.AlarmReceiver;
import com.velbetra.drinkwater.UI.EmotionImageView;
import com.velbetra.drinkwater.UI.SlidingUpPanelLayout;
import com.velbetra.drinkwater.UI.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.AdControllerReceiver;
import unnamed.AddDrinkDialog;
import unnamed.DrinkDatabaseHolder;
import unnamed.Amount;
import unnamed.DialogUtils;
import unnamed.DrinkItem;
import unnamed.DrinkTextUpdater;
import unnamed.FloatPairTask;
import unnamed.IntakeLog;
import unnamed.LevelAnimator;
import unnamed.LossDialogAcceptListener;
import unnamed.LossDialogDeclineListener;
import unnamed.LossNotifier;
import unnamed.PageAdapter;
import unnamed.PageChangeListener;
import unnamed.PageInfo;
import unnamed.PageManager;
import unnamed.PanelController;
import unnamed.PrizeReceiver;
import unnamed.Purchases;
import unnamed.ReminderDialogs;
import unnamed.Refreshable;
import unnamed.ScheduledMessage;
import unnamed.StatisticsAdapter;
import unnamed.TaskHandler;
import unnamed.TouchFeedback;
import unnamed.UnitPreferences;
import unnamed.WaterDatabase;
import unnamed.WaterEntryDialog;
import unnamed.WaterPreferences;
import unnamed.WaterReminder;

/**
 * The two dialog listener methods serve the daily-results dialog, and both lead to resetData. The
 * touch listener serves the progress bar, undo button, active toggle and emotion image.
 */
public class MainActivity extends AppCompatActivity implements
        DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener, View.OnTouchListener, Refreshable {


    private TextView currentLevelView;
    private Button undoButton;
    private ToggleButton activeButton;

    private TextView goalView;
    private TextView dividerView;

    private ProgressBar waterProgressBar;


    /**
     * Built in the constructor, opened for writing in onCreate before the adapter first reads it,
     * and closed in onDestroy.
     */
    private WaterDatabase waterDatabase;
    private SlidingUpPanelLayout slidingLayout;
    /**
     * Created in onCreate as a single-thread executor, so LevelAnimator tasks run one at a time in
     * the order refreshView submits them. It is shut down in onDestroy.
     */
    private ExecutorService executor;
    private BroadcastReceiver notificationReceiver;
    private BroadcastReceiver prizeReceiver;



    /**
     * updateDrinkLabels reads its labels list by drink index, 0 to 6.
     */
    public DrinkTextUpdater drinkLabelHolder;

    /**
     * -1 means no value shown yet. LevelAnimator animates from these last values to the new ones,
     * so they must hold what is currently on screen.
     */
    private int lastProgress = -1;
    private int lastLevel = -1;
    private int lastGoal = -1;
    /**
     * onTouch reads and updates its touchState, touchHandled and hintHidden fields when the
     * progress bar is touched.
     */
    public PanelController panelController;

    public EmotionImageView emotionImageView;
    /**
     * Reloaded after every database change. Its selectedIds are consumed and cleared by the
     * sliding panel listener.
     */
    StatisticsAdapter statisticsAdapter;

    /**
     * Shared by the accept and decline listeners of the notification-loss dialog in onResume.
     */
    private LossNotifier lossDialogs;
    private PageManager pageManager;

    public MainActivity()
    {
        // The activity is passed as the database context before onCreate runs; the database is
        // only opened later, in onCreate.
        this.waterDatabase = new WaterDatabase(this);

    }

    /**
     * Takes a View so it can serve as a click handler. It flips the stored flag and passes the new
     * value to setActive.
     */
    public void onActiveDay(View v) {
        //changing activity state
        setActive(!WaterPreferences.getInstance().isActiveDay());
    }

    /**
     * Called with the stored flag from onCreate, with the flipped flag from onActiveDay and with
     * false from resetData. It stores the flag, redraws with animation, syncs the toggle and
     * refreshes widgets.
     */
    private void setActive(boolean active) {
        WaterPreferences.getInstance().setActiveDay(active);
        refreshView(false);
        activeButton.setChecked(active);
        WaterReminder.refreshWidgets(this);
    }


    //bottom panel button support
    public void waterButtonClick(View v) {

        // Only the undo button deletes the day's last entry; any other view that reaches this
        // method just redraws.
        if (v.getId() == R.id.undoButton) {
            waterDatabase.deleteLastEntryForDay(WaterPreferences.getInstance().getCurrentDay());
            statisticsAdapter.reload();
            WaterReminder.refreshWidgets(this);
        }
        refreshView(false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(WaterTimeApplication.wrapContext(newBase));
    }

    /**
     * Called directly by refreshView(true) and by UiUpdater.run with animated values; all three
     * views are written together.
     */
    private void showProgress(int currentLevel, int goal, int progress) {
        currentLevelView.setText(String.format("%d", currentLevel));
        goalView.setText(String.format("%d", goal));
        waterProgressBar.setProgress(progress);
    }

    /**
     * With updateUI true the numbers are set at once on the calling thread. With false a
     * LevelAnimator animates them from the last values on the executor.
     */
    private void refreshView(boolean updateUI) {


        // Today's record is read fresh on every call, so the result always reflects the latest
        // database writes.
        IntakeLog stats = waterDatabase.getRecordForDay(WaterPreferences.getInstance().getCurrentDay());

        int goal = WaterPreferences.getInstance().getDailyGoal();
        int level = stats.getConsumed();
        // The percentage comes from IntakeLog against the goal read from preferences, not from the
        // bar's own maximum.
        int progress = stats.getPercent(goal);

        if(updateUI) {
            showProgress(level, goal, progress);
        }
        else {



            ProgressCallback progressCallback = new ProgressCallback();

            UiUpdater updater = new UiUpdater();
            // Each value animates from its last shown number to its new target. Because onCreate
            // calls refreshView(true) first, the last values are no longer -1 by the time
            // setActive makes the first animated call.
            LevelAnimator task = new LevelAnimator(lastProgress, progress,
                    lastLevel, level,
                    lastGoal, goal,
                    updater, progressCallback);
            executor.execute(task);
        }

        // The emotion image is updated in both modes, using the same 1.5 times goal test as
        // isGoalReached.
        emotionImageView.updateEmotion(stats, isGoalReached());

        // Stored right after the task is queued, so the next animation starts from these targets
        // even if the current one has not finished.
        lastProgress = progress;
        lastLevel = level;
        lastGoal = goal;
    }

    public void OnProgressBarClick(View view) {
        // Any state other than EXPANDED, collapsed included, expands the panel; only an expanded
        // panel collapses.
        if (slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {

            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
        else {

            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity_layout);

        currentLevelView = (TextView) findViewById(R.id.currentLevel);
        goalView = (TextView) findViewById(R.id.goal);
        dividerView = (TextView) findViewById(R.id.divederView);


        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        lossDialogs = new LossNotifier();

        // Runs on every panel state change, including the collapse in onResume. It removes rows
        // the user selected in the statistics list from waterTable, one delete per id.
        slidingLayout.listeners.add(new SlidingUpPanelLayout.PanelListener() {
            @Override
            public final void onPanelStateChanged() {
                //deleting the items selected in the statistics list

                StatisticsAdapter adapter = statisticsAdapter;
                WaterDatabase helper = waterDatabase;

                boolean deleted = false;

                // With nothing selected, nothing is deleted and no redraw happens.
                if (adapter.selectedIds.size() > 0) {

                    for (int itemId : adapter.selectedIds) {
                        helper.getWritableDatabase().delete("waterTable"
                                , "id = " + itemId, null);
                    }
                    // Cleared so the same ids are not deleted again on the next state change.
                    adapter.selectedIds.clear();
                    deleted = true;
                }

                // Reload, animated redraw and widget refresh happen only after at least one
                // delete.
                if (deleted) {
                    statisticsAdapter.reload();
                    refreshView(false);
                    WaterReminder.refreshWidgets(MainActivity.this);
                }
            }

        });

        waterProgressBar = (ProgressBar) findViewById(R.id.waterProgressBar);
        // onTouch returns false, so these views still get their normal click handling after the
        // touch feedback.
        waterProgressBar.setOnTouchListener(this);

        undoButton = (Button) findViewById(R.id.undoButton);
        undoButton.setOnTouchListener(this);

        activeButton = (ToggleButton) findViewById(R.id.activeButton);
        activeButton.setOnTouchListener(this);



        // Opened before the adapter is built, because reload reads from the database straight
        // away.
        waterDatabase.openWritableDatabase();
        statisticsAdapter = new StatisticsAdapter(this, waterDatabase);
        statisticsAdapter.reload();

        ExpandableListView statView = (ExpandableListView) findViewById(R.id.statisticView);
        statView.setAdapter(statisticsAdapter);

        ImageView addButton = ((ImageView) this.findViewById(R.id.imageAdd));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The dialog gets today's day, goal and the current time. Its callback only
                // refreshes widgets; this screen's numbers are not redrawn from here.
                new AddDrinkDialog(MainActivity.this, waterDatabase, WaterPreferences.getInstance().getCurrentDay(),
                        WaterPreferences.getInstance().getDailyGoal(), System.currentTimeMillis(), () -> WaterReminder.refreshWidgets(MainActivity.this));
            }
        });

        panelController = new PanelController(slidingLayout, this);

        emotionImageView  = (EmotionImageView) findViewById(R.id.imageView);
        emotionImageView.setOnTouchListener(this);

        pageManager = new PageManager();
        PageManager manager = pageManager;
        // Each stored page name gets its drink items from getPageItems under that name.
        String[] pageNames = WaterPreferences.getInstance().getStringArray("page_info_list");
        manager.pages = new ArrayList<>(pageNames.length);
        // An empty stored list yields five default pages: milk, tea, water with three containers,
        // coffee and juice.
        if (pageNames.length <= 0) {
            //default pages when nothing is stored
            Resources resources = getResources();
            manager.addPage(resources.getString(R.string.milk), Arrays.asList(new Integer[]{resources.getInteger(R.integer.potableMilkId)}));
            manager.addPage(resources.getString(R.string.tea), Arrays.asList(new Integer[]{resources.getInteger(R.integer.potableTeaId)}));
            manager.addPage(resources.getString(R.string.water),
                    Arrays.asList(new Integer[]{resources.getInteger(R.integer.potableGlassId), resources.getInteger(R.integer.potableCupId),
                    resources.getInteger(R.integer.potableBottleId)}));
            manager.addPage(resources.getString(R.string.coffee), Arrays.asList(new Integer[]{resources.getInteger(R.integer.potableCoffeeId)}));
            manager.addPage(resources.getString(R.string.juice), Arrays.asList(new Integer[]{resources.getInteger(R.integer.potableJuiceId)}));
        } else {
            for (String pageName : pageNames) {
                manager.addPage(pageName, new ArrayList<>(WaterPreferences.getInstance().getPageItems(pageName)));
            }
        }
        List<PageInfo> pages = manager.pages;
        manager.viewPager = (ViewPager) findViewById(R.id.pager);
        manager.adapter = new PageAdapter(pages, getSupportFragmentManager());
        manager.viewPager.setAdapter(manager.adapter);
        //starting in the middle of the pages
        int middlePage = manager.pages.size() / 2;
        PageAdapter pageAdapter = manager.adapter;
        // The adapter's selected position and the pager's current item are set together so they
        // match.
        if (pageAdapter != null) {
            pageAdapter.selectedPosition = middlePage;
            manager.viewPager.setCurrentItem(middlePage);
        }
        TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(manager.viewPager);
        indicator.setOnPageChangeListener(new PageChangeListener(manager));

        drinkLabelHolder = new DrinkTextUpdater();

        // Must exist before setActive below, because setActive calls refreshView(false), which
        // queues on this executor.
        executor = Executors.newSingleThreadExecutor();

        // Shows values without animation and seeds lastProgress, lastLevel and lastGoal.
        refreshView(true);
        setActive(WaterPreferences.getInstance().isActiveDay());

        notificationReceiver = new NotificationReceiver();

        prizeReceiver = new PrizeReceiver(this);

        // Both receivers are unregistered in onDestroy.
        this.registerReceiver(notificationReceiver, new IntentFilter("com.velbetra.aquareminderMain.NOTIFICATION"));
        this.registerReceiver(prizeReceiver, new IntentFilter("com.velbetra.aquaremindercom.velbetra.drinkwater.PresentPrize"));
    }

    @Override
    protected void onDestroy() {

        // Closed first; the loops below only touch TaskHandler, not the database.
        waterDatabase.close();
        TaskHandler handler = TaskHandler.getInstance();

        //dropping pending handler messages
        handler.removeMessages(-1040157475);
        handler.removeMessages(794631);
        handler.removeMessages(-1040155167);

        for (ScheduledMessage scheduled : handler.scheduled) {
            TaskHandler.cancel(scheduled);
        }

        handler.scheduled.clear();

        unregisterReceiver(notificationReceiver);

        unregisterReceiver(prizeReceiver);

        // shutdown lets already queued animations finish but accepts no new tasks.
        executor.shutdown();

        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();

        new WaterPreferences(this);


        //refresh progress values according to current day values
        refreshView(true);

        //updating labels for current days
        updateDrinkLabels();

        AlarmReceiver.cancelNotification(this);

        // The day the last reset started, i.e. yesterday's results until resetData() moves it on.
        IntakeLog dailyStats = waterDatabase.getRecordForDay(WaterPreferences.getInstance().getLastDay());

        // Rescheduled on every resume, before any dialog branch runs.
        AlarmReceiver.rescheduleAlarm(this, WaterPreferences.getInstance());

        // Priority chain, one branch per resume: daily results, then pending notification intro,
        // unfinished setup, goal reminder, review prompt, then the loss check or the ad prompt.
        boolean yesterdayDone = WaterPreferences.getInstance().needsDailyReset();
        if (yesterdayDone) {
            //getting yesterday results
            Random generator = new Random();
            String unitName = getString(WaterPreferences.getInstance().getUnitLabelResId());

            int yesterdayProgress = dailyStats.getConsumed();
            int yesterdayPercentage = dailyStats.getPercent(WaterPreferences.getInstance().getDailyGoal());

            AdControllerReceiver.sendConfigureAndLoadAds(this);

            // The format gets the amount drunk, the unit label and the percentage of the goal.
            String results = String.format(getString(R.string.yesterday_you_drank),
                    yesterdayProgress,
                    unitName,
                    yesterdayPercentage);

            // Below the goal a random correction line is added. At or above it a random positive
            // line is added.
            if (yesterdayProgress < WaterPreferences.getInstance().getDailyGoal()) {
                String[] correctionMessages = getResources().getStringArray(R.array.correction_feedback);
                results += "\n" + correctionMessages[generator.nextInt(correctionMessages.length)];
            } else {

                String[] encouragement = getResources().getStringArray(R.array.positive_feedback);
                results += "\n" + encouragement[generator.nextInt(encouragement.length)];

            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The OK button calls onClick and a cancel calls onCancel; both run resetData.
            builder.setMessage(results).setPositiveButton(R.string.ok_good, this).setOnCancelListener(this);
            builder.setCancelable(false);
            AlertDialog dialog = builder.show();
            DialogUtils.centerMessage(dialog);
        } else if (WaterPreferences.getInstance().isNotificationPending()) {

            ReminderDialogs.showIntro(this);

        } else if (!WaterPreferences.getInstance().isIntroDone()) {

            ReminderDialogs.showSetup(this);

        } else if (isGoalReached() && WaterPreferences.getInstance().checkLimitReachedMessage()) {

            ReminderDialogs.showGoalReminder(this);

        } else if (WaterPreferences.getInstance().isLikeTimeReached()) {

            ReminderDialogs.showReview(this);

        } else {
            // Only a positive deadline that has already passed leads to the loss question;
            // otherwise the check is marked done and ads may be prompted.
            long lossDeadline = WaterPreferences.getInstance().getNextNotificationTime();
            if (System.currentTimeMillis() > lossDeadline && lossDeadline > 0) {


                if (!WaterPreferences.getInstance().isLossAnswered()) {
                    int lossAttempts = WaterPreferences.getInstance().getClarificationCount();
                    // Asked at most twice: the count goes 0 to 1, then 1 to 2, then the dialog
                    // stops. The accept listener receives the new count.
                    if (lossAttempts < 2) {
                        lossAttempts++;
                        WaterPreferences.getInstance().setClarificationCount(lossAttempts);
                        AlertDialog.Builder lossBuilder = new AlertDialog.Builder(this);

                        lossBuilder.setMessage(R.string.notification_loss_message);

                        DialogInterface.OnClickListener declineListener = new LossDialogDeclineListener(lossDialogs);


                        DialogInterface.OnClickListener acceptListener = new LossDialogAcceptListener(lossDialogs, lossAttempts, this);

                        lossBuilder.setNegativeButton(R.string.no, declineListener);
                        lossBuilder.setPositiveButton(R.string.yes, acceptListener);

                        lossBuilder.show();
                    }
                }

            } else {
                WaterPreferences.getInstance().markCheckDone();

                // The ad prompt appears only if nothing has been purchased and the ad time has
                // been reached.
                if (!Purchases.isAnyPurchased()) {

                    if (WaterPreferences.getInstance().isAdsTimeReached()) {

                        ReminderDialogs.showPrompt(this);
                    }

                }
            }

        }
        // Collapsing fires the panel listener if the state changes, so any pending selections are
        // deleted before the reload.
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        statisticsAdapter.reload();
    }

    public final void updateDrinkLabels() {
        DrinkTextUpdater holder = this.drinkLabelHolder;

        String unitString = getString(WaterPreferences.getInstance().getUnitLabelResId());
        String hydro = getString(R.string.hydro);
        // Drink indexes run 0 to 6. Drinks above 2 also show the hydration percentage, truncated: a
        // fraction of 0.756 becomes 75.6, which shows as 75.
        for (int drinkIndex = 0; drinkIndex < 7; drinkIndex++) {
            // The stored amount for this drink index, shown with the current unit label.
            int capacity = WaterPreferences.getInstance().getPotableValue(drinkIndex);
            // DRINK_TYPE_IDS maps the index to a drink type, and its hydration fraction is turned
            // into a percentage.
            float hydroPercent = DrinkDatabaseHolder.getInstance().findDrink(PageInfo.DRINK_TYPE_IDS[drinkIndex]).getHydroFraction() * 100;
            Integer shownPercent = Float.valueOf(hydroPercent).intValue();

            TextView text = holder.labels.get(drinkIndex);
            // Drinks with no label view are skipped.
            if (text != null) {
                if (drinkIndex > 2) {
                    text.setText(String.format("%d %s", capacity, unitString) + "\n" + String.format(hydro, shownPercent));
                } else {
                    text.setText(String.format("%d %s", capacity, unitString));
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same effect as onCancel: either way out of the results dialog starts the new day.
        resetData();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        resetData();
    }

    /**
     * Starts a new day. It saves the date and day state, re-enables the goal message, sets the
     * not-first-day flag, zeroes ad time, sets the last notification time to -1, deactivates the
     * day, resets the alarm, deletes old rows, reloads and asks to hide ads.
     */
    private void resetData() {

        WaterPreferences.getInstance().saveLastDate();

        WaterPreferences.getInstance().saveDayState();

        WaterPreferences.getInstance().enableLimitReachedMessage();

        WaterPreferences.getInstance().setNotFirstDay();

        WaterPreferences.getInstance().setAdsTime(0);

        WaterPreferences.getInstance().setLastNotificationTime(-1L);

        // Also triggers an animated redraw and a widget refresh through setActive.
        setActive(false);

        AlarmReceiver.resetAlarm(this, WaterPreferences.getInstance());

        //deleting all old data from database
        WaterDatabase helper = this.waterDatabase;
        // Rows created before now minus 12 days (12 × 86,400,000 = 1,036,800,000 ms) are deleted.
        long cutoff = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(12L);
        helper.getWritableDatabase().delete("waterTable", "created_at < " + cutoff, null);

        statisticsAdapter.reload();

        AdControllerReceiver.sendHideAdsIfPossible(this);
    }

    private boolean isGoalReached() {
        // True only at 1.5 times the goal or more. For a goal of 2000 the record needs 3000; 2999
        // gives false.
        return this.waterDatabase.getRecordForDay(WaterPreferences.getInstance().getCurrentDay()).getConsumed()
                >= WaterPreferences.getInstance().getDailyGoal() * 1.5F;
    }

    public final void addDrink(int drinkIndex) {
        //ignoring invalid ids
        if (drinkIndex < 0) {
            return;
        }

        // Indices 3 and 5 open WaterEntryDialog while checkPotablesIntro returns true; every other
        // index is logged at once.
        boolean specialBottle = (drinkIndex == 3 || drinkIndex == 5);

        if (specialBottle && WaterPreferences.getInstance().checkPotablesIntro()) {

            WaterEntryDialog.show(this, null, drinkIndex);
        } else {


            //adding selected amount of water
            int capacity = WaterPreferences.getInstance().getPotableValue(drinkIndex);
            int currentDay = WaterPreferences.getInstance().getCurrentDay();
            Amount defaultAmount = new Amount(capacity, UnitPreferences.getVolumeUnit());
            DrinkItem drink = DrinkDatabaseHolder.getInstance().findDrink(PageInfo.DRINK_TYPE_IDS[drinkIndex]);
            int dailyGoal = WaterPreferences.getInstance().getDailyGoal();

            // Stores the drink type, the day, the raw amount and the amount scaled by the drink,
            // along with the current goal.
            waterDatabase.addEntry(drink.getTypeId(), currentDay, defaultAmount, drink.scale(defaultAmount), dailyGoal);

            AlarmReceiver.resetAlarm(MainActivity.this, WaterPreferences.getInstance());

            statisticsAdapter.reload();
            refreshView(false);
            // Same goal test and message check as in onResume, so the reminder can appear straight
            // after a drink is added.
            if (isGoalReached() && WaterPreferences.getInstance().checkLimitReachedMessage()) {
                ReminderDialogs.showGoalReminder(this);
            }

            WaterReminder.refreshWidgets(this);

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {



        TouchFeedback.applyTouchAlpha(v, event);


        if (v.getId() == R.id.waterProgressBar) {
            PanelController controller = panelController;
            if(controller.touchState != PanelController.TouchState.IDLE) {
                if(!controller.touchHandled) {
                    controller.touchHandled = true;
                    WaterPreferences.getInstance().disableHelpClickToProgress();
                }
            }
            else {
                controller.touchState = PanelController.TouchState.TOUCHED;
                controller.hintHidden = true;

                WaterPreferences.getInstance().disableHelpClickToProgress();

                WaterPreferences.getInstance().disableHelpClickToProgress();

                controller.hintView.setVisibility(View.GONE);
            }

            // The goal, level and divider labels fade together with the bar, so the whole figure
            // reacts as one.
            TouchFeedback.applyTouchAlpha(goalView, event);
            TouchFeedback.applyTouchAlpha(currentLevelView, event);
            TouchFeedback.applyTouchAlpha(dividerView, event);
        }

        //returning false so the touch event is not consumed
        return false;
    }

    @Override
    public final void updateEmotion() {
        IntakeLog todayStats = this.waterDatabase.getRecordForDay(WaterPreferences.getInstance().getCurrentDay());
        this.emotionImageView.updateEmotion(todayStats, this.isGoalReached());
    }

    /**
     * Holds the last position as ints; run sends current / total to the ad receiver. Both are cast
     * to float first, so 3 and 4 give 0.75 rather than 0. A total of 0 gives an infinite or NaN
     * ratio, not an exception.
     */
    public final class ProgressCallback implements FloatPairTask {

        private int current;
        private int total;

        @Override
        public final void updatePosition(float current, float total) {
            this.current = (int) current;
            this.total = (int) total;
        }

        @Override
        public final void run() {
            AdControllerReceiver.sendShowFullscreenAds(MainActivity.this, (float)current / (float)total);
        }
    }

    /**
     * Reacts only to the "com.velbetra.aquareminderMain.NOTIFICATION" action, which refreshes the values without animation.
     */
    final class NotificationReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Besides the unanimated redraw, the statistics list is reloaded.
            if ("com.velbetra.aquareminderMain.NOTIFICATION".equals(intent.getAction())) {
                refreshView(true);
                statisticsAdapter.reload();
            }
        }
    }

    /**
     * onUpdate() stores the values and run() applies them to the views. onTick() does nothing.
     */
    public final class UiUpdater implements LevelAnimator.Listener {

        private int progress;
        private int level;
        private int goal;

        @Override
        public final void onUpdate(float progress, float level, float goal) {
            // The float values are truncated toward zero, so 74.9 shows as 74.
            this.progress = (int) progress;
            this.level = (int) level;
            this.goal = (int) goal;
        }

        @Override
        public final void run() {
            MainActivity.this.showProgress(this.level, this.goal, this.progress);
        }

        @Override
        public final void onTick() {

        }
    }
}
