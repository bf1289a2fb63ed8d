/*
 * Reads the hint preference once when built and shows or hides the hint view to match. It hides
 * the hint for good as soon as the sliding panel reports EXPANDED. The touch fields are public
 * state held here for other code to read and write.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.UI.SlidingUpPanelLayout;

/**
 * The hint that the progress bar opens the statistics panel, and how far the user has come with
 * it. The hint shows until the bar has been touched once.
 */
public class PanelController {

    public enum TouchState {
        IDLE,
        TOUCHED
    }

    public TouchState touchState = TouchState.IDLE;
    public boolean touchHandled;
    public boolean hintHidden;
    public View hintView;

    public PanelController(final SlidingUpPanelLayout panel, Activity activity) {
        hintView = activity.findViewById(R.id.help_click_to_progress);
        // A cleared preference means the hint was already dealt with, so the hint starts hidden.
        hintHidden = !WaterPreferences.getInstance().isHelpClickToProgress();
        hintView.setVisibility(hintHidden ? View.GONE : View.VISIBLE);
        // Once the panel is open the hint has done its work.
        panel.listeners.add(new SlidingUpPanelLayout.PanelListener() {
            @Override
            public void onPanelStateChanged() {
                // Any other state change, such as collapsing, leaves the hint as it is. Nothing
                // here clears the preference.
                if (panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    hintHidden = true;
                    hintView.setVisibility(View.GONE);
                }
            }
        });
    }
}
