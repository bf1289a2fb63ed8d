/*
 * Drives the main water-intake screen. It reads today's record from a WaterDatabase and the daily
 * goal from WaterPreferences, then shows the consumed amount, the goal and the percentage, and
 * keeps the mascot, achievement star, hints and offer buttons in step with that state.
 * onCreateView binds the views, reopens the database and runs the first refresh. onResume sets up
 * the drinks pages again and handles a new day or one of several prompts. addDrink and the undo
 * button change the record and then refresh; animated refreshes run a LevelAnimator on the
 * application executor, which feeds ProgressTaskCallback and, when asked, RatioCallback.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.BannerActivity;
import com.velbetra.drinkwater.Activity.MainTabActivity;
import com.velbetra.drinkwater.Activity.WaterTimeApplication;
import com.velbetra.drinkwater.Receiver.AlarmReceiver;
import com.velbetra.drinkwater.UI.AchievementView;
import com.velbetra.drinkwater.UI.CircleSaleTimer;
import com.velbetra.drinkwater.UI.EmotionImageView;
import com.velbetra.drinkwater.UI.SaleNYBallView;

/**
 * Registered as touch listener on the progress bar, the undo button and the active toggle so they
 * dim while pressed; onTouch returns false, so their click listeners still fire.
 */
public class WaterMainFragment extends Fragment implements View.OnTouchListener {

    private ProgressBar waterProgressBar;
    private TextView currentLevelText, goalText, dividerText;
    private ImageView alldrinksLeftButton;
    private ImageView alldrinksRightButton;
    private ImageView editDrinksButton;
    private ImageView starAnimView;
    private AnimationDrawable starAnimation;
    private ImageView greenHatButton;
    private ToggleButton activeToggle;
    private EmotionImageView mascotView;
    private ImageView mascotButton;
    private ImageView mascotCubeView;
    private SaleNYBallView saleBallView;
    private CircleSaleTimer saleTimerView;
    private View progressHelpView;
    private View longClickHelpView;
    private View swapHelpView;
    /**
     * Created in onCreateView; onResume asks it whether a loss dialog is due.
     */
    private LossNotifier reminderDialog;
    /**
     * Kept across view recreation; opened for writing in each onCreateView and closed only through
     * closeDrinkRecords.
     */
    private WaterDatabase drinkRecords;

    /**
     * Start values for the next LevelAnimator; onCreateView calls refreshDisplay(true) before any
     * animated refresh, so animations begin from values stored there rather than from -1.
     */
    private int lastProgress = -1;
    private int lastCount = -1;
    private int lastGoal = -1;

    /**
     * True while the all-drinks page is shown; then updateButtonVisibility leaves every offer
     * button hidden, and refreshViews hides the star and skips the sale and achievement updates.
     */
    private boolean drinksPageShown = false;

    /**
     * Reloaded from preferences in onCreateView and on each main-page refreshViews;
     * updateButtonVisibility reads its discount, state and remaining time.
     */
    private Countdown saleInfo;
    private AchievementView achievementView;
    /**
     * Given startSaleTimer as its action in onCreateView; refreshViews starts it while the sale
     * has time left and stops it otherwise, and onDestroyView stops it.
     */
    private TickTimer refreshTimer = new TickTimer();

    /**
     * Set to null in onDestroyView and rebuilt at the top of onCreateView.
     */
    private AllDrinksPage drinkPages;

    /**
     * Inverts the stored active-day flag rather than reading the toggle, so the stored value is
     * the source of truth.
     */
    public void onActiveToggleClicked(View v) {
        setActiveState(!WaterPreferences.getInstance().isActiveDay());
    }

    /**
     * Saves the flag first so the refresh and the widget update read the new value; the toggle is
     * then set to match the stored value.
     */
    private void setActiveState(boolean active) {
        WaterPreferences.getInstance().setActiveDay(active);
        refreshDisplay(false);
        activeToggle.setChecked(active);
        WaterReminder.refreshWidgets(getContext());
    }

    /**
     * Only a click from the undo button deletes today's last entry and syncs; any other view just
     * gets an animated refresh.
     */
    public void onUndoClicked(View button) {
        if (button.getId() == R.id.undoButton) {
            drinkRecords.deleteLastEntryForDay(WaterPreferences.getInstance().getCurrentDay());
            WaterReminder.refreshWidgets(getContext());
            ProgressSync.syncProgress();
        }
        refreshDisplay(false);
    }

