/*
 * Screen for creating or editing a custom drink: its name, color, container size and hydration
 * percentage. An int extra "id" selects the drink to edit from DrinkDatabaseHolder, while 0 or no
 * extra means a new drink. UI edits set hasChanges, which makes cancel ask for confirmation. Save
 * fills a DrinkBuilder and either adds a new drink or copies into the edited one and updates it by
 * type id, then sets an "update" result before closing. The purchase state from WaterPreferences
 * decides whether the hydration red zone and some capacities are locked, and it is checked again
 * on resume.
 */
package com.velbetra.drinkwater.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.UI.ColorListView;
import com.velbetra.drinkwater.UI.DrinkCapacityListView;
import com.velbetra.drinkwater.UI.HydrationBar;

import unnamed.DrinkDatabaseHolder;
import unnamed.ConfirmDialogs;
import unnamed.BitmapUtils;
import unnamed.ColorPalette;
import unnamed.DrinkItem;
import unnamed.DrinkBuilder;
import unnamed.ContainerType;
import unnamed.UnlockReason;
import unnamed.WaterPreferences;
import unnamed.ScreenNavigator;
import androidx.fragment.app.FragmentActivity;

public class DrinkConstructorActivity extends FragmentActivity {

    /**
     * Set by text, hydration and color changes. showKeyboard clears it after onCreate has
     * finished, so listeners fired while initial values are filled in do not count as edits.
     */
    private boolean hasChanges = false;

    /**
     * 0 means create mode. Any other value is the id used to look up the drink and, on delete, to
     * remove it.
     */
    private int drinkId = 0;
    /**
     * Stays null in create mode or when no drink matches the id. The screen then runs as a new
     * drink with the delete controls hidden.
     */
    private DrinkItem editedDrink;

    private EditText nameInput;
    /**
     * The purchase state last applied to the UI. onResume compares it with the current state to
     * decide whether to lock or unlock the controls again.
     */
    private UnlockReason redZoneMode;
    private DrinkCapacityListView capacityList;
    private HydrationBar hydrationBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        redZoneMode = WaterPreferences.getInstance().getPurchaseState();

        drinkId = getIntent().getIntExtra("id", 0);
        if(drinkId != 0) {
            editedDrink = DrinkDatabaseHolder.getInstance().findDrink(drinkId);
        }

        // One listener serves both locked areas, so tapping either opens the purchase screen.
        View.OnClickListener redClickListener = v -> onRedZoneClick(v);

        setContentView(R.layout.constructor_layout);

        nameInput = (EditText) findViewById(R.id.name);

        ImageView butOk = (ImageView) findViewById(R.id.button_ok);
        ImageView butCancel = (ImageView) findViewById(R.id.button_cancel);

        ColorListView colorList = (ColorListView) findViewById(R.id.color_list);

        capacityList = (DrinkCapacityListView) findViewById(R.id.capacity_list);
        hydrationBar = (HydrationBar) findViewById(R.id.hydration_bar);
        TextView hydroText = (TextView) findViewById(R.id.hydro_value);
        ImageView lineDelete = (ImageView) findViewById(R.id.line_delete);
        TextView butDelete = (TextView) findViewById(R.id.button_delete);

        hydrationBar.setOnRedZoneClickListener(redClickListener);
        capacityList.setOnDisabledZoneClickListener(redClickListener);
        hydrationBar.setOnChangedListener((value) -> updateHydrationText(hydroText, value));

        colorList.setOnColorActiveChangedListener((index, color) -> onColorChanged(index, color));
        colorList.setColors(ColorPalette.PALETTE);

        // A new drink starts with the first color and capacity, 80 percent hydration and a dimmed
        // OK button. Delete is hidden because there is nothing to delete yet.
        if (editedDrink == null) {
            colorList.setActiveIndex(0);
            capacityList.setActiveIndex(0);
            butOk.setAlpha(0.5f);
            hydrationBar.setValue(80);

            lineDelete.setVisibility(View.GONE);
            butDelete.setVisibility(View.GONE);
        } else {
            colorList.setActiveIndex(editedDrink.getColorIndex());
            capacityList.setActive(editedDrink.getContainerType());
            hydrationBar.setValue(editedDrink.getHydroAmount());
            nameInput.setText(editedDrink.getName(getApplicationContext()));
        }
        updateRedZoneState();

