/*
 * Shows the mascot picture for a mood chosen from the day's intake and the state held in
 * WaterPreferences, and opens the mascot chooser on a long press. updateEmotion computes and
 * stores the mood and draws it; setCurrentMascot saves the chosen mascot and redraws it with the
 * last stored mood.
 */
package com.velbetra.drinkwater.UI;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.MascotSelectActivity;

import unnamed.IntakeLog;
import unnamed.Mascot;
import unnamed.MascotMood;
import unnamed.HelpHintGate;
import unnamed.WaterMainFragment;
import unnamed.WaterPreferences;

public final class EmotionImageView extends ImageView {
    /**
     * Null until updateEmotion has run, so setCurrentMascot called before then passes null to
     * getMoodImage.
     */
    private MascotMood mood;

    public EmotionImageView(Context context) {
        super(context);
    }

    public EmotionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentMascot(Mascot mascot) {
        WaterPreferences.getInstance().setCurrentEmotionSet(mascot);
        setImageResource(mascot.getMoodImage(mood));
    }

    public void updateEmotion(IntakeLog record, boolean isFat) {
        float fraction = record.getFraction(WaterPreferences.getInstance().getDailyGoal());
        // fraction is raw progress toward the daily goal; the scaled value drives most thresholds
        // below, while the SPORT check uses the raw fraction.
        float dailyGoalFraction = WaterPreferences.getInstance().getScaledAmount(fraction, record.getConsumed());
        Mascot set = WaterPreferences.getInstance().getCurrentEmotionSet();

        // The first matching branch wins, so achievements beat sleep and sleep beats FAT; a scaled
        // value of 0.3 outside the first day gives BAD even on an active day.
        if (WaterPreferences.getInstance().hasRecentAchievements()) {
            mood = MascotMood.ACHIEVEMENT;
        } else if (!WaterPreferences.getInstance().isNowInPeriod()) {
            mood = MascotMood.SLEEP;
        } else if (isFat) {
            mood = MascotMood.FAT;
        } else if (dailyGoalFraction < 0.1f && !WaterPreferences.getInstance().isFirstDay()) {
            mood = MascotMood.TERRIBLE;
        } else if (dailyGoalFraction < 0.5f && !WaterPreferences.getInstance().isFirstDay()) {
            mood = MascotMood.BAD;
        } else if (WaterPreferences.getInstance().isActiveDay() && fraction < 1.0f) {
            mood = MascotMood.SPORT;
        } else if (dailyGoalFraction < 0.8f) {
            // A scaled value of 0.9 gives GOOD, and 1.2 or more gives HAPPY.
            mood = MascotMood.NORMAL;
        } else if (dailyGoalFraction < 1.2f) {
            mood = MascotMood.GOOD;
        } else {
            mood = MascotMood.HAPPY;
        }

        setImageResource(set.getMoodImage(mood));
    }

    public void setupInitialSettings(WaterMainFragment fragment) {
        // The fragment itself acts as the touch listener.
        setOnTouchListener(fragment);
        setOnLongClickListener(v -> onMascotLongClick(fragment, v));
    }

    private boolean onMascotLongClick(WaterMainFragment fragment, View view) {
        // Needs the fragment's view to exist and contain the hint view; the hint is hidden before
        // the chooser opens, and returning true consumes the long press.
        View helpLongClickToPoring = fragment.getView().findViewById(R.id.help_long_click_to_poring);
        if (helpLongClickToPoring.getVisibility() == VISIBLE) {
            helpLongClickToPoring.setVisibility(GONE);
        }
        HelpHintGate.dismissLongClickToPoringHint();
        getContext().startActivity(new Intent(getContext(), MascotSelectActivity.class));
        return true;
    }
}
