/*
 * Moves the second child with translationY only, so the panel's layout position never changes and
 * the offset is worked out from its height. setPanelState stores the state, applies the offset and
 * tells the listeners. onLayout applies the offset again, because the panel's height is known only
 * after layout. The panel starts collapsed.
 */
package com.velbetra.drinkwater.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout with a panel over its content: the first child is the content, the second the panel.
 * Expanded, the panel sits where the layout places it; anchored, it is moved down by half its
 * height; collapsed, by all of it, out of sight.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED
    }

    public interface PanelListener {
        void onPanelStateChanged();
    }

    /**
     * Told after every change of state; setting the state it already has tells nobody.
     */
    public final List<PanelListener> listeners = new ArrayList<>();
    private PanelState panelState = PanelState.COLLAPSED;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        if (state == panelState) {
            return;
        }
        panelState = state;
        offsetPanel();
        // Loops over a copy, so a listener may add or remove listeners while it is being told.
        for (PanelListener listener : new ArrayList<>(listeners)) {
            listener.onPanelStateChanged();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        offsetPanel();
    }

    private void offsetPanel() {
        View panel = getChildAt(1);
        if (panel == null) {
            return;
        }
        // Zero before the first layout, so every state gives an offset of 0 until onLayout runs.
        int height = panel.getHeight();
        switch (panelState) {
            case EXPANDED:
                panel.setTranslationY(0);
                break;
            case ANCHORED:
                // A 600 px panel moves down 300 px.
                panel.setTranslationY(height / 2f);
                break;
            // Reached only for COLLAPSED, the one state left.
            default:
                panel.setTranslationY(height);
        }
    }
}
