/*
 * Shows a card with a streak medal and text describing the record, hidden until bindAchievement
 * receives non-zero data. The medal is picked from fixed day thresholds, and the text varies with
 * whether a record was set today. Background setters are sent to the inner container, so styling
 * lands on the visible card rather than the outer frame.
 */
package com.velbetra.drinkwater.UI;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetra.aquareminder.R;

public class AchievementView extends FrameLayout {

    private View container;
    private TextView coloredText;
    private TextView infoText;
    private ImageView medal;

    public AchievementView(Context context) {
        super(context);

        initViews();
    }

    public AchievementView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public AchievementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AchievementView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews();
    }

    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.achievement_view, this, true);

        medal = (ImageView) findViewById(R.id.image);
        coloredText = (TextView) findViewById(R.id.text_colored);
        infoText = (TextView) findViewById(R.id.text_info);
        container = findViewById(R.id.container);
        // Starts hidden, so nothing shows before the first bind.
        container.setVisibility(GONE);
    }

    public void bindAchievement(int recordDayLength, int previousRecord, boolean recordToday) {
        // Stays hidden only when both values are zero. A zero length with a non-zero previous
        // record still shows the card, with the zero medal and cheer-up text.
        if (recordDayLength == 0 && previousRecord == 0) {
            container.setVisibility(GONE);
            return;
        }

        container.setVisibility(VISIBLE);
        // Thresholds run from highest to lowest, so the largest reached one wins: 12 gives
        // medal_10 and 365 or more gives medal_365.
        if (recordDayLength >= 365) {
            medal.setImageResource(R.drawable.medal_365);
        } else if (recordDayLength >= 100) {
            medal.setImageResource(R.drawable.medal_100);
        } else if (recordDayLength >= 30) {
            medal.setImageResource(R.drawable.medal_30);
        } else if (recordDayLength >= 21) {
            medal.setImageResource(R.drawable.medal_21);
        } else if (recordDayLength >= 14) {
            medal.setImageResource(R.drawable.medal_14);
        } else if (recordDayLength >= 10) {
            medal.setImageResource(R.drawable.medal_10);
        } else if (recordDayLength >= 7) {
            medal.setImageResource(R.drawable.medal_7);
        } else if (recordDayLength >= 5) {
            medal.setImageResource(R.drawable.medal_5);
        } else if (recordDayLength >= 3) {
            medal.setImageResource(R.drawable.medal_3);
        } else if (recordDayLength >= 1) {
            medal.setImageResource(R.drawable.medal_1);
        } else {
            // Reached for lengths below 1, including zero when previousRecord is non-zero.
            medal.setImageResource(R.drawable.stats_medal_0);
        }


        // A record set today takes precedence over the days-in-row text, whatever the length.
        if (recordToday) {
            coloredText.setVisibility(VISIBLE);
            coloredText.setText(R.string.records_beaten_1);
            coloredText.setTextColor(getResources().getColor(R.color.achievement_orange));
            infoText.setText(getResources().getString(R.string.records_beaten_2, String.valueOf(recordDayLength)));
        } else if (recordDayLength!=0) {
            coloredText.setVisibility(VISIBLE);
            coloredText.setText(R.string.records_days_in_row_1);
            coloredText.setTextColor(getResources().getColor(R.color.achievement_blue));
            infoText.setText(getResources().getString(R.string.records_days_in_row_2, String.valueOf(recordDayLength), String.valueOf(previousRecord)));
        } else {
            // Hidden only here; the other branches set it visible again because the same view can
            // be bound more than once.
            coloredText.setVisibility(GONE);
            infoText.setText(getResources().getString(R.string.records_cheer_up));
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Redirected to the inner container, so the outer FrameLayout's own background stays
        // unchanged.
        container.setBackgroundResource(resid);
    }

    @Override
    public void setBackgroundColor(int color) {
        container.setBackgroundColor(color);
    }
}
