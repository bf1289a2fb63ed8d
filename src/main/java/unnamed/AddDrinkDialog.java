/*
 * Logs a drink at a timestamp fixed by the caller, for one profile, through a dialog with a drink
 * spinner and a volume picker. The constructor builds parallel name and id arrays, so a spinner
 * position maps straight to a drink type id. On OK the choice is read back and sent to a check
 * step. That step routes some types through the caffeine questions before saving. Saving stores
 * both the raw and the hydration-scaled amount, broadcasts a refresh, notifies the listener and
 * syncs progress.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.velbetra.aquareminder.R;

import java.util.TreeMap;

public final class AddDrinkDialog {
    private final Activity activity;
    private final WaterDatabase drinkHistory;
    private final int profileId;
    /**
     * mode and timestamp are passed unchanged to insertEntry; this dialog never edits either.
     */
    private final int mode;
    private final long timestamp;
    private final DrinkAddedListener listener;

    public AddDrinkDialog(
            Activity activity,
            WaterDatabase drinkHistory,
            int profileId,
            int mode,
            long timestamp,
            DrinkAddedListener listener) {
        this.activity = activity;
        this.drinkHistory = drinkHistory;
        this.profileId = profileId;
        this.mode = mode;
        this.timestamp = timestamp;
        this.listener = listener;

        VolumeUnit volumeUnit = UnitPreferences.getVolumeUnit();

        TreeMap<Integer, DrinkItem> visibleDrinks = DrinkDatabaseHolder.getInstance().getVisibleDrinks(false);

        // One slot larger than the visible list: slot 0 holds drink 1, and the visible drinks
        // follow in TreeMap key order. Array index equals spinner position.
        String[] drinksArray = new String[visibleDrinks.size() + 1];
        int[] idsArray = new int[visibleDrinks.size() + 1];
        DrinkItem defaultDrink = DrinkDatabaseHolder.getInstance().getDrink(1);
        drinksArray[0] = defaultDrink.getName(activity);
        idsArray[0] = defaultDrink.getTypeId();
        int i = 1;
        for (DrinkItem drink : visibleDrinks.values()) {
            drinksArray[i] = drink.getName(activity);
            idsArray[i++] = drink.getTypeId();
        }

        ArrayAdapter<String> adapterResult = new ArrayAdapter<>(activity, R.layout.spinner_item, drinksArray);

        View dialogView = activity.getLayoutInflater().inflate(R.layout.add_history_drink_dialog, null);

        final Spinner drinkSpinner = dialogView.findViewById(R.id.drink_list);
        final NumberPicker amountPicker = dialogView.findViewById(R.id.picker_capacity);
        final NumberPicker datePicker = dialogView.findViewById(R.id.picker_date);

        String[] displayedValues = VolumeLabels.getLabels(activity, volumeUnit);
        // The picker starts at the default drink's capacity, converted into the same 1-based label
        // index the picker uses.
        int value = VolumeLabels.toIndex(defaultDrink.getCapacity(), volumeUnit);

        drinkSpinner.setAdapter(adapterResult);

        // The values run from 1 to the label count, so getValue() is a 1-based index into
        // displayedValues.
        amountPicker.setMinValue(1);
        amountPicker.setMaxValue(displayedValues.length);
        amountPicker.setDisplayedValues(displayedValues);

        // The date picker is hidden because the entry time always comes from the constructor's
        // timestamp.
        datePicker.setVisibility(View.GONE);

        amountPicker.setValue(value);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.ok_ready, (dialog, which) -> onPositiveClick(amountPicker, volumeUnit, idsArray, drinkSpinner, dialog, which));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void onPositiveClick(
            NumberPicker amountPicker,
            VolumeUnit volumeUnit,
            int[] typeIds,
            Spinner drinkSpinner,
            DialogInterface dialog,
            int which) {
        Amount amount = VolumeLabels.fromAmount(amountPicker.getValue(), volumeUnit);
        // The spinner starts at position 0, so without a change the drink with id 1 is logged.
        int typeId = typeIds[drinkSpinner.getSelectedItemPosition()];
        addDrinkChecked(typeId, amount, DrinkDatabaseHolder.getInstance().getDrink(typeId));
    }

    private void addDrinkChecked(
            final int typeId,
            final Amount amount,
            final DrinkItem drink) {
        // drink types that go through the caffeine questions first
        if (typeId == 5
                || typeId == 6
                || typeId == 8
                || typeId == 16) {
            // Only when checkPotablesIntro() returns true is saving moved into the caffeine
            // dialog's onFinished. The return keeps the drink from being saved twice, and nothing
            // is saved until that dialog finishes.
            if (WaterPreferences.getInstance().checkPotablesIntro()) {
                CaffeineDialog.show(activity, new CaffeineDialog.CaffeineCallback() {
                    @Override
                    public void onFinished() {
                        saveDrink(typeId, amount, drink);
                    }
                });

                return;
            }
        }

        saveDrink(typeId, amount, drink);
    }

    private void saveDrink(
            final int typeId,
            final Amount amount,
            final DrinkItem drink) {
        // The stored hydration amount is the picked amount scaled by the drink's own factor; the
        // raw amount is stored alongside it.
        Amount hydroAmount = drink.scale(amount);
        drinkHistory.insertEntry(typeId, profileId, amount, hydroAmount, mode, timestamp, true);

        // The broadcast and listener run only after insertEntry, so anything that reloads history
        // sees the new row.
        this.activity.sendBroadcast(new Intent("com.velbetra.aquareminderMain.NOTIFICATION"));
        listener.added();
        ProgressSync.syncProgress();
    }

    public interface DrinkAddedListener {
        void added();
    }
}
