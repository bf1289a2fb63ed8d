/*
 * A scrolling row of colour swatches built by setColors. Each swatch gets its index and this view,
 * so a click comes back through selectColor. setActiveIndex keeps one swatch active, scrolls it to
 * the centre and reports the index and colour to the listener. setColors must run before
 * setActiveIndex, which reads the swatch list.
 */
package com.velbetra.drinkwater.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import unnamed.ColorItemView;

/**
 * Horizontal strip with one swatch per colour, in the order given, so a list index is the
 * colour's index. Setting the active index also tells the listener, which is how the colour is
 * first applied.
 */
public class ColorListView extends HorizontalScrollView {
    /**
     * The scroll view's only child; swatches are added here, not to the scroll view.
     */
    private final LinearLayout colorList;
    private final ArrayList<ColorItemView> colorViews = new ArrayList<>();
    /**
     * Starts at 0, so the first setActiveIndex clears swatch 0 before it activates the target.
     */
    private int activeIndex = 0;
    private OnColorActiveChangedListener listener;

    public ColorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorList = new LinearLayout(context);
        colorList.setOrientation(LinearLayout.HORIZONTAL);
        addView(colorList);
    }

    public void setColors(int[] colors) {
        // Cleared first, so a second call replaces the swatches instead of appending; activeIndex
        // is left as it was.
        colorList.removeAllViews();
        colorViews.clear();
        for (int i = 0; i < colors.length; i++) {
            ColorItemView view = new ColorItemView(getContext(), colors[i], i, this);
            colorList.addView(view);
            colorViews.add(view);
        }
    }

    /**
     * The index must be 0 to count-1. The old swatch is cleared first, so reselecting the same
     * index still ends active.
     */
    public void setActiveIndex(int index) {
        colorViews.get(activeIndex).setInactive();
        ColorItemView view = colorViews.get(index);
        view.setActive();
        activeIndex = index;
        // Deferred so the scroll uses the laid-out position of the swatch.
        post(() -> smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0));
        // Called even when the index has not changed.
        if (listener != null) listener.onColorActiveChanged(index, view.getColor());
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    /**
     * A swatch was clicked.
     */
    public void selectColor(int position) {
        setActiveIndex(position);
    }

    public void setOnColorActiveChangedListener(OnColorActiveChangedListener listener) {
        this.listener = listener;
    }

    public interface OnColorActiveChangedListener {
        void onColorActiveChanged(int index, int color);
    }
}
