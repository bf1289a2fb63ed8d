/*
 * Builds a horizontal row of capacity item views, one per ContainerType constant in declaration
 * order, so each row index equals its type's ordinal, and tracks which one is active. Item views
 * report taps through onCapacitySelected, which passes them to setActiveIndex; that swaps the
 * active and inactive states, stores the index and scrolls the chosen item into view after layout.
 * An overlay, shown by setDisableCapacities, starts after the first two items; while it is
 * visible, taps on later items are ignored and taps on the overlay go to the disabled-zone
 * listener.
 */
package com.velbetra.drinkwater.UI;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velbetra.aquareminder.R;

import java.util.ArrayList;

import unnamed.ContainerType;
import unnamed.DrinkCapacityItemView;

public class DrinkCapacityListView extends LinearLayout {
    private LinearLayout capacityList;
    private HorizontalScrollView scrollView;
    private ConstraintLayout overlay;
    /**
     * List index i holds the view built for ContainerType.values()[i], which getActive and
     * setActive rely on.
     */
    private final ArrayList<DrinkCapacityItemView> capacityViews = new ArrayList<>();
    /**
     * Starts at 0, but no item is marked active until setActiveIndex runs; the first call clears
     * item 0 before activating its target.
     */
    private int activeIndex = 0;
    private OnClickListener disabledZoneClickListener;

    public DrinkCapacityListView(Context context) {
        super(context);
        initView(null);
    }

    public DrinkCapacityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public DrinkCapacityListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.horizontal_list_capacities, this, true);
        capacityList = findViewById(R.id.list);
        scrollView = findViewById(R.id.scroll);
        overlay = findViewById(R.id.overlay);

        overlay.setOnClickListener(this::onOverlayClick);

        for (int i = 0; i < ContainerType.values().length; i++) {
            ContainerType type = ContainerType.values()[i];
            DrinkCapacityItemView view = new DrinkCapacityItemView(getContext(), i, type, this);
            capacityList.addView(view);
            capacityViews.add(view);
        }

        // Posted because item widths stay 0 until the row has been laid out, so measuring now
        // would give a margin of 0.
        capacityList.post(this::updateOverlayMargin);
    }

    private void onOverlayClick(View view) {
        // The listener receives null rather than the overlay view.
        if (disabledZoneClickListener != null) disabledZoneClickListener.onClick(null);
    }

    // The overlay starts after the first two capacities, which stay selectable.
    private void updateOverlayMargin() {
        int width = 0;
        // Needs at least two items, or get throws IndexOutOfBoundsException; widths of 120 and 140
        // px give a margin of 260 px.
        for (int i = 0; i < 2; i++) width += capacityViews.get(i).getWidth();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) overlay.getLayoutParams();
        params.leftMargin = width;
        overlay.setLayoutParams(params);
    }

    public void setDisableCapacities(boolean disable) {
        overlay.setVisibility(disable ? VISIBLE : GONE);
    }

    public void setColor(int color) {
        for (DrinkCapacityItemView item : capacityViews) item.setColor(color);
    }

    public void setActive(ContainerType type) {
        setActiveIndex(type.ordinal());
    }

    public void setActiveIndex(int index) {
        // The old item is cleared before the new one is set, so when index equals activeIndex that
        // item ends up active; an out-of-range index throws only after the old item has already
        // been cleared.
        capacityViews.get(activeIndex).setInactive();
        capacityViews.get(index).setActive();
        activeIndex = index;
        // Posted so the scroll measures the item after any pending layout.
        scrollView.post(() -> scrollToCapacity(index));
    }

    private void scrollToCapacity(int index) {
        DrinkCapacityItemView view = capacityViews.get(index);
        // The rectangle is in the item's own coordinates, and the parent scroll view scrolls to
        // show it; false means the scroll need not be immediate.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), false);
    }

    public ContainerType getActive() {
        return ContainerType.values()[activeIndex];
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    /**
     * Reads the type from the item view, while getActive maps the index through values(); the two
     * agree because items are created in ordinal order.
     */
    public ContainerType getActiveCapacityType() {
        return capacityViews.get(activeIndex).getCapacityType();
    }

    public void onCapacitySelected(int index, ContainerType type) {
        // While the overlay is visible only indexes 0 and 1 can be chosen; a tap on index 3
        // returns without changing the active item.
        if (overlay.getVisibility() == VISIBLE) {
            if (index >= 2) return;
        }
        setActiveIndex(index);
    }

    public void setOnDisabledZoneClickListener(OnClickListener listener) {
        disabledZoneClickListener = listener;
    }
}
