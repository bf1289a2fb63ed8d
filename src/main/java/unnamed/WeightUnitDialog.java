/*
 * Weight-entry dialog with one picker for the whole part and one for tenths, in the weight unit
 * stored when it opens. On OK a changed value is saved, written out in kilograms through
 * GoogleFitHelper, shown as the preference summary, and the fragment's goals are recomputed.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.preference.Preference;

import com.velbetra.aquareminder.R;

public class WeightUnitDialog {

    public static void show(final GeneralSettingsFragment fragment, final Preference preference) {

        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        View dialogLayout = inflater.inflate(R.layout.weight_unit_layout, null);
        final NumberPicker numberPickerInt = dialogLayout.findViewById(R.id.numberPickerInt);
        final NumberPicker numberPickerDecimal = dialogLayout.findViewById(R.id.numberPickerDecimal);
        TextView textView = dialogLayout.findViewById(R.id.unit_name);
        final int unit = WaterPreferences.getInstance().getWeightUnit();
        textView.setText(WaterPreferences.getInstance().getWeightUnitLabelRes());
        final float weight = WaterPreferences.getInstance().getWeight();
        // Splits the weight, rounded to tenths, into whole part and tenths. Example: 72.5 gives
        // major 72, minor 5, and 72.1f (72.0999...) gives 72 and 1.
        int minorPart = Math.round(weight * 10) % 10;
        int majorPart = Math.round(weight * 10) / 10;
        // The whole-part range depends on the unit: 1 to 400 for the kg unit, and 1 to 1000
        // otherwise.
        if (unit == R.id.kgUnit) {
            numberPickerInt.setMinValue(1);
            numberPickerInt.setMaxValue(400);

        } else {
            numberPickerInt.setMinValue(1);
            numberPickerInt.setMaxValue(1000);
        }
        numberPickerDecimal.setMinValue(0);
        numberPickerDecimal.setMaxValue(9);
        numberPickerInt.setValue(majorPart);
        numberPickerDecimal.setValue(minorPart);

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(preference.getTitle());
        builder.setPositiveButton(R.string.ok_ready, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: pickers at 72 and 5 give 72 + 5 / 10f = 72.5.
                float value = numberPickerInt.getValue() + numberPickerDecimal.getValue() / 10f;
                // An unchanged value returns early, so nothing is saved, sent or recomputed.
                if (value == weight)
                    return;

                // Saved under the unit read when the dialog opened; Fit takes it in kg.
                WaterPreferences.getInstance().setWeight(unit, value);
                GoogleFitHelper.writeWeight(WaterPreferences.getInstance().getWeightInUnit(R.id.kgUnit), fragment.getContext());
                // The summary shows the number alone, without a unit label, for example 72.5.
                preference.setSummary(String.valueOf(value));
                fragment.updateGoals();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setView(dialogLayout);
        dialog.show();
    }
}
