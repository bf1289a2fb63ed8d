/*
 * Builds the general settings screen, where onCreate inflates the XML hierarchy, caches key
 * preferences in fields, wires this fragment as the click or change listener and adds one
 * preference per visible drink, keyed "drink_" or "constructor_" plus the drink type id. Clicks
 * are dispatched by key to dialogs, screens and Google Fit actions. Value changes are written
 * through the WaterPreferences singleton first and then trigger a restart, a unit switch or a goal
 * recalculation. The drinkPrefs map is shared by populateDrinkCategories, which fills it, and
 * refreshDrinkPrefs, which rewrites the summaries from it. A Google Fit listener is added in
 * onViewCreated and removed in onDestroyView.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceCategory;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.MainTabActivity;
import com.velbetra.drinkwater.Activity.MascotSelectActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Экран основных настроек
 */
public class GeneralSettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private CheckBoxPreference googleFitSyncPref;
    private Preference dailyGoalPref;
    private Preference characterPref;
    private Preference activeDayPref;
    private Preference weightTextPref;
    private Preference createDrinkPref;

    /**
     * Maps drink type id to its generated preference; put replaces the entry when an id is
     * rebuilt, but ids that stop being visible are never removed, which is why refreshDrinkPrefs
     * skips ids the database no longer returns.
     */
    private HashMap<Integer, Preference> drinkPrefs = new HashMap<>();

    /**
     * When a sync finishes, refreshes the weight summary and recomputes the goals; when sync is
     * toggled, mirrors the new state in the checkbox.
     */
    private final FitSyncListener syncListener = new FitSyncListener() {
        @Override
        public void onSynced() {
            weightTextPref.setSummary(String.valueOf(WaterPreferences.getInstance().getWeight()));
            updateGoals();
        }

        @Override
        public void onFitToggled(boolean isEnable) {
            googleFitSyncPref.setChecked(isEnable);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The new instance is not kept; only the constructor call happens here, before the
        // getInstance() calls that follow.
        new WaterPreferences(requireActivity());
        refreshDrinkPrefs();
        updateProfileSummary();
        // The create-drink entry is shown only below the custom-drink limit; this is rechecked on
        // every resume.
        createDrinkPref.setVisible(!DrinkDatabaseHolder.getInstance().isLimitReached());
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Exact keys are tested before the "drink_" and "constructor_" prefixes; any other key
        // that has this listener, such as dailyGoalSettings or activeDaySettings, falls through to
        // LiquidUnitDialog.
        if (preference.getKey().equals("weightText"))
            WeightUnitDialog.show(this, preference);
        else if (preference.getKey().equals("caffeine"))
            CaffeinePrompts.showCaffeineWarning(requireActivity(), preference, -1, true);
        else if (preference.getKey().equals("character"))
            preference.getContext().startActivity(new Intent(getContext(), MascotSelectActivity.class));
        else if (preference.getKey().equals("widgetUsages"))
            WidgetUsageDialog.show(requireActivity());
        else if (preference.getKey().equals("create_drink"))
            showCreateDrink();
        else if (preference.getKey().startsWith("drink_"))
            openDrink(preference);
        else if (preference.getKey().startsWith("constructor_"))
            openConstructor(preference);
        else if (preference.getKey().equals("google_fit_sync_item"))
            GoogleFitHelper.toggleSync(requireActivity());
        else if (preference.getKey().equals("google_fit_install"))
            GoogleFitHelper.openPlayStore(requireActivity());
        else
            LiquidUnitDialog.show(this, preference);
        // Returning true marks every click as handled.
        return true;
    }

    private void showCreateDrink() {

        // If the purchase state is anything but UnlockReason.DRINKS, the constructor opens for a
        // new drink; otherwise the purchases screen opens with the value of invertPurchaseType().
        if (WaterPreferences.getInstance().getPurchaseState() != UnlockReason.DRINKS)
            ScreenNavigator.startDrinkConstructorNew(requireActivity());
        else
            ScreenNavigator.startPurchases(WaterPreferences.getInstance().invertPurchaseType());
    }

    private void openConstructor(Preference preference) {

        // The 12 characters skipped are "constructor_", so the key "constructor_42" gives type id
        // 42; an id with no drink in the database returns without opening anything.
        int typeId = Integer.parseInt(preference.getKey().substring(12));
        DrinkItem drink = DrinkDatabaseHolder.getInstance().getDrink(typeId);

        if (drink == null)
            return;

        ScreenNavigator.startDrinkConstructor(requireActivity(), typeId);
    }

    private void openDrink(Preference preference) {

        // Skips the 6 characters of "drink_", so "drink_7" gives 7; as in openConstructor, an
        // unknown id does nothing.
        int typeId = Integer.parseInt(preference.getKey().substring(6));
        DrinkItem drink = DrinkDatabaseHolder.getInstance().getDrink(typeId);

        if (drink == null)
            return;

        AppBroadcasts.sendCapacityDrinkDialog(typeId, true);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // The sync checkbox change is accepted without being saved, because its click handler
        // already toggles sync and syncListener sets the checked state.
        if (preference.getKey().equals("google_fit_sync_item"))
            return true;

        // Saving comes first so the restart, unit and goal code below reads the new value.
        saveValue(preference, newValue);

        // The language key restarts the main screen and units are applied from the list index; any
        // other key that has this listener (genderList, waterCalculatorEnabled) recomputes the
        // goals.
        if (preference.getKey().equals("language"))
            restartMainTab();
        else if (preference.getKey().equals("units"))
            applyUnits(Integer.parseInt((String) newValue));
        else
            updateGoals();

        // Returning true also lets the preference store the new value itself.
        return true;
    }

    private void applyUnits(int index) {

        // Read before the writes below, so the comparison can tell whether the liquid unit really
        // changed.
        int oldUnit = WaterPreferences.getInstance().getLiquidUnitId();

        // Index 0 selects kilograms and millilitres; any other index selects pounds and ounces.
        final int weightUnit = index == 0 ? R.id.kgUnit : R.id.lbUnit;
        WaterPreferences.getInstance().setWeightUnit(weightUnit);

        final int liquidUnit = index == 0 ? R.id.mlUnit : R.id.ozUnit;
        WaterPreferences.getInstance().setLiquidUnit(liquidUnit);

        // Goals, drink summaries and weight text are refreshed only on an actual change; when the
        // change is to millilitres, the stored goals are first rounded up to whole steps.
        if (oldUnit != liquidUnit) {

            if (liquidUnit == R.id.mlUnit)
                roundGoalsToStep();

            updateGoals();
            refreshDrinkPrefs();
            updateWeightText();
        }
        // Progress is synced even when the unit did not change.
        ProgressSync.syncProgress();
    }

    public void restartMainTab() {
        // FLAG_ACTIVITY_CLEAR_TOP with FLAG_ACTIVITY_NEW_TASK clears the activities above an
        // existing MainTabActivity so that it starts again with the new language.
        Intent intent = new Intent(requireActivity(), MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        requireActivity().startActivity(intent);
    }

    public void saveValue(Preference pref, Object newValue) {

        // The value is always handled as text, so a checkbox receives "true" or "false" and
        // Boolean.valueOf maps any other text to false.
        String newVal = newValue.toString();

        if (pref instanceof CheckBoxPreference) {
            boolean isChecked = Boolean.valueOf(newVal);
            WaterPreferences.getInstance().setPreferenceBoolean(pref, isChecked);
            ((CheckBoxPreference) pref).setChecked(isChecked);
        } else {
            // Values that are not checkboxes are stored as strings, and the summary is updated to
            // match.
            WaterPreferences.getInstance().setPreferenceString(pref, newVal);
            setSummaryValue(pref, newVal);
        }
    }

    public void updateGoals() {

        // A gender string that is not a number throws here; only the weight parse below falls back
        // to 0.
        int gender = Integer.parseInt(WaterPreferences.getInstance().getGenderString());
        float weightInKg;

        try {
            weightInKg = WaterPreferences.getInstance().getWeightInUnit(R.id.kgUnit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            weightInKg = 0;
        }

        // Both goals are computed in millilitres; updateGoalPref converts them for display and
        // uses "2000" and "400" only when the calculator is off and nothing is stored.
        int mlGoal = WaterIntake.computeWaterGoal(gender, weightInKg);
        int mlActiveDayGoal = WaterIntake.computeRoundedGoal(gender, weightInKg);

        updateGoalPref(dailyGoalPref, Integer.toString(mlGoal), "2000");
        updateGoalPref(activeDayPref, Integer.toString(mlActiveDayGoal), "400");
        // Widgets are refreshed because they show the goal.
        WaterReminder.refreshWidgets(requireActivity());
    }

    public void updateWeightText() {
        weightTextPref.setSummary(String.valueOf(WaterPreferences.getInstance().getWeight()));
    }

    public void roundGoalsToStep() {

        // Works on the stored millilitre values, not on the displayed summaries.
        String mainGoalString = WaterPreferences.getInstance().getSettingInUnit(R.id.mlUnit, dailyGoalPref.getKey(), "2000");
        double mainGoal = Integer.parseInt(mainGoalString);
        // Rounds up to the next multiple of 100: 1950 becomes 2000, and 2000 stays 2000.
        mainGoal = Math.ceil(mainGoal / 100.0) * 100;
        WaterPreferences.getInstance().saveSetting(R.id.mlUnit, dailyGoalPref.getKey(), String.valueOf((int) mainGoal));

        // The active-day preference may be absent from the hierarchy, so it is skipped when null.
        if (activeDayPref != null) {
            String activeDayString = WaterPreferences.getInstance().getSettingInUnit(R.id.mlUnit, activeDayPref.getKey(), "400");
            double activeDayGoal = Integer.parseInt(activeDayString);
            // Rounds up to a multiple of 25: 410 becomes 425.
            activeDayGoal = Math.ceil(activeDayGoal / 25.0) * 25;
            WaterPreferences.getInstance().saveSetting(R.id.mlUnit, activeDayPref.getKey(), String.valueOf((int) activeDayGoal));
        }
    }

    public void refreshDrinkPrefs() {

        // Returns early while the fragment has no context.
        if (getContext() == null)
            return;

        for (Map.Entry<Integer, Preference> integerPreferenceEntry : drinkPrefs.entrySet()) {

            int drinkId = integerPreferenceEntry.getKey();
            Preference pref = integerPreferenceEntry.getValue();
            DrinkItem drink = DrinkDatabaseHolder.getInstance().getDrink(drinkId);

            // Ids kept in the map whose drink is no longer in the database are skipped.
            if (drink == null)
                continue;

            pref.setSummary(drink.getCapacityLabel(getContext()));
        }

        WaterReminder.refreshWidgets(getContext());
    }

    /**
     * Rebuilds the drink entries from the current database, but only while the fragment has a
     * context.
     */
    public void refreshDrinkList() {

        if (getContext() == null)
            return;

        populateDrinkCategories();
    }


    private void updateGoalPref(Preference pref, String mlGoalString, String defaultGoalString) {

        // A null preference is ignored, for the active-day entry that may be missing.
        if (pref == null)
            return;

        int waterUnit = WaterPreferences.getInstance().getLiquidUnitId();
        String unitLabel = getString(WaterPreferences.getInstance().getUnitLabelResId());
        boolean isCalcEnabled = WaterPreferences.getInstance().isWaterCalculatorEnabled();

        // With the calculator on, the computed millilitre goal overwrites the stored setting and
        // is converted only for display when the unit is ounces; with it off, the stored value is
        // shown in the current unit.
        if (WaterPreferences.getInstance().isWaterCalculatorEnabled()) {

            WaterPreferences.getInstance().saveSetting(R.id.mlUnit, pref.getKey(), mlGoalString);

            if (waterUnit == R.id.ozUnit)
                mlGoalString = String.valueOf(WaterPreferences.getInstance().convertMlToUnit(mlGoalString, waterUnit));

            setSummaryValue(pref, String.format("%s %s", mlGoalString, unitLabel));
        } else {

            String newGoalString = WaterPreferences.getInstance().getSettingInUnit(waterUnit, pref.getKey(), defaultGoalString);
            setSummaryValue(pref, String.format("%s %s", newGoalString, unitLabel));
        }

        // The goal can be edited only while the calculator is off.
        pref.setEnabled(!isCalcEnabled);
    }

    public static void setSummaryValue(Preference pref, String newValue) {
        if (pref instanceof ListPreference) {
            // For list preferences, look up the correct display value in
            // the preference's 'entries' list.
            ListPreference listPreference = (ListPreference) pref;
            int index = listPreference.findIndexOfValue(newValue);

            if (index >= 0) {
                // Shows the matching entry label and also moves the list selection to that value;
                // a value not found in the list clears the summary instead.
                pref.setSummary(listPreference.getEntries()[index]);
                listPreference.setValueIndex(index);
            } else {
                pref.setSummary(null);
            }

        } else {
            // For other preferences, set the summary to the value's
            // simple string representation.
            pref.setSummary(newValue);
        }
    }

    public void updateCaffeineSummary(Preference pref) {
        if (WaterPreferences.getInstance().isCaffeineAffected())
            pref.setSummary(getString(R.string.caffeineAffected));
        else
            pref.setSummary(getString(R.string.caffeineNotAffected));
    }

    private void updateProfileSummary() {
        Mascot mascot = WaterPreferences.getInstance().getCurrentEmotionSet();
        // The mascot name is shown as the title, not as the summary.
        characterPref.setTitle(mascot.getNameRes());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.preferences_bg));
        // Paired with the removal in onDestroyView so the listener is only registered while the
        // view exists.
        GoogleFitHelper.addListener(syncListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GoogleFitHelper.removeListener(syncListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hierarchy is loaded here, after super.onCreate, so the findPreference calls below
        // can succeed.
        addPreferencesFromResource(R.xml.pref_settings_general);

        Preference languagePref = findPreference("language");
        ListPreference unitPref = (ListPreference) findPreference("units");
        // These fields must be assigned before initPrefs, whose updateGoals call reads them.
        dailyGoalPref = findPreference("dailyGoalSettings");
        activeDayPref = findPreference("activeDaySettings");
        Preference genderPref = findPreference("genderList");
        weightTextPref = findPreference("weightText");
        Preference calcEnabledPref = findPreference("waterCalculatorEnabled");
        Preference googleFitInstallPref = findPreference("google_fit_install");
        googleFitSyncPref = (CheckBoxPreference) findPreference("google_fit_sync_item");

        initPrefs(languagePref, unitPref, dailyGoalPref, activeDayPref, genderPref, weightTextPref, calcEnabledPref, googleFitSyncPref, googleFitInstallPref);
        Preference caffeinePref = findPreference("caffeine");
        initCaffeinePref(caffeinePref);
        // Assigned here because onResume uses it to show or hide the create-drink entry.
        createDrinkPref = findPreference("create_drink");
        createDrinkPref.setOnPreferenceClickListener(this);
        createDrinkPref.setVisible(!DrinkDatabaseHolder.getInstance().isLimitReached());

        populateDrinkCategories();
        // Assigns characterPref, which updateProfileSummary in onResume needs.
        populateCharacter();
    }

    private void populateDrinkCategories() {

        PreferenceCategory containerWater = (PreferenceCategory) findPreference("categoryWater");
        PreferenceCategory containerDrinks = (PreferenceCategory) findPreference("categoryDrinks");
        PreferenceCategory containerCaffeine = (PreferenceCategory) findPreference("categoryCaffeine");
        PreferenceCategory containerOthers = (PreferenceCategory) findPreference("categoryOtherDrinks");

        // Built entries are first detached from all four categories so that repopulating does not
        // add duplicates.
        for (Preference drinkPref : drinkPrefs.values()) {
            containerWater.removePreference(drinkPref);
            containerDrinks.removePreference(drinkPref);
            containerCaffeine.removePreference(drinkPref);
            containerOthers.removePreference(drinkPref);
        }

        // A context themed with preferenceTheme makes the entries built in code look like the ones
        // inflated from XML.
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.preferenceTheme, typedValue, true);
        Context context = new ContextThemeWrapper(getContext(), typedValue.resourceId);

        for (DrinkItem drink : DrinkDatabaseHolder.getInstance().getVisibleDrinks(true).values()) {

            // The prefix decides which click handler the entry reaches: "constructor_" for custom
            // drinks and "drink_" for the others.
            String prefix = drink.isCustom() ? "constructor_" : "drink_";

            Preference drinkPref = new Preference(context);
            drinkPref.setKey(prefix + drink.getTypeId());
            drinkPref.setTitle(drink.getName(getContext()));
            drinkPref.setSummary(drink.getCapacityLabel(getContext()));
            drinkPref.setOnPreferenceClickListener(this);

            drinkPrefs.put(drink.getTypeId(), drinkPref);

            if (drink.isCustom())
                containerOthers.addPreference(drinkPref);
            else {
                // Type ids 1, 2 and 3 go to the water category with size titles in place of their
                // names; 5, 6, 8 and 16 go to the caffeine category; every other built-in id goes
                // to the drinks category.
                switch (drink.getTypeId()) {

                    case 1:
                        drinkPref.setTitle(R.string.pref_title_capacity_small);
                        containerWater.addPreference(drinkPref);
                        break;

                    case 2:
                        drinkPref.setTitle(R.string.pref_title_capacity_medium);
                        containerWater.addPreference(drinkPref);
                        break;

                    case 3:
                        drinkPref.setTitle(R.string.pref_title_capacity_big);
                        containerWater.addPreference(drinkPref);
                        break;

                    case 5:
                    case 6:
                    case 8:
                    case 16:
                        containerCaffeine.addPreference(drinkPref);
                        break;

                    default:
                        containerDrinks.addPreference(drinkPref);
                }
            }
        }
    }

    private void populateCharacter(){
        // Refreshes the drink summaries before the character and widget entries are wired.
        refreshDrinkPrefs();
        characterPref = findPreference("character");
        Preference widgetUsagesPref = findPreference("widgetUsages");
        initWidgetPrefs(characterPref, widgetUsagesPref);
    }

    public void initPrefs(Preference languagePref, ListPreference unitPref, Preference dailyGoalPref, Preference activeDayGoalPref, Preference genderPref, Preference weightPref, Preference calcEnabledPref, CheckBoxPreference googleFitSyncPref, Preference googleFitInstallPref) {

        WaterPreferences preferences = WaterPreferences.getInstance();

        int unitId = preferences.getWeightUnit();
        float weight = preferences.getWeightInUnit(unitId);

        // The list value is the index as text ("0" or "1"), which matches the parse in
        // onPreferenceChange and applyUnits.
        unitPref.setEntries(preferences.getUnitLabels(requireActivity()));
        unitPref.setValue(preferences.getWeightUnitIndex() + "");
        unitPref.setSummary(unitPref.getEntries()[preferences.getWeightUnitIndex()]);

        setSummaryValue(languagePref, preferences.getLanguage());
        setSummaryValue(weightPref, String.valueOf(weight));
        setSummaryValue(genderPref, preferences.getGenderString());

        googleFitSyncPref.setChecked(GoogleFitHelper.isFitEnabled(getContext()));

        // Sync can be toggled only when Google Fit is installed; otherwise the install entry is
        // shown instead.
        if (GoogleFitHelper.isFitInstalled(requireActivity())) {
            googleFitSyncPref.setEnabled(true);
            googleFitInstallPref.setVisible(false);
        } else {
            googleFitSyncPref.setEnabled(false);
            googleFitInstallPref.setVisible(true);
        }

        // Runs after the summaries are set, and recomputes and saves the goals if the calculator
        // is on.
        updateGoals();
        updateWeightText();

        // Dialog entries get click listeners and value entries get change listeners; the sync
        // checkbox gets both.
        dailyGoalPref.setOnPreferenceClickListener(this);
        unitPref.setOnPreferenceChangeListener(this);
        genderPref.setOnPreferenceChangeListener(this);
        weightPref.setOnPreferenceClickListener(this);
        googleFitSyncPref.setOnPreferenceClickListener(this);
        googleFitInstallPref.setOnPreferenceClickListener(this);

        languagePref.setOnPreferenceChangeListener(this);
        calcEnabledPref.setOnPreferenceChangeListener(this);
        googleFitSyncPref.setOnPreferenceChangeListener(this);

        // The active-day entry is optional, as in updateGoalPref.
        if (activeDayGoalPref != null)
            activeDayGoalPref.setOnPreferenceClickListener(this);
    }

    public void initCaffeinePref(Preference pref) {
        updateCaffeineSummary(pref);
        refreshDrinkPrefs();
        pref.setOnPreferenceClickListener(this);
    }

    public void initWidgetPrefs(Preference characterPref, Preference widgetUsagesPref) {
        characterPref.setOnPreferenceClickListener(this);
        updateProfileSummary();
        widgetUsagesPref.setOnPreferenceClickListener(this);
    }

    /**
     * Left empty because the hierarchy is added in onCreate.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
