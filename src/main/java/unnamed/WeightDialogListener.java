/*
 * Click listener for the older settings screen's weight dialog. It parses the typed text and
 * stores it through the shared WaterPreferences, converted from the dialog's unit to kg. It then
 * shows the typed value as the preference summary and asks the activity to refresh its goal
 * summaries.
 */
package unnamed;

import android.content.DialogInterface;
import android.preference.Preference;
import android.widget.EditText;

import com.velbetra.drinkwater.Activity.SettingsActivity;

/**
 * Saves a weight typed on the older settings screen in the unit the dialog was opened with; an
 * empty field leaves the weight as it was.
 */
public class WeightDialogListener implements DialogInterface.OnClickListener {
    private final EditText edit;
    private final int weightUnit;
    private final Preference preference;
    private final SettingsActivity activity;

    public WeightDialogListener(EditText edit, int weightUnit, Preference preference, SettingsActivity activity) {
        this.edit = edit;
        this.weightUnit = weightUnit;
        this.preference = preference;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = edit.getText().toString();
        if (text.isEmpty()) {
            return;
        }
        // Only an empty field is skipped. The summary shows the number exactly as typed, not the
        // rounded value that getWeightInUnit reads back later.
        float weight = Float.parseFloat(text);
        WaterPreferences.getInstance().setWeight(weightUnit, weight);
        preference.setSummary(String.valueOf(weight));
        activity.updateGoalSummaries();
    }
}
