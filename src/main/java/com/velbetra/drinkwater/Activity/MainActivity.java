package com.velbetra.drinkwater.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Receiver.AlarmReceiver;
import com.velbetra.drinkwater.UI.EmotionImageView;
import com.velbetra.drinkwater.UI.SlidingUpPanelLayout;
import com.velbetra.drinkwater.UI.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.AddWaterDialog;
import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.DailyStats;
import unnamed.DayLabelHolder;
import unnamed.DialogHelper;
import unnamed.LossDialogAcceptListener;
import unnamed.LossDialogDeclineListener;
import unnamed.LossDialogs;
import unnamed.PageAdapter;
import unnamed.PageChangeListener;
import unnamed.PageInfo;
import unnamed.PageManager;
import unnamed.PanelController;
import unnamed.PrizeReceiver;
import unnamed.ProgressRunnable;
import unnamed.ProgressTask;
import unnamed.ProgressWidgetHelper;
import unnamed.ReminderDialogs;
import unnamed.ReminderPolicy;
import unnamed.Refreshable;
import unnamed.ScheduledMessage;
import unnamed.StatisticsAdapter;
import unnamed.TaskHandler;
import unnamed.TouchHelper;
import unnamed.UpdateListener;
import unnamed.WaterDatabaseHelper;
import unnamed.WaterEntryDialog;
import unnamed.WidgetUpdater;

/**
 * Serves as both click and cancel listener for the yesterday feedback dialog built in onResume, so
 * either way out of that dialog ends in resetData().
 */
