/*
 * Handles the confirm button of an amount dialog. It stores the typed text under the preference's
 * key, tagged with the current liquid unit id, then has the settings activity redraw its goal and
 * potable summaries.
 */
package unnamed;

import android.content.DialogInterface;
import android.preference.Preference;
import android.widget.EditText;

import com.velbetra.drinkwater.Activity.SettingsActivity;

/**
 * Saves an amount typed on the older settings screen in the current volume unit; an empty field
 * is saved as 0.
 */
public class LiquidDialogListener implements DialogInterface.OnClickListener {
    private final EditText edit;
    private final Preference preference;
    private final SettingsActivity activity;

    public LiquidDialogListener(EditText edit, Preference preference, SettingsActivity activity) {
        this.edit = edit;
        this.preference = preference;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only emptiness is checked here; any other text is passed on exactly as typed.
        String value = edit.getText().toString();
        if (value.isEmpty()) {
            value = "0";
        }
        WaterPreferences preferences = WaterPreferences.getInstance();
        preferences.saveSetting(preferences.getLiquidUnitId(), preference.getKey(), value);
        // Both summaries are refreshed after the save, so they read the stored value.
        activity.updateGoalSummaries();
        activity.updatePotableSummaries();
    }
}