        // When editing, setText runs before this filter is installed, so a stored name longer than
        // 20 characters can still appear. onSaveClick cuts it to 20.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(20);
        nameInput.setFilters(filterArray);

        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A name of only spaces counts as empty and keeps OK dimmed, matching the check in
                // onSaveClick. The alpha is only visual, so taps still reach onSaveClick.
                if (editable.toString().trim().length() == 0) {
                    butOk.setAlpha(0.5f);
                } else {
                    butOk.setAlpha(1f);
                }
                hasChanges = true;
            }
        });

        butCancel.setOnClickListener(v -> onCancelClick(v));
        butOk.setOnClickListener(v -> onSaveClick(colorList, v));
        butDelete.setOnClickListener(v -> onDeleteClick(v));

        // post defers this until after onCreate's work on the UI thread. As a result, the
        // hasChanges reset in showKeyboard comes after the listeners fired by the initial values.
        nameInput.post(() -> showKeyboard());
    }

    /**
     * Opens the purchase screen with the value WaterPreferences.invertPurchaseType() returns. It
     * needs no activity instance, so it is static.
     */
    private static void onRedZoneClick(View v) {
        ScreenNavigator.startPurchases(WaterPreferences.getInstance().invertPurchaseType());
    }

    private void updateHydrationText(TextView view, int value) {
        view.setText(getString(R.string.hidration_degree, value));
        hasChanges = true;
    }

    private void onColorChanged(int index, int color) {
        capacityList.setColor(color);
        hasChanges = true;
    }

    /**
     * With unsaved changes, closing waits for confirmation in a dialog. Otherwise the editor
     * closes at once without setting a result.
     */
    private void onCancelClick(View v) {
        if (hasChanges) {
            ConfirmDialogs.showExitConfirm(this,
                (dialog, which) -> onDiscardConfirmed(dialog, which));
        } else {
            closeEditor();
        }
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        closeEditor();
    }

    /**
     * Blank names are ignored. Names are trimmed and cut to 20 characters, so "  Green tea  " is
     * saved as "Green tea" and a 25-character name keeps its first 20.
     */
    private void onSaveClick(ColorListView colorList, View v) {
        String name = nameInput.getText().toString().trim();
        if (name.length() == 0) {
            return;
        }

        if (name.length() > 20) {
            name = name.substring(0, 20);
        }

        int colorIndex = colorList.getActiveIndex();
        ContainerType container = capacityList.getActive();
        int hydro = hydrationBar.getValue();

        DrinkBuilder drink;
        if (editedDrink != null) {
            drink = editedDrink.toBuilder();
        } else {
            drink = new DrinkBuilder(true);
        }
        drink.setName(name);
        drink.setHydro(hydro);
        drink.setContainerType(container);
        drink.setColorIndex(colorIndex);

        // The icon is rebuilt at every save from the chosen container and palette color, so it
        // always matches them. colorIndex must be a valid index into PALETTE.
        int color = ColorPalette.PALETTE[colorIndex];
        drink.setImage(BitmapUtils.buildTintedIcon(getApplicationContext(), container, color));

        // New drinks are added from the builder. Edits copy the builder into the existing object
        // and then save it by its type id.
        if (editedDrink == null) {
            DrinkDatabaseHolder.getInstance().addDrink(drink);
        } else {
            editedDrink.copyFrom(drink);
            DrinkDatabaseHolder.getInstance().updateDrink(editedDrink.getTypeId());
        }

        // The "update" extra tells the caller to refresh its drink list. MainTabActivity checks it
        // for request code 3476.
        setResultUpdated();
        closeEditor();
    }

    private void onDeleteClick(View v) {
        ConfirmDialogs.showDeleteConfirm(this,
            (dialog, which) -> onDeleteConfirmed(dialog, which));
    }

    /**
     * Deletes by the intent's id. The button is visible only in edit mode.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        DrinkDatabaseHolder.getInstance().deleteDrink(drinkId);

        setResultUpdated();
        closeEditor();
    }

    /**
     * Only new drinks open the keyboard, forced with SHOW_FORCED. Editing leaves it closed.
     */
    private void showKeyboard() {
        hasChanges = false;
        if (editedDrink == null) {
            InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Only PARTIALLY locks the red zone and the capacities. Every other state unlocks both.
     */
    private void updateRedZoneState() {
        if (redZoneMode == UnlockReason.PARTIALLY) {
            hydrationBar.setRedZoneEnable(true);
            capacityList.setDisableCapacities(true);
        } else {
            hydrationBar.setRedZoneEnable(false);
            capacityList.setDisableCapacities(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The purchase state may change while the purchase screen is open. Only an actual change
        // redraws the locks.
        if (redZoneMode != WaterPreferences.getInstance().getPurchaseState()) {
            redZoneMode = WaterPreferences.getInstance().getPurchaseState();
            updateRedZoneState();
        }
    }

    private void setResultUpdated(){
        Intent result = new Intent();
        result.putExtra("update", true);
        setResult(RESULT_OK, result);
    }

    /**
     * The keyboard is hidden with the name field's window token before finishing, so it does not
     * stay up over the previous screen.
     */
    private void closeEditor() {
        InputMethodManager imm = (InputMethodManager)
            getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);

        finish();
    }

    /**
     * The base context is wrapped by WaterTimeApplication before it is attached, so resources load
     * through the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(WaterTimeApplication.wrapContext(newBase));
    }
}