public class MainActivity extends BaseActivity implements
        DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener, View.OnTouchListener, Refreshable {


    private TextView currentLevelView;
    private Button undoButton;
    private ToggleButton activeButton;

    private TextView goalView;
    private TextView dividerView;

    private ProgressBar waterProgressBar;


    private WaterDatabaseHelper waterDatabase;
    private SlidingUpPanelLayout slidingLayout;
    private Executor executor;
    private BroadcastReceiver notificationReceiver;
    private BroadcastReceiver prizeReceiver;



    public DayLabelHolder dayLabelHolder;

    /**
     * -1 means no value shown yet. ProgressTask animates from these last values to the new ones,
     * so they must hold what is currently on screen.
     */
    private int lastProgress = -1;
    private int lastLevel = -1;
    private int lastGoal = -1;
    public PanelController panelController;

    public EmotionImageView emotionImageView;
    StatisticsAdapter statisticsAdapter;

    private LossDialogs lossDialogs;
    private PageManager pageManager;

    public MainActivity()
    {
        // The helper is created with the activity before a base context is attached and is only
        // opened in onCreate(). Nothing may query it before then.
        this.waterDatabase = new WaterDatabaseHelper(this);

    }

    public void onActiveDay(View v) {
        //changing activity state
        setActive(!AppPreferences.getInstance().isActive());
    }

    /**
     * The flag is saved before the refresh and the widget update so that both read the new state.
     */
    private void setActive(boolean active) {
        AppPreferences.getInstance().setActiveFlag(active);
        refreshView(false);
        activeButton.setChecked(active);
        WidgetUpdater.updateWidgets(this);
    }


    //bottom panel button support
    public void waterButtonClick(View v) {

        // Only the undo button removes an entry. Any other view routed here just refreshes.
        if (v.getId() == R.id.undoButton) {
            waterDatabase.removeLastEntry(AppPreferences.getInstance().getCurrentDayId());
            statisticsAdapter.reload();
            WidgetUpdater.updateWidgets(this);
        }
        refreshView(false);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(WaterTimeApplication.wrapContext(newBase));
    }

    private void showProgress(int currentLevel, int goal, int progress) {
        currentLevelView.setText(String.format("%d", currentLevel));
        goalView.setText(String.format("%d", goal));
        waterProgressBar.setProgress(progress);
    }

    /**
     * With updateUI true the numbers are set at once on the calling thread. With false a
     * ProgressTask animates them from the last values on the executor.
     */
    private void refreshView(boolean updateUI) {


        DailyStats stats = waterDatabase.getDailyStats(AppPreferences.getInstance().getCurrentDayId());

        int goal = AppPreferences.getInstance().getGoal();
        int level = stats.amount;
        int progress = stats.getPercentage(goal);

        if(updateUI) {
            showProgress(level, goal, progress);
        }
        else {



            ProgressCallback progressCallback = new ProgressCallback();

            UiUpdater updater = new UiUpdater();
            ProgressTask task = new ProgressTask(lastProgress, progress,
                    lastLevel, level,
                    lastGoal, goal,
                    updater, progressCallback);
            // The executor has a single thread, so successive animations run in order instead of
            // overlapping.
            executor.execute(task);
        }

        // The emotion image is set at once and does not wait for the animation to finish.
        emotionImageView.setEmotion(stats, isGoalReached());

        // The last values are recorded on both paths. The task already captured the old values, so
        // the next animation starts from these numbers.
        lastProgress = progress;
        lastLevel = level;
        lastGoal = goal;
    }

    public void OnProgressBarClick(View view) {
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

        lossDialogs = new LossDialogs();

        // Items selected in the statistics list are deleted whenever the panel state changes. An
        // empty selection leaves the database and the views untouched.
        slidingLayout.listeners.add(new SlidingUpPanelLayout.PanelListener() {
            @Override
            public final void onPanelStateChanged() {
                //deleting the items selected in the statistics list

                StatisticsAdapter adapter = statisticsAdapter;
                WaterDatabaseHelper helper = waterDatabase;

                boolean deleted = false;

                if (adapter.selectedIds.size() > 0) {

                    for (int itemId : adapter.selectedIds) {
                        // Each selected id is deleted in its own statement.
                        helper.database.delete("waterTable"
                                , "id = " + itemId, null);
                    }
                    // The selection is cleared so the same ids are not deleted again on the next
                    // state change.
                    adapter.selectedIds.clear();
                    deleted = true;
                }

                // Reload, refresh and widget update run only when something was actually removed.
                if (deleted) {
                    statisticsAdapter.reload();
                    refreshView(false);
                    WidgetUpdater.updateWidgets(MainActivity.this);
                }
            }

        });

        waterProgressBar = (ProgressBar) findViewById(R.id.waterProgressBar);
        waterProgressBar.setOnTouchListener(this);

        undoButton = (Button) findViewById(R.id.undoButton);
        undoButton.setOnTouchListener(this);

        activeButton = (ToggleButton) findViewById(R.id.activeButton);
        activeButton.setOnTouchListener(this);



        // The database must be open before the adapter is built, because the adapter's reload
        // reads from it.
        waterDatabase.open();
        statisticsAdapter = new StatisticsAdapter(this, waterDatabase);
        statisticsAdapter.reload();

        ExpandableListView statView = (ExpandableListView) findViewById(R.id.statisticView);
        statView.setAdapter(statisticsAdapter);

        ImageView addButton = ((ImageView) this.findViewById(R.id.imageAdd));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new AddWaterDialog(MainActivity.this, waterDatabase);
            }
        });

        panelController = new PanelController(slidingLayout, this);

        emotionImageView  = (EmotionImageView) findViewById(R.id.imageView);
        emotionImageView.setupInitialSettings(this);

        pageManager = new PageManager();
        PageManager manager = pageManager;
        // With no stored page list, five default pages are created. Otherwise every stored page
        // name is rebuilt with its saved items.
        String[] pageNames = AppPreferences.getInstance().getStringArray("page_info_list");
        manager.pages = new ArrayList<>(pageNames.length);
        if (pageNames.length <= 0) {
            //default pages when nothing is stored
            Resources resources = getResources();
            manager.addPage(resources.getString(R.string.milk), Arrays.asList(new Integer[]{R.integer.potableMilkId}));
            manager.addPage(resources.getString(R.string.tea), Arrays.asList(new Integer[]{R.integer.potableTeaId}));
            manager.addPage(resources.getString(R.string.water),
                    Arrays.asList(new Integer[]{R.integer.potableGlassId, R.integer.potableCupId,
                    R.integer.potableBottleId}));
            manager.addPage(resources.getString(R.string.coffee), Arrays.asList(new Integer[]{R.integer.potableCoffeeId}));
            manager.addPage(resources.getString(R.string.juice), Arrays.asList(new Integer[]{R.integer.potableJuiceId}));
        } else {
            for (String pageName : pageNames) {
                manager.addPage(pageName, new ArrayList<>(AppPreferences.getInstance().getPageItems(pageName)));
            }
        }
        List<PageInfo> pages = manager.pages;
        manager.viewPager = (ViewPager) findViewById(R.id.pager);
        manager.adapter = new PageAdapter(pages, fragments.host.fragmentManager);
        manager.viewPager.setAdapter(manager.adapter);
        //starting in the middle of the pages
        int middlePage = manager.pages.size() / 2;
        PageAdapter pageAdapter = manager.adapter;
        if (pageAdapter != null) {
            pageAdapter.startPosition = middlePage;
            manager.viewPager.setCurrentItem(middlePage);
        }
        TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(manager.viewPager);
        indicator.setOnPageChangeListener(new PageChangeListener(manager));

        dayLabelHolder = new DayLabelHolder();

        // The executor has to exist before setActive() below, which calls refreshView(false).
        executor = Executors.newSingleThreadExecutor();

        // The immediate refresh fills the last values first, so the animated refresh in
        // setActive() does not start from -1.
        refreshView(true);
        setActive(AppPreferences.getInstance().isActive());

        notificationReceiver = new NotificationReceiver();

        prizeReceiver = new PrizeReceiver(this);

        // Both receivers are registered here and unregistered in onDestroy(); the two must stay
        // paired.
        this.registerReceiver(notificationReceiver, new IntentFilter("Main.NOTIFICATION"));
        this.registerReceiver(prizeReceiver, new IntentFilter("com.velbetra.drinkwater.PresentPrize"));
    }

    @Override
    protected void onDestroy() {

        // Pending handler messages and every scheduled message are cancelled. The list is then
        // emptied so no stale entries remain.
        waterDatabase.database.close();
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

        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();

        new AppPreferences(this);


        //refresh progress values according to current day values
        refreshView(true);

        //updating labels for current days
        updateDayLabels();

        // The alarm is reset before it is updated from the current preferences.
        AlarmReceiver.resetAlarm(this);

        DailyStats dailyStats = waterDatabase.getDailyStats(AppPreferences.getInstance().getCurrentDayId());

        AlarmReceiver.updateAlarm(this, AppPreferences.getInstance());

        // At most one dialog is shown per resume, tried in this order: yesterday feedback, pending
        // notification, setup, goal reminder, review, loss prompt, then the prompt.
        boolean yesterdayDone = AppPreferences.getInstance().hasYesterdayFeedback();
        if (yesterdayDone) {
            //getting yesterday results
            Random generator = new Random();
            String unitName = getString(AppPreferences.getInstance().getUnitNameRes());

            int yesterdayProgress = dailyStats.amount;
            int yesterdayPercentage = dailyStats.getPercentage(AppPreferences.getInstance().getGoal());

            ProgressWidgetHelper.refreshWidget(this);

            String results = String.format(getString(R.string.yesterday_you_drank),
                    yesterdayProgress,
                    unitName,
                    yesterdayPercentage);

            // Below goal adds a random correction line, otherwise a random positive one. Both
            // string arrays must be non-empty, because nextInt(0) throws.
            if (yesterdayProgress < AppPreferences.getInstance().getGoal()) {
                String[] correctionMessages = getResources().getStringArray(R.array.correction_feedback);
                results += "\n" + correctionMessages[generator.nextInt(correctionMessages.length)];
            } else {

                String[] encouragement = getResources().getStringArray(R.array.positive_feedback);
                results += "\n" + encouragement[generator.nextInt(encouragement.length)];

            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(results).setPositiveButton(R.string.ok_good, this).setOnCancelListener(this);
            // The dialog cannot be cancelled, so it is normally left through OK, which calls
            // onClick() and then resetData().
            builder.setCancelable(false);
            AlertDialog dialog = builder.show();
            DialogHelper.show(dialog);
        } else if (AppPreferences.getInstance().isNotificationPending()) {

            ReminderDialogs.showIntro(this);

        } else if (!AppPreferences.getInstance().isIntroDone()) {

            ReminderDialogs.showSetup(this);

        } else if (isGoalReached() && AppPreferences.getInstance().isGoalReminderEnabled()) {

            ReminderDialogs.showGoalReminder(this);

        } else if (AppPreferences.getInstance().isReviewDue()) {

            ReminderDialogs.showReview(this);

        } else {
            long lossDeadline = AppPreferences.getInstance().getLossDeadline();
            // A deadline of zero or below means none is set. resetData() stores -1 to switch the
            // loss prompt off.
            if (System.currentTimeMillis() > lossDeadline && lossDeadline > 0) {


                if (!AppPreferences.getInstance().isLossAnswered()) {
                    int lossAttempts = AppPreferences.getInstance().getLossAttempts();
                    // The loss prompt appears at most twice. The counter is saved before showing,
                    // going 0 to 1, then 1 to 2, and after that no more prompts.
                    if (lossAttempts < 2) {
                        lossAttempts++;
                        AppPreferences.getInstance().setLossAttempts(lossAttempts);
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
                AppPreferences.getInstance().markCheckDone();

                if (!ReminderPolicy.isBlocked()) {

                    if (AppPreferences.getInstance().isPromptDue()) {

                        ReminderDialogs.showPrompt(this);
                    }

                }
            }

        }
        // The panel is collapsed and the statistics reloaded on every resume, whichever dialog was
        // shown.
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        statisticsAdapter.reload();
    }

    public final void updateDayLabels() {
        DayLabelHolder holder = this.dayLabelHolder;

        String unitString = getString(AppPreferences.getInstance().getUnitNameRes());
        String hydro = getString(R.string.hydro);
        // Day ids run 0 to 6. Days above 2 also show the percentage, truncated: a progress of
        // 0.756 becomes 75.6, which shows as 75.
        for (int day_id = 0; day_id < 7; day_id++) {
            int weekLevel = AppPreferences.getInstance().getAmountForDay(day_id);
            float dayProgress = AppPreferences.getInstance().getProgressForDay(day_id) * 100;
            Integer resultit = Float.valueOf(dayProgress).intValue();

            TextView text = holder.labels.get(day_id);
            // Days with no label view are skipped.
            if (text != null) {
                if (day_id > 2) {
                    text.setText(String.format("%d %s", weekLevel, unitString) + "\n" + String.format(hydro, resultit));
                } else {
                    text.setText(String.format("%d %s", weekLevel, unitString));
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
        resetData();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        resetData();
    }

    /**
     * Preferences are reset first. The -1 deadline keeps the loss prompt from showing. The alarm
     * is then rescheduled with the reset values.
     */
    private void resetData() {

        AppPreferences.getInstance().clearWater();

        AppPreferences.getInstance().clearStatistics();

        AppPreferences.getInstance().resetGoalSettings();

        AppPreferences.getInstance().resetReminderSettings();

        AppPreferences.getInstance().resetStartDate();

        AppPreferences.getInstance().setLossDeadline(-1L);

        setActive(false);

        AlarmReceiver.scheduleAlarm(this, AppPreferences.getInstance());

        //deleting all old data from database
        WaterDatabaseHelper helper = this.waterDatabase;
        // Only entries older than twelve days are deleted: the cutoff is now minus 1,036,800,000
        // ms, compared against created_at.
        long cutoff = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(12L);
        helper.database.delete("waterTable", "created_at < " + cutoff, null);

        statisticsAdapter.reload();

        ProgressWidgetHelper.hideWidget(this);
    }

    /**
     * The goal counts as reached only at 1.5 times the goal. For a goal of 2000 that means an
     * amount of at least 3000.
     */
    private boolean isGoalReached() {
        return this.waterDatabase.getDailyStats(AppPreferences.getInstance().getCurrentDayId()).amount
                >= AppPreferences.getInstance().getGoal() * 1.5F;
    }

    /**
     * Negative ids are ignored. Ids 3 and 5 open the entry dialog once the special option is
     * unlocked; all other ids are added directly.
     */
    public final void addDrink(int week_id) {
        //ignoring invalid ids
        if (week_id < 0) {
            return;
        }

        boolean specialBottle = (week_id == 3 || week_id == 5);

        if (specialBottle && AppPreferences.getInstance().isSpecialUnlocked()) {

            WaterEntryDialog.show(this, null, week_id);
        } else {


            //adding selected amount of water
            int week_level = AppPreferences.getInstance().getAmountForDay(week_id);
            int current_date = AppPreferences.getInstance().getCurrentDayId();
            int defaultAmount = AppPreferences.getInstance().getBaseAmount();
            int dailyGoal = AppPreferences.getInstance().getGoal();

            // The entry is stored before the alarm, the list and the progress are updated, so the
            // goal check below sees the new amount.
            waterDatabase.addEntry(current_date, week_id, week_level, defaultAmount, dailyGoal);

            AlarmReceiver.scheduleAlarm(MainActivity.this, AppPreferences.getInstance());

            statisticsAdapter.reload();
            refreshView(false);
            if (isGoalReached() && AppPreferences.getInstance().isGoalReminderEnabled()) {
                ReminderDialogs.showGoalReminder(this);
            }

            WidgetUpdater.updateWidgets(this);

        }
    }

    /**
     * Returns false so that click handlers on the same views still receive the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {



        TouchHelper.handleTouch(v, event);


        if (v.getId() == R.id.waterProgressBar) {
            PanelController controller = panelController;
            // The first touch while IDLE hides the hint and records the touch. Later touches
            // record it only once, guarded by touchHandled.
            if(controller.touchState != PanelController.TouchState.IDLE) {
                if(!controller.touchHandled) {
                    controller.touchHandled = true;
                    AppPreferences.getInstance().markProgressTouched();
                }
            }
            else {
                controller.touchState = PanelController.TouchState.TOUCHED;
                controller.hintHidden = true;

                AppPreferences.getInstance().markProgressTouched();

                AppPreferences.getInstance().clearTouchFlag();

                controller.hintView.setVisibility(View.GONE);
            }

            // The same event is also passed to the three text views of the progress area.
            TouchHelper.handleTouch(goalView, event);
            TouchHelper.handleTouch(currentLevelView, event);
            TouchHelper.handleTouch(dividerView, event);
        }

        //returning false so the touch event is not consumed
        return false;
    }

    @Override
    public final void updateEmotion() {
        DailyStats weeklyStats = this.waterDatabase.getDailyStats(AppPreferences.getInstance().getCurrentDayId());
        this.emotionImageView.setEmotion(weeklyStats, this.isGoalReached());
    }

    /**
     * Passes current / total to the widget, for example 750 / 2000 = 0.375. A total of 0 yields a
     * float infinity or NaN, not an exception.
     */
    public final class ProgressCallback implements ProgressRunnable {

        private int current;
        private int total;

        @Override
        public final void setValues(int current, int total) {
            this.current = current;
            this.total = total;
        }

        @Override
        public final void run() {
            ProgressWidgetHelper.setProgress(MainActivity.this, (float)current / (float)total);
        }
    }

    /**
     * Reacts only to the "Main.NOTIFICATION" action, which refreshes the values without animation.
     */
    final class NotificationReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("Main.NOTIFICATION".equals(intent.getAction())) {
                refreshView(true);
                statisticsAdapter.reload();
            }
        }
    }

    /**
     * update() stores the values and run() applies them to the views. onDone() does nothing.
     */
    public final class UiUpdater implements UpdateListener {

        private int progress;
        private int level;
        private int goal;

        @Override
        public final void update(int progress, int level, int goal) {
            this.progress = progress;
            this.level = level;
            this.goal = goal;
        }

        @Override
        public final void run() {
            MainActivity.this.showProgress(this.level, this.goal, this.progress);
        }

        @Override
        public final void onDone() {

        }
    }
}