    /**
     * drinkPages is null between onDestroyView and the next onCreateView, so this is meant to be
     * called only while the view exists.
     */
    public void reloadStats() {
        drinkPages.setup(getActivity(), getView(), getChildFragmentManager(), true);
    }

    /**
     * Shows count and goal as plain integers and sets the bar; used directly by fast refreshes and
     * by ProgressTaskCallback for animated steps.
     */
    private void updateProgressViews(int currentCount, int goal, int progress) {
        currentLevelText.setText(String.format("%d", currentCount));
        goalText.setText(String.format("%d", goal));
        waterProgressBar.setProgress(progress);
    }

    /**
     * Refreshes without updating the banner ratio.
     */
    public void refreshDisplay(boolean fast) {
        refreshAll(fast, false);
    }

    /**
     * Updates the progress views, animated unless {@code fast} is set.
     */
    public void refreshAll(boolean fast, boolean updateBannerRatio) {
        // Reads today's record on each call, so entries added or deleted since the last refresh
        // show up.
        IntakeLog todayModel = drinkRecords.getRecordForDay(WaterPreferences.getInstance().getCurrentDay());

        int goal = WaterPreferences.getInstance().getDailyGoal();

        int currentCount = todayModel.getConsumed();
        int progress = todayModel.getPercent(goal);

        // Runs on every refresh while today's goal is met; preferences decide how the
        // days-with-goal count changes.
        if (todayModel.isGoalReached()) {
            WaterPreferences.getInstance().updateDaysWithGoal();
        }

        // The fast path sets the final values at once; otherwise the animator runs from the last
        // stored values to the new ones, with RatioCallback attached only when updateBannerRatio
        // is set.
        if (fast) {
            updateProgressViews(currentCount, goal, progress);
        } else {
            final LevelAnimator.Listener progressTaskCallback = new ProgressTaskCallback();
            LevelAnimator animator = new LevelAnimator(lastProgress, progress, lastCount, currentCount, lastGoal,
                    goal, progressTaskCallback, updateBannerRatio ? new RatioCallback() : null);
            WaterTimeApplication.getExecutor().execute(animator);
        }
        mascotView.updateEmotion(todayModel, isGoalExceededByHalf());
        refreshViews();
        updateButtonVisibility();
        // Stored right after starting the animation, so the next refresh starts from these targets
        // even if this animation has not finished.
        lastProgress = progress;
        lastCount = currentCount;
        lastGoal = goal;

        // Passes the percent of goal as an integer: 750 of 2000 gives (750 / 2000) * 100 = 37.5,
        // cast to 37. This only shows the hint; onProgressClicked hides it.
        if (HelpHintGate.canShowClickToProgressHint((int) (((float) currentCount / goal) * 100))) {
            progressHelpView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the latest interpolated values from onUpdate and, when run, shows them truncated to
     * int; for example current 249.8 shows as 249.
     */
    public class ProgressTaskCallback implements LevelAnimator.Listener {

        private float progress;
        private float current;
        private float goal;

        @Override
        public void onUpdate(float progress, float current, float goal) {
            this.progress = progress;
            this.current = current;
            this.goal = goal;
        }

        @Override
        public void onTick() {

        }

        @Override
        public void run() {
            updateProgressViews((int) current, (int) goal, (int) progress);
        }
    }

    /**
     * Returns early when the requested layout is already in place: a visible left arrow marks the
     * drinks page, a visible right arrow the main page. Otherwise it switches the state, then
     * swaps arrows, mascot, toggle and edit button with slide and fade animations.
     */
    public void animatePageSwitch(boolean allDrinksPage) {
        if (allDrinksPage && alldrinksLeftButton.getVisibility() == View.VISIBLE) return;
        if (!allDrinksPage && alldrinksRightButton.getVisibility() == View.VISIBLE) return;
        // Animations need a context, so nothing changes while detached.
        if (getActivity() == null) return;
        // Set before updateButtonVisibility and refreshViews, which both read it.
        drinksPageShown = allDrinksPage;
        updateButtonVisibility();
        refreshViews();
        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        if (allDrinksPage) {
            Animation enterLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_left);
            Animation exitRight = AnimationUtils.loadAnimation(getActivity(), R.anim.exit_to_right);

            alldrinksLeftButton.setVisibility(View.VISIBLE);
            alldrinksRightButton.setVisibility(View.GONE);
            mascotView.setVisibility(View.GONE);
            activeToggle.setVisibility(View.GONE);

            alldrinksLeftButton.startAnimation(enterLeft);
            alldrinksRightButton.startAnimation(exitRight);
            mascotView.startAnimation(fadeOut);
            activeToggle.startAnimation(fadeOut);

            editDrinksButton.setVisibility(View.VISIBLE);
            editDrinksButton.startAnimation(fadeIn);
        } else {
            Animation exitLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.exit_to_left);
            Animation enterRight = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);

            alldrinksLeftButton.setVisibility(View.GONE);
            alldrinksRightButton.setVisibility(View.VISIBLE);
            mascotView.setVisibility(View.VISIBLE);
            activeToggle.setVisibility(View.VISIBLE);
            editDrinksButton.setVisibility(View.GONE);

            alldrinksLeftButton.startAnimation(exitLeft);
            alldrinksRightButton.startAnimation(enterRight);
            mascotView.startAnimation(fadeIn);
            activeToggle.startAnimation(fadeIn);

            // At the custom-drink limit the fade-out is skipped; the button was set GONE above
            // either way.
            if (!DrinkDatabaseHolder.getInstance().isLimitReached()){
                editDrinksButton.startAnimation(fadeOut);
            }
        }
    }

    /**
     * Both arrows share one listener, supplied by drinkPages in onCreateView.
     */
    public void setNavClickListener(View.OnClickListener listener) {
        alldrinksLeftButton.setOnClickListener(listener);
        alldrinksRightButton.setOnClickListener(listener);
    }

    /**
     * Hides every offer button first, so at most one becomes visible below and none on the drinks
     * page. Priority: green hat, sale timer, sale ball, mascot cube, then the plain mascot button.
     */
    private void updateButtonVisibility() {
        mascotButton.setVisibility(View.GONE);
        saleBallView.setVisibility(View.GONE);
        mascotCubeView.setVisibility(View.GONE);
        greenHatButton.setVisibility(View.GONE);
        saleTimerView.setVisibility(View.GONE);
        if (drinksPageShown) return;

        // Listeners are set again on each call, replacing the earlier ones.
        saleBallView.setOnClickListener(v -> onSaleBallClicked(v));
        mascotCubeView.setOnClickListener(v -> onMascotCubeClicked(v));
        saleTimerView.setOnClickListener(v -> onSaleTimerClicked(v));
        greenHatButton.setOnClickListener(v -> onGreenHatClicked(v));

        // timestamps in the form yyyyMMddHHmmss
        long now = DateTimeUtils.now();
        // The numeric form orders like time, so plain comparisons work; the three windows do not
        // overlap, and an instant exactly on a boundary falls in none because the comparisons are
        // strict.
        boolean isCubeDay = now < 20181221120000L;
        boolean isSaleBallDay = now > 20181231000000L && now < 20190101120000L;
        boolean isPreSaleBallDay = now > 20181221120000L && now < 20181231000000L;

        boolean isPurchaseBtnShown = false;

        SeasonalEvent seasonalEvent = SeasonalEvent.getCurrent();

        // Sale offers are only for users without the full version; the cube check below runs
        // either way.
        if (!Purchases.isFullVersion()) {

            // The hat appears during the Patrick event only while the current discount percent is
            // no larger than SIZE_33's.
            if (seasonalEvent == SeasonalEvent.EVENT_PATRICK && saleInfo.getDiscount().getPercent() <= Discount.SIZE_33.getPercent()) {
                isPurchaseBtnShown = true;
                greenHatButton.setVisibility(View.VISIBLE);
            }

            // The timer needs a non-zero discount, an active sale and time remaining.
            if (!isPurchaseBtnShown && saleInfo.getDiscount() != Discount.SIZE_0 && !saleInfo.isInactive() && saleInfo.getRemainingMillis() != 0) {
                isPurchaseBtnShown = true;
                saleTimerView.setVisibility(View.VISIBLE);
            }

            if (!isPurchaseBtnShown && isSaleBallDay) {
                isPurchaseBtnShown = true;
                saleBallView.showDiscount50();
                saleBallView.setVisibility(View.VISIBLE);
            } else if (!isPurchaseBtnShown && isPreSaleBallDay) {
                isPurchaseBtnShown = true;
                saleBallView.showDiscount33();
                saleBallView.setVisibility(View.VISIBLE);
            }
        }

        // Also reached by full-version users, so they can still be offered the cube.
        if (!isPurchaseBtnShown && isCubeDay && !Purchases.isCubeUnlocked()) {
            isPurchaseBtnShown = true;
            mascotCubeView.setVisibility(View.VISIBLE);
        }

        // The plain mascot button is used only when no offer took the slot; preferences decide
        // whether it shows.
        if (!isPurchaseBtnShown) {
            mascotButton.setVisibility(WaterPreferences.getInstance().shouldShowPtMascot() ? View.VISIBLE : View.GONE);
            mascotButton.setOnClickListener(v -> onMascotClicked(v));
        }
    }

    /**
     * The offer handlers all open the purchase screen; only the cube handler asks for a different
     * product.
     */
    private static void onSaleBallClicked(View view) {
        ScreenNavigator.startPurchases(Product.FULL);
    }

    private static void onMascotCubeClicked(View view) {
        ScreenNavigator.startPurchases(Product.MASCOT_CUBE);
    }

    private static void onSaleTimerClicked(View view) {
        ScreenNavigator.startPurchases(Product.FULL);
    }

    private static void onGreenHatClicked(View view) {
        ScreenNavigator.startPurchases(Product.FULL);
    }

    /**
     * Records the click, hides the button at once, then opens the banner activity.
     */
    private void onMascotClicked(View view) {
        WaterPreferences.getInstance().setPtMascotClicked();
        mascotButton.setVisibility(View.GONE);
        startActivity(new Intent(getContext(), BannerActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // onDestroyView drops drinkPages, so a recreated view needs a new one.
        if (drinkPages == null) drinkPages = new AllDrinksPage();
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.main_activity_layout, null);

        currentLevelText = (TextView) view.findViewById(R.id.currentLevel);
        goalText = (TextView) view.findViewById(R.id.goal);
        dividerText = (TextView) view.findViewById(R.id.divederView);
        alldrinksLeftButton = (ImageView) view.findViewById(R.id.button_alldrinks_left);
        alldrinksRightButton = (ImageView) view.findViewById(R.id.button_alldrinks_right);
        editDrinksButton = (ImageView) view.findViewById(R.id.button_drinks_edit);
        progressHelpView = view.findViewById(R.id.help_click_to_progress);
        longClickHelpView = view.findViewById(R.id.help_long_click_to_poring);
        swapHelpView = view.findViewById(R.id.help_swap_to_drinks);
        achievementView = (AchievementView) view.findViewById(R.id.achievement);
        saleBallView = (SaleNYBallView) view.findViewById(R.id.sale_ny_button);
        mascotButton = (ImageView) view.findViewById(R.id.pt_mascot);
        mascotCubeView = (ImageView) view.findViewById(R.id.mascot_cube);
        saleTimerView = (CircleSaleTimer) view.findViewById(R.id.circle_sale_timer);
        greenHatButton = (ImageView) view.findViewById(R.id.button_green_hat);
        View snowBackground = view.findViewById(R.id.snow_bg);

        // refreshViews, not this call, decides when the timer runs.
        refreshTimer.configure(true, this::startSaleTimer);

        // today() is compared as a single number, like the timestamps in updateButtonVisibility.
        boolean isSnowAway = (DateTimeUtils.today() >= 20190114);
        if (isSnowAway) {
            snowBackground.setVisibility(View.GONE);
        }

        // Both arrows start hidden so the animatePageSwitch call at the end of this method passes
        // its early-return checks and lays out the chosen page.
        alldrinksRightButton.setVisibility(View.GONE);
        alldrinksLeftButton.setVisibility(View.GONE);
        progressHelpView.setVisibility(View.GONE);
        longClickHelpView.setVisibility(View.GONE);
        swapHelpView.setVisibility(View.GONE);

        // The purchase state DRINKS gets the locked icon; onResume repeats this check.
        if (WaterPreferences.getInstance().getPurchaseState() != UnlockReason.DRINKS) {
            editDrinksButton.setImageResource(R.drawable.floating_add);
        } else {
            editDrinksButton.setImageResource(R.drawable.floating_add_locked);
        }
        editDrinksButton.setOnClickListener(v -> onEditDrinksClicked(v));

        reminderDialog = new LossNotifier();

        View.OnClickListener progressListener = v -> onProgressClicked(v);
        waterProgressBar = (ProgressBar) view.findViewById(R.id.waterProgressBar);
        // The touch listener only dims; the click listener opens statistics.
        waterProgressBar.setOnTouchListener(this);
        waterProgressBar.setOnClickListener(progressListener);

        Button undoButton = (Button) view.findViewById(R.id.undoButton);
        undoButton.setOnTouchListener(this);
        undoButton.setOnClickListener(v -> onUndoButtonClicked(v));

        activeToggle = (ToggleButton) view.findViewById(R.id.activeButton);
        activeToggle.setOnTouchListener(this);
        activeToggle.setOnClickListener(v -> onActiveButtonClicked(v));

        // The database object outlives the view and is reopened on each creation.
        // closeDrinkRecords closes it.
        if (drinkRecords == null) {
            drinkRecords = new WaterDatabase(getContext());
        }
        // Opened on every view creation, including the first.
        drinkRecords.openWritableDatabase();

        mascotView = (EmotionImageView) view.findViewById(R.id.imageView);
        mascotView.setupInitialSettings(WaterMainFragment.this);

        starAnimView = (ImageView) view.findViewById(R.id.star_anim);
        starAnimation = (AnimationDrawable) starAnimView.getBackground();

        starAnimView.setVisibility(View.GONE);
        starAnimView.setOnClickListener(v -> onStarAnimationClicked(v));
        achievementView.setOnClickListener(v -> onAchievementClicked(v));

        // At most one hint is shown, and the swap hint takes priority.
        if (HelpHintGate.canShowSwapToDrinksHint()) {
            swapHelpView.setVisibility(View.VISIBLE);
        } else if (HelpHintGate.canShowLongClickToPoringHint()) {
            longClickHelpView.setVisibility(View.VISIBLE);
        }

        // drinkPages is non-null here because it is created at the top of this method.
        setNavClickListener(drinkPages.getArrowListener());

        // Loaded before updateButtonVisibility, which reads it.
        saleInfo = WaterPreferences.getInstance().getAchievementsSale();

        updateButtonVisibility();
        // Order matters: the fast refresh fills views and last values, setActiveState then runs an
        // animated refresh from those same values, and the page switch last restores the page
        // drinkPages had selected.
        refreshDisplay(true);
        setActiveState(WaterPreferences.getInstance().isActiveDay());
        animatePageSwitch(drinkPages.isLastPageSelected());

        refreshViews();
        return view;
    }

    private void startSaleTimer() {
        saleTimerView.start();
    }

    /**
     * Opens the drink constructor unless the purchase state is DRINKS, in which case the purchase
     * screen opens for the product preferences return.
     */
    private void onEditDrinksClicked(View v) {
        if (WaterPreferences.getInstance().getPurchaseState() != UnlockReason.DRINKS) {
            ScreenNavigator.startDrinkConstructorNew(getActivity());
        } else {
            ScreenNavigator.startPurchases(WaterPreferences.getInstance().invertPurchaseType());
        }
    }

    private void onProgressClicked(View v) {
        // Assumes the host is MainTabActivity; the null check covers a detached fragment.
        MainTabActivity mainTabActivity = (MainTabActivity) getContext();
        if (mainTabActivity != null) {
            mainTabActivity.openStatistic();
        }
        if (progressHelpView.getVisibility() == View.VISIBLE) {
            progressHelpView.setVisibility(View.GONE);
        }
        // The dismissal is recorded even when the hint was not visible.
        HelpHintGate.dismissClickToProgressHint();
    }

    private void onUndoButtonClicked(View v) {
        onUndoClicked(v);
    }

    private void onActiveButtonClicked(View v) {
        onActiveToggleClicked(v);
    }

    /**
     * After the dialog, resetting the achievements time lets refreshViews stop and hide the star
     * if hasRecentAchievements now returns false.
     */
    private void onStarAnimationClicked(View v) {
        AchievementDialog.show(getContext(), WaterPreferences.getInstance().getRecordDay(), false);
        WaterPreferences.getInstance().resetAchievementsTime();
        updateMascot();
        refreshViews();
    }

    private void onAchievementClicked(View v) {
        ScreenNavigator.startAchievements(getContext());
    }

    public void showGreyCatMascot() {
        mascotView.setCurrentMascot(Mascot.CAT_GREY);
    }

    /**
     * Counterpart of the open in onCreateView; nothing in this class calls it, so the owner must.
     */
    public void closeDrinkRecords() {
        drinkRecords.closeDatabase();
    }

    @Override
    public void onResume() {
        super.onResume();
        // created for its side effects only
        new WaterPreferences(getContext());

        // Runs after onCreateView, so the view and drinkPages exist here.
        drinkPages.setup(getActivity(), getView(), getChildFragmentManager(), true);
        AlarmReceiver.cancelNotification(getContext());
        AlarmReceiver.rescheduleAlarm(getContext(), WaterPreferences.getInstance());
        // Read before refreshDisplay and before resetProgress saves the new date.
        boolean newDay = WaterPreferences.getInstance().needsDailyReset();

        refreshDisplay(true);
        // At most one branch runs per resume: a new day wins over the loss dialog, which wins over
        // the rating prompt, then the ads broadcast.
        if (newDay) {
            BannerAdsImpl.showBanner(getContext());
            // resetProgress ends with setActiveState(false), which refreshes again.
            resetProgress();
            WaterPreferences.getInstance().resetDaysWithGoalIfNeeded(drinkRecords);
        } else if (reminderDialog.isNotificationDue()) {
            reminderDialog.showLossDialog(requireActivity());
        } else if (WaterPreferences.getInstance().isLikeTimeReached()) {
            RatingPromptReceiver.sendDoYouLikeBroadcast(requireActivity());
        } else if (!Purchases.isAnyPurchased() && WaterPreferences.getInstance().isAdsTimeReached()) {
            AppBroadcasts.sendDisableAdsTemporary();
        }
        refreshViews();

        // On the drinks page the edit button hides once the custom-drink limit is reached.
        if (drinksPageShown) {
            if (DrinkDatabaseHolder.getInstance().isLimitReached()){
                editDrinksButton.setVisibility(View.GONE);
            } else {
                editDrinksButton.setVisibility(View.VISIBLE);
            }
        }

        // Rechecked because the purchase state may have changed while paused.
        if (WaterPreferences.getInstance().getPurchaseState() != UnlockReason.DRINKS) {
            editDrinksButton.setImageResource(R.drawable.floating_add);
        } else {
            editDrinksButton.setImageResource(R.drawable.floating_add_locked);
        }

        updateButtonVisibility();

    }

    /**
     * Starts the star animation when recent achievements exist on the main page, otherwise stops
     * and hides it if shown. On the drinks page it stops there; on the main page it reloads the
     * sale, runs or stops refreshTimer by remaining time and rebinds the achievement view.
     */
    private void refreshViews() {
        boolean shouldShowStarAnim = WaterPreferences.getInstance().hasRecentAchievements() && !drinksPageShown;
        if (shouldShowStarAnim) {
            starAnimView.setVisibility(View.VISIBLE);
            starAnimation.start();
        } else {
            if (starAnimView.getVisibility() == View.VISIBLE) {
                starAnimation.stop();
                starAnimView.setVisibility(View.GONE);
            }
        }
        if (drinksPageShown) {
            return;
        }
        saleInfo = WaterPreferences.getInstance().getAchievementsSale();
        if (saleInfo.getRemainingMillis() != 0) {
            saleTimerView.setSale(saleInfo);
            refreshTimer.start();
        } else {
            refreshTimer.stop();
        }
        if (achievementView == null) {
            return;
        }
        achievementView.bindAchievement(WaterPreferences.getInstance().getDaysWithGoal(), WaterPreferences.getInstance().getDaysWithGoalRecord(), WaterPreferences.getInstance().isDaysWithGoalRecord());
    }

    /**
     * Start-of-day reset: saves date and day state, re-enables the limit message and clears the
     * first-day flag before turning the active day off and resetting the alarm.
     */
    private void resetProgress() {
        WaterPreferences.getInstance().saveLastDate();
        WaterPreferences.getInstance().saveDayState();
        WaterPreferences.getInstance().enableLimitReachedMessage();
        WaterPreferences.getInstance().setNotFirstDay();
        // Ends the temporary ad-free time and marks that no notification has been sent for the new day.
        WaterPreferences.getInstance().setAdsTime(0);
        WaterPreferences.getInstance().setLastNotificationTime(-1);

        setActiveState(false);
        AlarmReceiver.resetAlarm(getContext(), WaterPreferences.getInstance());
    }

    /**
     * True when consumed is at least 1.5 times the goal: a goal of 2000 needs 3000 or more. Reads
     * the record again instead of using the one from refreshAll.
     */
    private boolean isGoalExceededByHalf() {
        IntakeLog intakeLog = drinkRecords.getRecordForDay(WaterPreferences.getInstance().getCurrentDay());
        int goal = WaterPreferences.getInstance().getDailyGoal();
        return intakeLog.getConsumed() >= 1.5f * goal;
    }

    /**
     * Negative ids are ignored. For the four listed ids, while checkPotablesIntro returns true,
     * the caffeine warning is shown instead and nothing is recorded.
     */
    public void addDrink(int id) {
        if (id < 0) return;
        boolean caffeineWarningShown = (id == 5 || id == 6 || id == 8 || id == 16) && WaterPreferences.getInstance().checkPotablesIntro();
        if (caffeineWarningShown) {
            CaffeinePrompts.showCaffeineWarning(requireActivity(), null, id, false);
            return;
        }
        // Unknown ids return without any change.
        final DrinkItem item = DrinkDatabaseHolder.getInstance().getDrink(id);
        if (item == null) return;
        int currentDay = WaterPreferences.getInstance().getCurrentDay();
        int dailyGoal = WaterPreferences.getInstance().getDailyGoal();
        // Saves both raw and scaled capacity with today's goal, then syncs and resets the alarm
        // before the animated refresh that also updates the banner ratio.
        drinkRecords.addEntry(item.getTypeId(), currentDay, item.getCapacity(), item.getScaledCapacity(), dailyGoal);
        ProgressSync.syncProgress();
        AlarmReceiver.resetAlarm(getContext(), WaterPreferences.getInstance());
        refreshAll(false, true);
        // The limit broadcast needs 1.5 times the goal and checkLimitReachedMessage's consent;
        // resetProgress re-enables the message each new day.
        if (isGoalExceededByHalf() && WaterPreferences.getInstance().checkLimitReachedMessage()) {
            AppBroadcasts.sendWaterLimit();
        }
        WaterReminder.refreshWidgets(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The database stays open here; only closeDrinkRecords closes it.
        drinkPages = null;
        // refreshViews starts it again for the next view.
        refreshTimer.stop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The touched view dims; for the progress bar, the three number texts on it dim too.
        // Returning false leaves the event to the click listeners.
        TouchFeedback.applyTouchAlpha(view, motionEvent);
        boolean isProgressView = view.getId() == R.id.waterProgressBar;
        if (isProgressView) {
            TouchFeedback.applyTouchAlpha(goalText, motionEvent);
            TouchFeedback.applyTouchAlpha(currentLevelText, motionEvent);
            TouchFeedback.applyTouchAlpha(dividerText, motionEvent);
        }
        return false;
    }

    /**
     * Same emotion update as refreshAll, without touching the progress views.
     */
    public void updateMascot() {
        mascotView.updateEmotion(drinkRecords.getRecordForDay(WaterPreferences.getInstance().getCurrentDay()), isGoalExceededByHalf());
    }

    /**
     * Stores amount and total and, when run, passes amount / total to the banner; 500 of 2000
     * sends 0.25.
     */
    public class RatioCallback implements FloatPairTask {

        private float amount;
        private float total;

        @Override
        public void updatePosition(float amount, float total) {
            this.amount = amount;
            this.total = total;
        }

        @Override
        public void run() {
            BannerAdsImpl.updateRatio(WaterTimeApplication.getContext(), (amount / total));
        }
    }
}
