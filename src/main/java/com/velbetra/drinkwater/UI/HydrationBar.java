/*
 * Slider built from a bar background, a draggable thumb and an optional red zone with a buy image.
 * The thumb's left margin is its position in pixels, clamped to the bar width; the value is
 * derived from it over 200 steps and mapped to -100..100, and changeListener fires only when that
 * value changes. With the red zone enabled, dragging cannot put the thumb left of 30 steps (value
 * -70), and taps on the red zone or buy image go to the red-zone listener. Sizes depend on the
 * laid-out width, so the initial value and red zone width are applied in a post after layout.
 */
package com.velbetra.drinkwater.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velbetra.aquareminder.R;

public class HydrationBar extends ConstraintLayout {
    private ImageView barBackground;
    private ImageView progress;
    private ImageView thumb;
    private ImageView redZone;
    private ImageView buyImage;
    private LayoutParams thumbParams;
    /**
     * Pixel offset of the thumb's left edge from the bar's left edge, kept within 0..bar width.
     */
    private int thumbPos = 0;
    private boolean redZoneEnabled = true;
    /**
     * Last value passed to setValue, reapplied once the bar has a width.
     */
    private int value = 0;
    /**
     * Last value reported to changeListener, used to suppress repeated reports.
     */
    private int lastValue = 0;
    private ChangeListener changeListener;
    private OnClickListener redZoneClickListener;

    public HydrationBar(Context context) {
        super(context);
        initView(null);
    }

    public HydrationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public HydrationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.hydration_bar, this, true);

        barBackground = findViewById(R.id.bar_bg);
        redZone = findViewById(R.id.bar_red_zone);
        progress = findViewById(R.id.bar_progress);
        thumb = findViewById(R.id.thumb);
        buyImage = findViewById(R.id.image_buy);

        thumbParams = (LayoutParams) thumb.getLayoutParams();

        thumb.setOnTouchListener(new OnTouchListener() {
            private int downOffset;
            private int lastPos = -1;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Distance of the finger from the thumb's centre at press time, so later moves
                    // don't make the thumb jump under the finger.
                    downOffset = Math.round(event.getRawX() - thumb.getX() - thumb.getWidth() / 2);
                }
                int pos = Math.round((int) event.getRawX() - barBackground.getX());
                // Both branches give pos = raw X - bar X - downOffset, whatever the sign of
                // downOffset.
                if (downOffset > 0) pos -= downOffset;
                else pos += Math.abs(downOffset);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastPos = pos;
                    return true;
                }

                // With the red zone enabled, a position left of 30 steps pins the thumb at the
                // zone edge and resets lastPos there, so the next move is measured from that edge.
                if (redZoneEnabled && pos < getMinThumbPos()) {
                    if (pos == getMinThumbPos()) return true;
                    lastPos = getMinThumbPos();
                    setThumbPos(getMinThumbPos());
                    return true;
                }

                // Moves past either end are ignored while the thumb already sits at that end.
                if (pos < 0 && thumbPos == 0) {
                    return true;
                }

                if (pos > barBackground.getWidth() && thumbPos == barBackground.getWidth()) {
                    return true;
                }

                if (lastPos == pos) return true;

                // The thumb moves by the finger's change since the last event, not to its absolute
                // spot: lastPos 100, pos 112 and thumbPos 80 give 92.
                int newPos = lastPos > pos ? thumbPos - (lastPos - pos) : thumbPos + (pos - lastPos);
                lastPos = pos;
                setThumbPos(newPos);
                return true;
            }
        });

        OnClickListener redZoneClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HydrationBar.this.redZoneClickListener != null) {
                    // The outer listener receives null rather than the tapped view.
                    HydrationBar.this.redZoneClickListener.onClick(null);
                }
            }
        };
        redZone.setOnClickListener(redZoneClickListener);
        buyImage.setOnClickListener(redZoneClickListener);

        // Posted because the bar width is 0 until layout, which would make every step size 0.
        post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
                LayoutParams params = (LayoutParams) redZone.getLayoutParams();
                // The red zone covers 30 of 200 steps; a 400 px bar gives 2 px per step and a 60
                // px zone.
                params.width = (int) (getItemSize() * 30);
                redZone.setLayoutParams(params);
            }
        });
    }

    public void setRedZoneEnable(boolean enable) {
        redZoneEnabled = enable;
        if (redZoneEnabled) {
            redZone.setVisibility(View.VISIBLE);
            buyImage.setVisibility(View.VISIBLE);
        } else {
            redZone.setVisibility(View.GONE);
            buyImage.setVisibility(View.GONE);
        }
    }

    private int getMinThumbPos() {
        return redZoneEnabled ? (int) (getItemSize() * 30) : 0;
    }

    // The bar is split into 200 steps.
    private float getItemSize() {
        // Returns 0 before layout; getValue then computes 0 / 0, and Math.round of NaN gives 0, so
        // the value reads -100.
        return barBackground.getWidth() / 200f;
    }

    private void setThumbPos(int pos) {
        // Clamps to the bar: -5 becomes 0, and 450 on a 400 px bar becomes 400.
        if (pos < 0) pos = 0;
        else if (pos > barBackground.getWidth()) pos = barBackground.getWidth();

        thumbPos = pos;
        thumbParams.leftMargin = thumbPos;
        thumb.setLayoutParams(thumbParams);

        // Reports only on change, so dragging within one step fires nothing.
        if (lastValue == getValue()) return;
        lastValue = getValue();
        if (changeListener != null) changeListener.changed(getValue());
    }

    // Value ranges from -100 to 100.
    public int getValue() {
        // With a 400 px bar, thumbPos 150 is 75 steps, giving -25.
        int value = Math.round(thumbPos / getItemSize());
        if (value > 200) value = 200;
        return value - 100;
    }

    public void setValue(int value) {
        // Stored so the post in initView can reapply it after layout.
        this.value = value;
        // Value 20 on a 400 px bar gives 2 * 120 = 240 px.
        int thumbPos = (int) (getItemSize() * (value + 100));
        setThumbPos(thumbPos > barBackground.getWidth() ? barBackground.getWidth() : thumbPos);
    }

    public interface ChangeListener {
        void changed(int value);
    }

    public void setOnRedZoneClickListener(OnClickListener listener) {
        redZoneClickListener = listener;
    }

    public void setOnChangedListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
