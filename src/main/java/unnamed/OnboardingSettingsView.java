/*
 * Builds the onboarding settings form for weight, daily liquid goal, gender, units, notification
 * frequency and the Google Fit toggle. While liquidFromWeight is true, the goal is recomputed from
 * weight and gender whenever either one changes. Typing a goal by hand turns that mode off and
 * shows a recalculate link that turns it back on. Gender and units are written to WaterPreferences
 * as soon as they are clicked. Weight, goal, calculator mode and notification settings are written
 * only in save, which also unregisters the Fit listener. The host calls showKeyboard and
 * hideKeyboard, and the flag they keep decides what Enter does on the weight field.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velbetra.aquareminder.R;

public class OnboardingSettingsView {
    private final View rootView;
    private final Context context;
    private final Spinner notificationSpinner;
    private final EditText liquidInput;
    private final EditText weightInput;
    private final TextView genderLabel;
    private final CheckBox googleFitCheckBox;
    /**
     * True while the goal is computed from weight and gender. A manual edit of the goal clears it,
     * the recalculate link sets it again, and save stores it as the calculator setting.
     */
    private boolean liquidFromWeight = true;
    /**
     * Set when the goal field first gains focus or is reached with Enter. After that, Enter on the
     * weight field hides the keyboard instead of moving focus.
     */
    private boolean liquidEdited = false;
    private final View googleFitContainer;
    /**
     * Registered in setupGoogleFit and removed in save. A sync reloads the weight from preferences
     * and recomputes the goal when in auto mode.
     */
    private final FitSyncListener settingsListener = new FitSyncListener() {
        @Override
        public void onSynced() {
            weightInput.setText(String.valueOf(WaterPreferences.getInstance().getWeight()));
            if (liquidFromWeight) updateLiquidInput();
        }

        @Override
        public void onFitToggled(boolean enabled) {
            googleFitCheckBox.setChecked(enabled);
        }
    };
    private final Activity activity;
    private boolean keyboardVisible = false;
    /**
     * showKeyboard focuses the weight field only while this is true.
     */
    private boolean firstShow = true;

    public OnboardingSettingsView(LayoutInflater inflater, Activity activity) {
        this.activity = activity;
        rootView = inflater.inflate(R.layout.onbording_screen_user_settings, null);
        this.context = inflater.getContext();

        notificationSpinner = (Spinner) rootView.findViewById(R.id.notification_select);
        liquidInput = (EditText) rootView.findViewById(R.id.label_liquid);
        weightInput = (EditText) rootView.findViewById(R.id.label_weight);
        genderLabel = (TextView) rootView.findViewById(R.id.label_sex);
        googleFitCheckBox = (CheckBox) rootView.findViewById(R.id.googleFit_checkBox);
        googleFitContainer = rootView.findViewById(R.id.googleFit_container);

        // setupLiquidInput loads the saved goal, and the final updateLiquidInput then replaces it
        // with the computed one, because liquidFromWeight starts true.
        setupLiquidInput();
        setupWeightInput();
        setupGender();
        setupUnits();
        setupNotificationSpinner();
        setupGoogleFit();
        updateLiquidInput();
    }

    private void setupGoogleFit() {
        GoogleFitHelper.addListener(settingsListener);
        // Without Fit installed the row is hidden. Otherwise the box mirrors the helper's state,
        // and later changes arrive through onFitToggled.
        if (GoogleFitHelper.isFitInstalled(context))
            googleFitCheckBox.setChecked(GoogleFitHelper.isFitEnabled(context));
        else
            googleFitContainer.setVisibility(View.GONE);
        googleFitCheckBox.setOnClickListener(this::onGoogleFitClick);
    }

    private void onGoogleFitClick(View v) {
        GoogleFitHelper.toggleSync(activity);
    }

    private void setupUnits() {
        String[] units = WaterPreferences.getInstance().getUnitLabels(context);
        TextView unitsLabel = rootView.findViewById(R.id.units);
        TextView unitWeight = rootView.findViewById(R.id.units_weight);
        TextView unitLiquid = rootView.findViewById(R.id.units_liquid);
        unitWeight.setText(WaterPreferences.getInstance().getWeightUnitLabelRes());
        unitLiquid.setText(WaterPreferences.getInstance().getUnitLabelResId());
        // units[0] is shown for kg and units[1] for any other weight unit.
        if (WaterPreferences.getInstance().getWeightUnit() == R.id.kgUnit)
            unitsLabel.setText(units[0]);
        else
            unitsLabel.setText(units[1]);
        unitsLabel.setOnClickListener(v -> onUnitClick(unitsLabel, units, unitWeight, unitLiquid, v));
    }

    private void onUnitClick(TextView unitsLabel, String[] units, TextView unitWeight, TextView unitLiquid, View v) {
        // The weight and liquid units flip together, kg with ml and lb with oz, and are saved at
        // once rather than in save.
        if (WaterPreferences.getInstance().getWeightUnit() == R.id.kgUnit) {
            WaterPreferences.getInstance().setWeightUnit(R.id.lbUnit);
            WaterPreferences.getInstance().setLiquidUnit(R.id.ozUnit);
            unitsLabel.setText(units[1]);
        } else {
            WaterPreferences.getInstance().setWeightUnit(R.id.kgUnit);
            WaterPreferences.getInstance().setLiquidUnit(R.id.mlUnit);

            unitsLabel.setText(units[0]);
        }
        unitWeight.setText(WaterPreferences.getInstance().getWeightUnitLabelRes());
        unitLiquid.setText(WaterPreferences.getInstance().getUnitLabelResId());
        // The fields still hold values in the old units, so they are converted now.
        refreshLiquidValues();
    }

    private void setupLiquidInput() {
        TextView reCalculate = (TextView) rootView.findViewById(R.id.re_calculate);
        // Stays hidden until the user types a goal by hand.
        reCalculate.setVisibility(View.GONE);

        reCalculate.setOnClickListener(v -> onRecalculateClick(reCalculate, v));
        liquidInput.setText(String.valueOf(WaterPreferences.getInstance().getDailyGoal()));
        liquidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Programmatic setText also fires this watcher. Checking focus stops
                // updateLiquidInput from switching auto mode off.
                if (liquidInput.isFocused()) {
                    liquidFromWeight = false;
                    reCalculate.setVisibility(View.VISIBLE);
                }
            }
        });
        liquidInput.setOnFocusChangeListener(this::onLiquidFocusChange);
    }

    private void onRecalculateClick(TextView reCalculate, View v) {
        // Focus is cleared first so that the goal written by updateLiquidInput is not taken as a
        // manual edit.
        liquidInput.clearFocus();
        liquidFromWeight = true;
        reCalculate.setVisibility(View.GONE);
        updateLiquidInput();
    }

    private void onLiquidFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            liquidEdited = true;
        } else {
            // When the field loses focus, its text is rewritten as parsed by
            // InputParser.parseIntInput.
            liquidInput.setText(String.valueOf(InputParser.parseIntInput(liquidInput)));
        }
        // Detaches after the first focus event, so this handler runs only once.
        liquidInput.setOnFocusChangeListener(null);
    }

    private void setupWeightInput() {
        weightInput.setText(String.valueOf(WaterPreferences.getInstance().getWeight()));
        weightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the goal live while the weight is typed, but only in auto mode.
                if (weightInput.isFocused() && liquidFromWeight) updateLiquidInput();
            }
        });

        weightInput.setOnFocusChangeListener(this::onWeightFocusChange);
        weightInput.setOnEditorActionListener(this::onWeightEditorAction);
    }

    private void onWeightFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            weightInput.requestFocus();
        } else {
            // On leaving the field, the text is replaced by the clamped, rounded value: 523 in kg
            // becomes 400.0, and 72.46 becomes 72.5.
            weightInput.setText(String.valueOf(getWeight()));
        }
    }

    // Enter on the weight field moves focus to the liquid field once, afterwards it hides the keyboard
    private boolean onWeightEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Enter is consumed; every other action returns false so the default handling
        // applies.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (keyboardVisible && !liquidEdited) {
                liquidEdited = true;
                // One-shot listener that replaces onLiquidFocusChange, installed before the focus
                // moves. The selection is posted so it is applied after the focus change has been
                // handled.
                liquidInput.setOnFocusChangeListener(this::onLiquidFocusSelect);
                liquidInput.requestFocus();
            } else {
                // Reached when the keyboard flag is off or the goal field was already edited.
                InputMethodManager imm = (InputMethodManager) rootView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        weightInput.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return true;
        } else {
            return false;
        }
    }

    private void onLiquidFocusSelect(View v, boolean hasFocus) {
        if (hasFocus) {
            liquidInput.post(this::moveCursorToEnd);
        }
        liquidInput.setOnFocusChangeListener(null);
    }

    private void moveCursorToEnd() {
        // Puts the cursor after the last character, so typing appends to the goal.
        liquidInput.setSelection(liquidInput.getText().length());
    }

    private void setupGender() {
        String male = context.getResources().getString(R.string.pref_gender_list_male);
        String female = context.getResources().getString(R.string.pref_gender_list_female);
        // Gender 1 shows the male label; any other value shows the female label.
        if (WaterPreferences.getInstance().getGender() == 1)
            genderLabel.setText(male);
        else
            genderLabel.setText(female);
        genderLabel.setOnClickListener(v -> onGenderClick(male, female, v));
    }

    private void onGenderClick(String male, String female, View v) {
        // Toggles between 1 and 0 and saves the result at once; any value other than 1 becomes 1.
        int newGender = WaterPreferences.getInstance().getGender() == 1 ? 0 : 1;
        WaterPreferences.getInstance().setGender(newGender);
        if (newGender == 1)
            genderLabel.setText(male);
        else
            genderLabel.setText(female);
        if (liquidFromWeight) updateLiquidInput();
    }

    private void setupNotificationSpinner() {
        String[] labels = context.getResources().getStringArray(R.array.pref_notification_frequency_titles);
        // Four options: no reminders, the entries at indices 3 and 5 of the frequency titles
        // array, and the being-late option. save maps each position to settings.
        String[] newLabels = new String[]{
                context.getString(R.string.do_not_remind),
                labels[3],
                labels[5],
                context.getString(R.string.pref_title_being_late)};

        ArrayAdapter<String> spinnerDataAdapter = new ArrayAdapter<String>(context, R.layout.onbording_spinner_value, newLabels);
        notificationSpinner.setAdapter(spinnerDataAdapter);
        spinnerDataAdapter.setDropDownViewResource(R.layout.onbording_spinner_item);

        // Position 1 is preselected, which save stores as frequency 60 with the late alert off.
        notificationSpinner.setSelection(1);
    }

    private void refreshLiquidValues() {
        // Read unclamped: the field still holds the old unit's value, which the new range would cut.
        float weight = InputParser.parseFloatInput(weightInput);
        int liquidGoal = InputParser.parseIntInput(liquidInput);
        // Preferences already hold the new unit, so this branch converts from lb and oz. Example:
        // 154 lb becomes 69.84, rounded to 69.8 kg, and 68 oz becomes 2010 ml after truncation.
        if (WaterPreferences.getInstance().getWeightUnit() == R.id.kgUnit) {
            weight = weight / 2.205f;
            liquidGoal = (int) ((float) liquidGoal / 0.033814f);
        } else {
            // Example: 80 kg becomes 176.4 lb, and 2000 ml becomes 67.628, truncated to 67 oz.
            weight = weight * 2.205f;
            liquidGoal = (int) ((float) liquidGoal * 0.033814f);
        }
        weight = clampWeight(weight);
        if (liquidGoal < 1)
            liquidGoal = 1;
        weightInput.setText(String.valueOf(weight));
        // In auto mode the goal is recomputed from the converted weight instead of converting the
        // old goal.
        if (liquidFromWeight)
            updateLiquidInput();
        else
            liquidInput.setText(String.valueOf(liquidGoal));
    }

    private void saveWeightAndSync() {
        // Fit is written only when it is installed, enabled and the weight differs from the stored
        // one. A lb weight is divided by 2.205 so the value passed is in kg.
        if (GoogleFitHelper.isFitInstalled(activity) && GoogleFitHelper.isFitEnabled(activity) && WaterPreferences.getInstance().getWeight() != getWeight()) {
            GoogleFitHelper.writeWeight(WaterPreferences.getInstance().getWeightUnit() == R.id.kgUnit ? getWeight() : getWeight() / 2.205f, activity);
        }
        WaterPreferences.getInstance().setWeight(WaterPreferences.getInstance().getWeightUnit(), getWeight());
    }

    private void saveLiquidGoal() {
        // The goal is stored as typed and parsed, under the current liquid unit's id, with no
        // conversion.
        WaterPreferences.getInstance().saveSetting(
                WaterPreferences.getInstance().getLiquidUnitId(),
                "dailyGoalSettings",
                String.valueOf(InputParser.parseIntInput(liquidInput)));
    }

    private float getWeight() {
        // Every read of the weight field goes through clampWeight, so the saved and displayed
        // weights stay in range.
        return clampWeight(InputParser.parseFloatInput(weightInput));
    }

    private float clampWeight(float weight) {
        // kg allows 1 to 400; any other unit allows 1 to 1000.
        if (WaterPreferences.getInstance().getWeightUnit() == R.id.kgUnit) {
            weight = weight < 1 ? 1 : weight;
            weight = weight > 400 ? 400 : weight;
        } else {
            weight = weight < 1 ? 1 : weight;
            weight = weight > 1000 ? 1000 : weight;
        }
        // Rounds to one decimal: 72.46 gives round(724.6) = 725, so the result is 72.5.
        return Math.round(weight * 10) / 10f;
    }

    private void updateLiquidInput() {
        float weight = getWeight();
        // computeWaterGoal is given kilograms, so 180 lb becomes about 81.6. The result is then
        // multiplied by 0.033814 and truncated for the lb and oz setting.
        if (WaterPreferences.getInstance().getWeightUnit() != R.id.kgUnit)
            weight = weight / 2.205f;
        int gender = WaterPreferences.getInstance().getGender();
        int goal = WaterIntake.computeWaterGoal(gender, weight);
        if (WaterPreferences.getInstance().getWeightUnit() != R.id.kgUnit)
            goal = (int) ((float) goal * 0.033814f);
        liquidInput.setText(String.valueOf(goal));
    }

    public void showKeyboard() {
        keyboardVisible = true;
        // Only the first call focuses the weight field and opens the keyboard. Later calls just
        // record the keyboard as visible for the Enter handling.
        if (firstShow) {
            weightInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) rootView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(weightInput, InputMethodManager.SHOW_IMPLICIT);
        }
        firstShow = false;
    }

    public void hideKeyboard() {
        keyboardVisible = false;
        InputMethodManager imm = (InputMethodManager) rootView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(weightInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(liquidInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    void save() {
        // Goal, weight and calculator mode are written before the notification settings. The Fit
        // listener is removed last, after which syncs no longer update these fields.
        saveLiquidGoal();
        saveWeightAndSync();
        WaterPreferences.getInstance().setWaterCalculatorEnabled(liquidFromWeight);

        boolean notifyIfBeingLate = true;
        // Position 0 stores -1 with no late alert, 1 stores 60, 2 stores 120, and 3 stores 60 with
        // the late alert on. With no selection, the default branch only turns the late alert off.
        switch (notificationSpinner.getSelectedItemPosition()) {
            case 0:
                WaterPreferences.getInstance().setNotificationsFrequency(-1);
                notifyIfBeingLate = false;
                break;
            case 1:
                WaterPreferences.getInstance().setNotificationsFrequency(60);
                notifyIfBeingLate = false;
                break;
            case 2:
                WaterPreferences.getInstance().setNotificationsFrequency(120);
                notifyIfBeingLate = false;
                break;
            case 3:
                WaterPreferences.getInstance().setNotificationsFrequency(60);
                notifyIfBeingLate = true;
                break;
            default:
                notifyIfBeingLate = false;
                break;
        }
        WaterPreferences.getInstance().setNotifyIfBeingLate(notifyIfBeingLate);

        GoogleFitHelper.removeListener(settingsListener);
    }

    View getRootView() {
        return rootView;
    }
}
