/*
 * Lets the user choose a serving volume for one drink type. The volume is saved only when it
 * changed, and the drink is logged unless this is a settings edit. The constructor looks up the
 * drink, fills the name, hydration percentage and picker, and registers the OK handler. That
 * handler turns the picker index back into an Amount and compares it with the stored capacity.
 * When they differ it updates the drink in place and through the database holder, then refreshes
 * labels, settings preferences and widgets.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.MainTabActivity;

public final class CapacityDialog {
    /**
     * This is the instance the holder returned, so changes made to it here are seen by everything
     * else holding that object.
     */
    private DrinkItem drink;

    public CapacityDialog(
            final MainTabActivity activity,
            final int type,
            final boolean edit) {
        drink = DrinkDatabaseHolder.getInstance().getDrink(type);
        // An unknown type shows nothing. No handler is registered, so onCapacityPicked never runs
        // with a null drink.
        if (drink == null) {
            return;
        }

        VolumeUnit volumeUnit = UnitPreferences.getVolumeUnit();

        View dialogView = activity.getLayoutInflater().inflate(R.layout.capacity_drink_dialog, null);

        final TextView drinkName = dialogView.findViewById(R.id.name);
        final TextView hydroValue = dialogView.findViewById(R.id.hydro);
        final TextView infoView = dialogView.findViewById(R.id.info);
        final NumberPicker numberPicker = dialogView.findViewById(R.id.numberPicker);

        String[] displayedValues = VolumeLabels.getLabels(activity, volumeUnit);
        // The picker starts at the drink's current capacity as a 1-based label index.
        int value = VolumeLabels.toIndex(drink.getCapacity(), volumeUnit);

        if (edit) {
            infoView.setText(R.string.change_capacity);
        }

        drink.bindName(drinkName);

        hydroValue.setText("(hydro = " + drink.getHydroAmount() + "%)");

        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(displayedValues.length);
        numberPicker.setDisplayedValues(displayedValues);
        numberPicker.setValue(value);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.ok_ready, (dialog, which) -> onCapacityPicked(numberPicker, volumeUnit, edit, activity, dialog, which));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void onCapacityPicked(
            NumberPicker numberPicker,
            VolumeUnit volumeUnit,
            boolean edit,
            MainTabActivity activity,
            DialogInterface dialog,
            int which) {
        Amount capacity = VolumeLabels.fromAmount(numberPicker.getValue(), volumeUnit);
        // The comparison uses getDisplayAmount(), so two amounts with the same displayed value
        // count as unchanged and nothing is saved.
        if (drink.getCapacity().getDisplayAmount() != capacity.getDisplayAmount()) {
            // The capacity is changed through a builder copy, then written back into the same
            // object. updateDrink receives only the id, so this in-place copy must happen first.
            DrinkBuilder builder = drink.toBuilder();
            builder.setCapacity(capacity);
            drink.copyFrom(builder);

            DrinkDatabaseHolder.getInstance().updateDrink(drink.getTypeId());
        }

        // Only a drink chosen on the water screen (not a settings edit) is logged.
        if (!edit) {
            activity.getWaterFragment().addDrink(drink.getTypeId());
        }

        // The drink labels, settings and widgets refresh even when the capacity did not change.
        activity.refreshDrinkLabels();
        activity.getSettingsFragment().refreshDrinkPrefs();
        WaterReminder.refreshWidgets(activity);
    }
}
