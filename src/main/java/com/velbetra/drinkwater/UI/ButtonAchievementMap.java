/*
 * Provides one day button for the streak map, with active and inactive layers and a top image. Its
 * day count and optional gift icon come from XML attributes, and the count is mapped to a
 * StreakLength. setActive shows exactly one layer. setCurrentDay picks the top image: the
 * current-day image first, then any gift icon, otherwise none. updateGiftIcon recomputes the icon
 * and reapplies that choice. Taps on the inner button go to a DayClickListener that receives the
 * button itself.
 */
package com.velbetra.drinkwater.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetra.aquareminder.R;

import unnamed.StreakLength;

public class ButtonAchievementMap extends LinearLayout {

    public interface DayClickListener {
        /**
         * Receives the button rather than a View, so handlers can call getDay directly.
         */
        void onClick(ButtonAchievementMap button);
    }

    private FrameLayout inactiveLayer;
    private FrameLayout activeLayer;
    private ImageView topImage;

    private StreakLength day;
    /**
     * -1 means no gift icon; setCurrentDay hides the top image when this holds and the day is not
     * current.
     */
    private int iconRes = -1;
    private boolean isCurrentDay = false;
    private int dayCount;

    private DayClickListener clickListener;

    public ButtonAchievementMap(Context context) {
        super(context);

        initViews(null);
    }

    public ButtonAchievementMap(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(attrs);
    }

    public ButtonAchievementMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(attrs);
    }

    public ButtonAchievementMap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.button_achievement_map, this, true);

        activeLayer = (FrameLayout) findViewById(R.id.active);
        inactiveLayer = (FrameLayout) findViewById(R.id.inactive);
        topImage = (ImageView) findViewById(R.id.image_top);
        TextView textAc = (TextView) findViewById(R.id.text_active);
        TextView textInac = (TextView) findViewById(R.id.text_inactive);

        // With no attributes, the defaults give 0 days and no icon.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ButtonAchievementMap, 0, 0);
        try {
            iconRes = a.getResourceId(R.styleable.ButtonAchievementMap_giftIcon, -1);
            dayCount = a.getInt(R.styleable.ButtonAchievementMap_dayCount, 0);
            String day = String.valueOf(dayCount);
            textAc.setText(day);
            textInac.setText(day);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }

        // The StreakLength is fixed here from the XML count and is what getDay returns to
        // listeners.
        day = StreakLength.fromDays(dayCount);

        // The click is bound to the inner view with id button, not to this layout.
        findViewById(R.id.button).setOnClickListener(this::onButtonClicked);
        // Starts inactive and not current; setCurrentDay(false) still shows an XML gift icon if
        // one was given.
        setActive(false);
        setCurrentDay(false);
    }

    private void onButtonClicked(View v) {
        // Taps are ignored until a DayClickListener is set.
        if (clickListener == null)
            return;

        clickListener.onClick(this);
    }

    public void updateGiftIcon(boolean hasSpecial, boolean hasHappyHours) {
        iconRes = -1;
        // Both flags pick the combined icon; neither leaves -1, which hides the top image unless
        // the day is current.
        if (hasSpecial && hasHappyHours) {
            iconRes = R.drawable.ic_gift_percent_combo;
        } else if (hasSpecial) {
            iconRes = R.drawable.ic_gift_3d;
        } else if (hasHappyHours) {
            iconRes = R.drawable.ic_percent_3d;
        }

        // Reapplies the current-day state so a new icon shows, unless the current-day image takes
        // precedence.
        setCurrentDay(isCurrentDay);
    }

    public void setActive(boolean active) {
        activeLayer.setVisibility(active ? VISIBLE : GONE);
        inactiveLayer.setVisibility(active ? GONE : VISIBLE);
    }

    /**
     * The flag is stored so that updateGiftIcon can reapply the same state after changing the
     * icon.
     */
    public void setCurrentDay(boolean current) {
        isCurrentDay = current;
        if (current) {
            topImage.setImageResource(R.drawable.poring_normal);
            topImage.setVisibility(VISIBLE);
        } else if (iconRes != -1) {
            topImage.setImageResource(iconRes);
            topImage.setVisibility(VISIBLE);
        } else {
            topImage.setVisibility(GONE);
        }
    }

    public StreakLength getDay() {
        return day;
    }

    /**
     * Overloads rather than overrides View.setOnClickListener, which still exists and would attach
     * to the outer layout instead of the inner button.
     */
    public void setOnClickListener(DayClickListener listener) {
        clickListener = listener;
    }
}
