/*
 * Number-entry dialog for the volume setting named by the preference key, shown in the current
 * liquid unit. OK saves the typed value through WaterPreferences, after which the fragment
 * recomputes goals and refreshes its drink preferences. Cancel leaves everything unchanged.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.preference.Preference;

import com.velbetra.aquareminder.R;

public class LiquidUnitDialog {

    public static void show(final GeneralSettingsFragment fragment, final Preference preference) {
        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        View dialogLayout = inflater.inflate(R.layout.liquid_unit_layout, null);

        final EditText editText = dialogLayout.findViewById(R.id.valueEdit);
        final int unit = WaterPreferences.getInstance().getLiquidUnitId();
        String key = preference.getKey();
        // Prefilled with the stored value for this unit, with 500 as the default.
        String val = WaterPreferences.getInstance().getSettingInUnit(unit, key, "500");
        editText.setText(val);
        editText.setSelection(editText.getText().length());
        // TYPE_CLASS_NUMBER takes digits only, so the saved text is a whole number.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(preference.getTitle());
        builder.setPositiveButton(R.string.ok_ready, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The unit is read again when OK is pressed rather than taken from when the dialog
                // opened.
                final int unit = WaterPreferences.getInstance().getLiquidUnitId();
                String val = editText.getText().toString();
                // An empty field is saved as 0.
                if (val.isEmpty())
                    val = "0";

                WaterPreferences.getInstance().saveSetting(unit, preference.getKey(), val);

                fragment.updateGoals();
                fragment.refreshDrinkPrefs();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setView(dialogLayout);
        dialog.setCancelable(true);
        dialog.show();
    }
}
