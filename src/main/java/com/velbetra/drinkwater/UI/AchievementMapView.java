/*
 * Shows a scrollable streak map of ten day buttons, marking reached and current levels from
 * WaterPreferences when the view is built. After the first layout pass it scales the map to the
 * root width, sizes the background to match and scrolls to the bottom. A tap on any button opens
 * AchievementDialog for that button's day. A tap on the record-day button while recent
 * achievements are flagged first clears the flag through resetAchievementsTime, once per view.
 */
package com.velbetra.drinkwater.UI;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.velbetra.aquareminder.R;

import unnamed.AchievementDialog;
import unnamed.WaterPreferences;
import unnamed.DayPlanRules;
import unnamed.MascotResources;
import unnamed.Purchases;
import unnamed.StreakLength;

public class AchievementMapView extends FrameLayout {

    private FrameLayout root;
    private ScrollView scroll;
    private ImageView background;
    private FrameLayout mapContainer;

    /**
     * Filled in initViews in layout order; index i is compared with StreakLength ordinal i + 1, so
     * buttons[0] matches ordinal 1.
     */
    private ButtonAchievementMap[] buttons = new ButtonAchievementMap[10];

    private boolean hasStreak = false;
    /**
     * Set only when hasStreak is true at construction; otherwise it stays null and onDayClicked
     * never reads it.
     */
    private StreakLength streakDay;

    public AchievementMapView(Context context) {
        super(context);

        initViews();
    }

    public AchievementMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public AchievementMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AchievementMapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews();
    }

    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.achievement_map, this, true);

        // Preferences are read once at construction, so later changes show only in a newly built
        // view.
        hasStreak = WaterPreferences.getInstance().hasRecentAchievements();
        if (hasStreak)
            streakDay = WaterPreferences.getInstance().getRecordDay();

        root = (FrameLayout) findViewById(R.id.root);
        scroll = (ScrollView) findViewById(R.id.scroll);
        background = (ImageView) findViewById(R.id.bg);
        mapContainer = (FrameLayout) findViewById(R.id.map_container);
        ViewTreeObserver observer = mapContainer.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so scaling runs once; later layouts,
                // including the one its own setLayoutParams calls trigger, do not rescale.
                mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scaleMap();

                // Posted so the scroll happens after the relayout requested by scaleMap's new
                // layout params.
                scroll.post(this::scrollDown);
            }

            private void scrollDown() {
                scroll.fullScroll(FOCUS_DOWN);
            }
        });

        final ButtonAchievementMap.DayClickListener listener = this::onDayClicked;
        buttons[0] = (ButtonAchievementMap) findViewById(R.id.button_1);
        buttons[1] = (ButtonAchievementMap) findViewById(R.id.button_3);
        buttons[2] = (ButtonAchievementMap) findViewById(R.id.button_5);
        buttons[3] = (ButtonAchievementMap) findViewById(R.id.button_7);
        buttons[4] = (ButtonAchievementMap) findViewById(R.id.button_10);
        buttons[5] = (ButtonAchievementMap) findViewById(R.id.button_14);
        buttons[6] = (ButtonAchievementMap) findViewById(R.id.button_21);
        buttons[7] = (ButtonAchievementMap) findViewById(R.id.button_30);
        buttons[8] = (ButtonAchievementMap) findViewById(R.id.button_100);
        buttons[9] = (ButtonAchievementMap) findViewById(R.id.button_365);

        final StreakLength recordDay = WaterPreferences.getInstance().getRecordDay();
        final StreakLength currentDay = WaterPreferences.getInstance().getCurrentDayLevel();
        for (int i = 0; i < buttons.length; ++i) {
            final ButtonAchievementMap b = buttons[i];
            b.setOnClickListener(listener);
            // A gift icon appears where a mascot exists for the day. A percent icon appears only
            // without the full version and where DayPlanRules supports that day.
            b.updateGiftIcon(MascotResources.hasMascot(b.getDay()), !Purchases.isFullVersion() && DayPlanRules.isSupported(b.getDay()));
            // Example: a record ordinal of 3 activates buttons[0] to buttons[2], and a null record
            // leaves all inactive.
            b.setActive(recordDay != null && recordDay.ordinal() >= i + 1);
            // Only the single button whose i + 1 equals the current level's ordinal shows the
            // current-day image.
            b.setCurrentDay(currentDay != null && currentDay.ordinal() == i + 1);
        }
    }

    private void onDayClicked(ButtonAchievementMap button) {
        if (hasStreak) {
            // The flag is cleared only for the record-day button and only once; the dialog opens
            // for every button either way.
            if (button.getDay() == streakDay) {
                hasStreak = false;
                WaterPreferences.getInstance().resetAchievementsTime();
            }
        }

        final StreakLength day = button.getDay();
        AchievementDialog.show(getContext(), day, true);
    }

    // Scales the map to the root width and sizes the background to match.
    private void scaleMap() {
        final int containerWidth = mapContainer.getMeasuredWidth();
        final int containerHeight = mapContainer.getMeasuredHeight();
        final int resultWidth = root.getMeasuredWidth();
        // Example: a 360-wide container in a 1080-wide root gives a ratio of 3.0, applied to both
        // axes to keep the aspect.
        final float ratioX = ((float) resultWidth) / containerWidth;

        mapContainer.setScaleX(ratioX);
        mapContainer.setScaleY(ratioX);

        FrameLayout.LayoutParams mapParams = (LayoutParams) mapContainer.getLayoutParams();
        // Scaling uses the view's default centre pivot, so these margins place the scaled map at
        // the root's left and top edges. With width 360, root 1080 and height 1000, leftMargin is
        // 360, scaledHeight is 3000 and topMargin is 1000.
        mapParams.leftMargin = (resultWidth - containerWidth) / 2;
        final float scaledHeight = containerHeight*ratioX;
        mapParams.topMargin = (int) ((scaledHeight - containerHeight) / 2f);
        mapContainer.setLayoutParams(mapParams);

        FrameLayout.LayoutParams bgParams = (LayoutParams) background.getLayoutParams();
        // The background takes the scaled map's on-screen size, here 1080 by 3000.
        bgParams.width = resultWidth;
        bgParams.height = (int) scaledHeight;
        background.setLayoutParams(bgParams);
    }
}
