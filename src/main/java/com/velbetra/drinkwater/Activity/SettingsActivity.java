/*
 * Settings screen that builds its preference list from four XML resources, routes every click and
 * change back to the activity, and keeps each summary in step with the values held by the
 * WaterPreferences singleton. The nested fragment looks up each preference, stores references in
 * the activity's fields and potable array, and then asks the activity to fill the summaries.
 * Changes are saved through WaterPreferences. Depending on the key, a change then restarts the
 * main screen, converts the units and rounds stored values, or recomputes the goal summaries.
 * Widgets are refreshed whenever goal or potable summaries change.
 */
package com.velbetra.drinkwater.Activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.velbetra.aquareminder.R;

import unnamed.CharacterChooser;
import unnamed.LiquidDialogListener;
import unnamed.ReminderDialogs;
import unnamed.Refreshable;
import unnamed.WaterEntryDialog;
import unnamed.WaterIntake;
import unnamed.WaterPreferences;
import unnamed.WaterReminder;
import unnamed.WeightDialogListener;

/**
 * Acts as the single listener for all preferences and as the Refreshable that the character
 * chooser calls back.
 */
public class SettingsActivity extends AppCompatActivity implements OnPreferenceChangeListener,
		OnPreferenceClickListener, Refreshable {
	/**
	 * Package-private so the static fragment can assign it; these references stay null until the
	 * fragment's onCreate has run.
	 */
	Preference dailyGoalPreference;
	private CharacterChooser characterChooser;
	Preference characterPreference;
	Preference activeDaySettingsPreference;
	Preference weightPreference;

	/**
	 * Indexed by the potable id integers from resources, so every such id must lie in 0..6 or the
	 * fragment's assignments throw. Slots that are never assigned stay null and are skipped by the
	 * loops below.
	 */
	private Preference[] potablePreferences = new Preference[7];

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		// The activity is passed both as the context and as the Refreshable, so a finished choice
		// can come back through refresh.
		characterChooser = new CharacterChooser(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Constructed before any getInstance call in this method, which all of the following lines
		// depend on.
		new WaterPreferences(this); //init

		// updateCharacterTitle has no null check, so characterPreference must already be set by
		// the fragment when this runs.
		updatePotableSummaries();
		updateCharacterTitle();

		// The reminder dialog appears only when both flags are true. completeMigration is called
		// right after it is shown.
		if (WaterPreferences.getInstance().shouldShowIntro()) {
			if (WaterPreferences.getInstance().hasPendingMigration()) {
				ReminderDialogs.showReminder(this);
				WaterPreferences.getInstance().completeMigration();
			}
		}
	}

	/**
	 * Only the character title is redrawn here; other summaries are refreshed by their own change
	 * paths.
	 */
	@Override
	public final void refresh() {
		updateCharacterTitle();
	}

	/**
	 * Casts its host to SettingsActivity, so it only works when hosted by that activity. It fills
	 * the activity's fields in the order that the later update calls require.
	 */
	public static class SettingsFragment extends PreferenceFragment {

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			SettingsActivity activity = (SettingsActivity) getActivity();
			addPreferencesFromResource(R.xml.pref_settings_general);

			final Preference languagePref = findPreference("language");
			final ListPreference unitsPref = (ListPreference) findPreference("units");
			final Preference dailyGoalPref = findPreference("dailyGoalSettings");
			final Preference activeDayPref = findPreference("activeDaySettings");
			final Preference genderPref = findPreference("genderList");
			final Preference weightPref = findPreference("weightText");
			final Preference waterCalcPref = findPreference("waterCalculatorEnabled");
			final WaterPreferences appPrefs = WaterPreferences.getInstance();
			final int weightUnit = appPrefs.getWeightUnit();
			final String currentWeight = String.valueOf(appPrefs.getWeightInUnit(weightUnit));
			unitsPref.setEntries(appPrefs.getUnitLabels(activity));
			// The list value is the unit index as a string, "0" or "1", which matches what
			// onPreferenceChange parses for "units".
			unitsPref.setValue("" + appPrefs.getWeightUnitIndex());
			// getWeightUnitIndex must be a valid index into the entries just set.
			unitsPref.setSummary(unitsPref.getEntries()[appPrefs.getWeightUnitIndex()]);

			setSummaryText(languagePref, appPrefs.getLanguage());

			setSummaryText(weightPref, currentWeight);
			setSummaryText(genderPref, appPrefs.getGenderString());

			// These assignments must come before updateGoalSummaries and updateWeightSummary. The
			// weight summary dereferences weightPreference without a null check.
			activity.dailyGoalPreference = dailyGoalPref;
			activity.activeDaySettingsPreference = activeDayPref;
			activity.weightPreference = weightPref;

			activity.updateGoalSummaries();
			activity.updateWeightSummary();

			dailyGoalPref.setOnPreferenceClickListener(activity);
			unitsPref.setOnPreferenceChangeListener(activity);
			genderPref.setOnPreferenceChangeListener(activity);
			weightPref.setOnPreferenceClickListener(activity);
			languagePref.setOnPreferenceChangeListener(activity);
			waterCalcPref.setOnPreferenceChangeListener(activity);

			// The active-day entry may be absent from the XML, so it is the one preference here
			// checked for null. setStoredSummary also tolerates it being null.
			if (activeDayPref != null) {
				activeDayPref.setOnPreferenceClickListener(activity);
			}

			// Capacity info
			addPreferencesFromResource(R.xml.pref_settings_capacity);
			final Preference capacitySmall = findPreference("capacitySmall");
			final Preference capacityMedium = findPreference("capacityMedium");
			final Preference capacityBig = findPreference("capacityBig");

			// Three capacity slots and four drink slots fill the array. updatePotableSummaries
			// runs after each group, so the summaries already reflect whichever slots are set.
			activity.potablePreferences[activity.getResources().getInteger(R.integer.potableGlassId)] = capacitySmall;
			activity.potablePreferences[activity.getResources().getInteger(R.integer.potableCupId)] = capacityMedium;
			activity.potablePreferences[activity.getResources().getInteger(R.integer.potableBottleId)] = capacityBig;
			activity.updatePotableSummaries();

			capacitySmall.setOnPreferenceClickListener(activity);
			capacityMedium.setOnPreferenceClickListener(activity);
			capacityBig.setOnPreferenceClickListener(activity);

			addPreferencesFromResource(R.xml.pref_settings_potables);
			final Preference potableTea = findPreference("potableTea");
			final Preference potableCoffee = findPreference("potableCoffee");
			final Preference potableCaffeineAffection = findPreference("caffeine");
			final Preference potableMilk = findPreference("potableMilk");
			final Preference potableJuice = findPreference("potableJuice");

			activity.setCaffeineSummary(potableCaffeineAffection);

			activity.potablePreferences[activity.getResources().getInteger(R.integer.potableTeaId)] = potableTea;
			activity.potablePreferences[activity.getResources().getInteger(R.integer.potableCoffeeId)] = potableCoffee;
			activity.potablePreferences[activity.getResources().getInteger(R.integer.potableJuiceId)] = potableJuice;
			activity.potablePreferences[activity.getResources().getInteger(R.integer.potableMilkId)] = potableMilk;

			activity.updatePotableSummaries();

			potableTea.setOnPreferenceClickListener(activity);
			potableCoffee.setOnPreferenceClickListener(activity);
			potableCaffeineAffection.setOnPreferenceClickListener(activity);
			potableMilk.setOnPreferenceClickListener(activity);
			potableJuice.setOnPreferenceClickListener(activity);
			
			addPreferencesFromResource(R.xml.pref_settings_last_prefs);
			getPreferenceScreen();
			findPreference("character_category");
			final Preference character = findPreference("character");
			final Preference widgetUsages = findPreference("widgetUsages");
			
			character.setOnPreferenceClickListener(activity);
			// Assigned before updateCharacterTitle, which reads this field.
			activity.characterPreference = character;
			activity.updateCharacterTitle();
			
			widgetUsages.setOnPreferenceClickListener(activity);
		}
	}

	/**
	 * Dispatches on the key. Weight opens a typed number dialog, caffeine and character open their
	 * own dialogs, and widgetUsages shows a plain message. Every other key is treated as a volume
	 * setting: the daily goal, the active day, the three capacities and the four drinks.
	 */
	@Override
	public boolean onPreferenceClick(final Preference preference) {
		final WaterPreferences appPrefs = WaterPreferences.getInstance();

		if (preference.getKey().equals("weightText")) {
			final View view = LayoutInflater.from(this).inflate(R.layout.weight_unit_layout, null);
			final EditText edit = (EditText) view.findViewById(R.id.valueEdit);
			// The layout is shared with the pickers of the newer weight dialog; this one types the value.
			view.findViewById(R.id.weight_pickers).setVisibility(View.GONE);
			edit.setVisibility(View.VISIBLE);
			final int weightUnit = appPrefs.getWeightUnit();
			// The text is the stored weight converted to the current unit. WeightDialogListener
			// receives the same unit so it can read the typed value in that unit.
			edit.setText(String.valueOf(appPrefs.getWeightInUnit(weightUnit)));
			edit.setSelection(edit.getText().length());
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);

			final Builder builder = new Builder(this);
			builder.setTitle(preference.getTitle());

			builder.setPositiveButton(R.string.ok_ready,
					new WeightDialogListener(edit, weightUnit, preference, this));
			builder.setNegativeButton(R.string.cancel, null);
			builder.setCancelable(true);

			final AlertDialog dlg = builder.create();
			dlg.setView(view);
			dlg.show();

		} else if (preference.getKey().equals("caffeine")) {
			WaterEntryDialog.show(this, preference, -1);
		} else if (preference.getKey().equals("character")) {
			characterChooser.show();
		} else if (preference.getKey().equals("widgetUsages")) {
			AlertDialog.Builder widgetDialogBuilder = new AlertDialog.Builder(this);
			widgetDialogBuilder.setMessage(R.string.widget_usage_description)
				.setPositiveButton(R.string.ok_good, null)
				.setCancelable(true);
			AlertDialog widgetDialog = widgetDialogBuilder.create();
			widgetDialog.show();
		} else {
			final View view = LayoutInflater.from(this).inflate(R.layout.liquid_unit_layout, null);
			final EditText edit = (EditText) view.findViewById(R.id.valueEdit);
			final int volumeUnit = appPrefs.getLiquidUnitId();
			// "500" is shown when nothing is stored under this key. Values are read in the current
			// volume unit, which is ml or oz.
			edit.setText(appPrefs.getSettingInUnit(volumeUnit, preference.getKey(), "500"));
			edit.setSelection(edit.getText().length());
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			final Builder builder = new Builder(this);

			builder.setTitle(preference.getTitle());
			builder.setPositiveButton(R.string.ok_ready,
					new LiquidDialogListener(edit, preference, SettingsActivity.this));
			builder.setNegativeButton(R.string.cancel, null);

			final AlertDialog dlg = builder.create();
			dlg.setView(view);
			dlg.setCancelable(true);
			dlg.show();
		}

		// Returning true marks the click as handled for every key.
		return true;
	}

	/**
	 * A CheckBoxPreference stores a boolean, and any other preference stores the string form of
	 * the new value and shows it as its summary. After that, the key decides the follow-up work.
	 */
	@Override
	public boolean onPreferenceChange(final Preference preference, final Object newValue) {
		final String value = newValue.toString();

		if (preference instanceof CheckBoxPreference) {
			final boolean on = Boolean.valueOf(value);
			WaterPreferences.getInstance().setPreferenceBoolean(preference, on);
			final CheckBoxPreference pref = (CheckBoxPreference) preference;
			pref.setChecked(on);
		} else {
			WaterPreferences.getInstance().savePreference(preference.getKey(), value);
			setSummaryText(preference, value);
		}

		if (preference.getKey().equals("language")) {
			// CLEAR_TOP and NEW_TASK restart MainTabActivity on top of a cleared stack, so the
			// screens are recreated with the new language.
			final Intent i = new Intent(this, MainTabActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} else if (preference.getKey().equals("units")) {
			// Index 0 selects kg and ml; any other index selects lb and oz. A value that is not
			// numeric makes parseInt throw.
			int idx = Integer.parseInt((String) newValue);
			final int oldVolumeUnit = WaterPreferences.getInstance().getLiquidUnitId();
			int newWeightUnit = idx == 0 ? R.id.kgUnit : R.id.lbUnit;
			int newVolumeUnit = idx == 0 ? R.id.mlUnit : R.id.ozUnit;

			WaterPreferences.getInstance().setWeightUnit(newWeightUnit);
			WaterPreferences.getInstance().setLiquidUnit(newVolumeUnit);

			// Summaries are only rebuilt when the volume unit actually changed. Stored values are
			// rounded only when switching to ml, so converted oz values land on whole steps.
			if (oldVolumeUnit != newVolumeUnit) {
				if (newVolumeUnit == R.id.mlUnit) {
					roundStoredValues();
				}
				updateGoalSummaries();
				updatePotableSummaries();
				updateWeightSummary();
			}
		} else {
			// Reached for gender, the calculator checkbox and any other non-unit key, since these
			// can change the computed goal.
			updateGoalSummaries();
		}

		// Returning true lets the framework keep the new value as well.
		return true;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Every getString and resource lookup in this activity goes through the wrapped context.
		super.attachBaseContext(WaterTimeApplication.wrapContext(newBase));
	}

	/**
	 * Computes the goal from gender and weight in kg. The active-day amount is a quarter of the
	 * goal, rounded up to a multiple of 50.
	 */
	public final void updateGoalSummaries() {
		
		final String genderString = WaterPreferences.getInstance().getGenderString();
		final int gender = Integer.parseInt(genderString);
		
		float kgUnitValue = 0;
		// An unparsable kg value falls back to 0 before calculating. The gender string above must
		// already hold an integer or parseInt throws.
		try {
		final String kgUnitString = String.valueOf(WaterPreferences.getInstance().getWeightInUnit(R.id.kgUnit));
		kgUnitValue = Float.parseFloat(kgUnitString);
		} catch(NumberFormatException ex) {
			ex.printStackTrace();
		}
				
		final int goal = WaterIntake.computeWaterGoal(gender, kgUnitValue);
		// Example: a goal of 2100 gives 2100/8*2 = 525, and 525/50 = 10.5, which ceils to 11, so
		// the result is 550. A goal of 2000 gives exactly 500.
		final int activeDay = (int) (
				Math.ceil(((goal / 8.) * 2.) / 50.) * 50);

		// "2000" and "400" are the fallbacks used only when the calculator is off and nothing is
		// stored.
		setStoredSummary(dailyGoalPreference, Integer.toString(goal), "2000");
		setStoredSummary(activeDaySettingsPreference, Integer.toString(activeDay), "400");

		WaterReminder.refreshWidgets(this);
	}

	/**
	 * Shows the weight in the current weight unit, with no unit label.
	 */
	public final void updateWeightSummary() {
		weightPreference.setSummary(String.valueOf(WaterPreferences.getInstance()
				.getWeightInUnit(WaterPreferences.getInstance().getWeightUnit())));
	}

	/**
	 * Rounds each set drink slot up to 10 ml, the daily goal up to 100 ml and the active day up to
	 * 25 ml. All values are saved back in ml.
	 */
	private void roundStoredValues() {
		for (int i = 0; i < potablePreferences.length; i++) {
			if (potablePreferences[i] != null) {
				final float ml = WaterPreferences.getInstance().getPotableValue(i);
				// Example: 333 ml gives 33.3, which ceils to 34, so 340 is stored. A value already
				// on a multiple of 10 is unchanged.
				final int result = (int) (Math.ceil(ml / 10) * 10);
				WaterPreferences.getInstance().saveSetting(R.id.mlUnit,
						potablePreferences[i].getKey(), String.valueOf(result));
			}
		}

		final String goalStr = WaterPreferences.getInstance().getSettingInUnit(R.id.mlUnit,
				dailyGoalPreference.getKey(), "2000");
		final int goal = Integer.parseInt(goalStr);
		// The double divisor keeps the fraction: 2030 gives 20.3, which ceils to 21, so 2100 is
		// stored.
		final int roundedGoal = (int) (Math.ceil(goal / 100.) * 100);
		WaterPreferences.getInstance().saveSetting(R.id.mlUnit, dailyGoalPreference.getKey(),
				String.valueOf(roundedGoal));

		if (activeDaySettingsPreference != null) {
			final String activeDayStr = WaterPreferences.getInstance().getSettingInUnit(R.id.mlUnit,
					activeDaySettingsPreference.getKey(), "400");
			final int activeDay = Integer.parseInt(activeDayStr);
			// Example: 410 gives 16.4, which ceils to 17, so 425 is stored.
			final int roundedActiveDay = (int) (Math.ceil(activeDay / 25.) * 25);
			WaterPreferences.getInstance().saveSetting(R.id.mlUnit,
					activeDaySettingsPreference.getKey(), String.valueOf(roundedActiveDay));
		}
	}

	/**
	 * Each summary is the stored value for that slot index followed by the current unit label, for
	 * example "250 ml".
	 */
	public final void updatePotableSummaries() {
		final String abbr = getString(WaterPreferences.getInstance().getUnitLabelResId());
		for (int i = 0; i < potablePreferences.length; i++) {
			if (potablePreferences[i] != null) {
				final String storedValue = String.valueOf(WaterPreferences.getInstance().getPotableValue(i));
				setSummaryText(potablePreferences[i], String.format("%s %s", storedValue, abbr));
			}
		}

		WaterReminder.refreshWidgets(this);
	}

	/**
	 * With the calculator on, the computed ml value overwrites the stored setting and is shown,
	 * converted when the unit is oz. With it off, the stored value in the current unit is shown,
	 * or the default when nothing is stored. A null preference is ignored.
	 */
	private void setStoredSummary(final Preference preference, final String value,
			final String defaultValue) {
		if (preference == null)
			return;

		final int volumeUnit = WaterPreferences.getInstance().getLiquidUnitId();
		final String abbr = getString(WaterPreferences.getInstance().getUnitLabelResId());
		final boolean calculatorEnabled = WaterPreferences.getInstance().isWaterCalculatorEnabled();

		if (WaterPreferences.getInstance().isWaterCalculatorEnabled()) {
			WaterPreferences.getInstance().saveSetting(R.id.mlUnit, preference.getKey(), value);
			setSummaryText(
					preference,
					String.format("%s %s",
							volumeUnit == R.id.ozUnit
							? String.valueOf(WaterPreferences.getInstance().convertMlToUnit(value, volumeUnit))
									: value,
							abbr));
		} else {
			final String storedValue = WaterPreferences.getInstance().getSettingInUnit(volumeUnit,
					preference.getKey(), defaultValue);
			setSummaryText(preference, String.format("%s %s", storedValue, abbr));
		}

		// The preference is disabled whenever isWaterCalculatorEnabled returns true and enabled otherwise.
		preference.setEnabled(!calculatorEnabled);
	}

	/**
	 * A ListPreference shows the entry label matching the value, and the summary becomes null when
	 * the value is not among its values. Any other preference shows the value text as is.
	 */
	public static void setSummaryText(final Preference preference, final String value) {
		if (preference instanceof ListPreference) {
			ListPreference listPreference = (ListPreference) preference;
			final int index = listPreference.findIndexOfValue(value);
			preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
		} else {
			preference.setSummary(value);
		}
	}

	/**
	 * Chooses one of two fixed strings from the current caffeine flag; the preference's own value
	 * is not read.
	 */
	public final void setCaffeineSummary(final Preference preference) {
		if (WaterPreferences.getInstance().isCaffeineAffected()) {
			preference.setSummary(getString(R.string.caffeineAffected));
		} else {
			preference.setSummary(getString(R.string.caffeineNotAffected));
		}

	}
	
	private void updateCharacterTitle() {
				
		final int orange_cat_set = getResources().getInteger(R.integer.orange_cat_set);
		final int grey_cat_set = getResources().getInteger(R.integer.grey_cat_set);
		
		// The set integers are Mascot ordinals. Any id other than the two cat sets keeps the poring
		// title.
		final int characterId = WaterPreferences.getInstance().getCurrentEmotionSet().ordinal();
		
		// R.string.poring is the default title, kept unless the id matches one of the two cat
		// sets.
		int titleResId = R.string.poring;
		
		if (characterId == orange_cat_set) {
			titleResId = R.string.red_cat;
		} else if (characterId == grey_cat_set) {
			titleResId = R.string.gray_cat;
		}
		
		characterPreference.setTitle(titleResId);
	}
}
