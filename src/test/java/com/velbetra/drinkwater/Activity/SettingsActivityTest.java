/*
 * Checks the settings screen by calling each preference's own click and change listeners rather
 * than touching its views, then reads the summaries and the values stored in WaterPreferences.
 * Entries that ask for a number open a dialog; type fills its valueEdit field and confirms it.
 * JUnit builds a new instance per test, so the field initializers give each test a freshly set up
 * activity.
 */
package com.velbetra.drinkwater.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;

import com.velbetra.aquareminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.Mascot;
import unnamed.WaterPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
    private final SettingsActivity activity = controller.get();
    private final PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment);
    private final WaterPreferences prefs = WaterPreferences.getInstance();

    private Preference pref(String key) {
        return fragment.findPreference(key);
    }

    private void click(String key) {
        // Calls the listener directly, so an entry with no click listener would throw here.
        pref(key).getOnPreferenceClickListener().onPreferenceClick(pref(key));
    }

    private void change(String key, Object value) {
        pref(key).getOnPreferenceChangeListener().onPreferenceChange(pref(key), value);
    }

    /**
     * Idling after the click lets the dialog's posted handling run before the next check.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the entry's dialog, types the value and confirms it. */
    private void type(String key, String value) {
        click(key);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.valueEdit)).setText(value);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    private String summary(String key) {
        return String.valueOf(pref(key).getSummary());
    }

    @Test
    public void profileAndUnitsSetTheCalculatedGoal() {
        // Male, 70 kg, calculator on.
        assertEquals("1800 ml", summary("dailyGoalSettings"));
        assertEquals("450 ml", summary("activeDaySettings"));
        // The goal entry stays disabled while the calculator sets it.
        assertFalse(pref("dailyGoalSettings").isEnabled());

        // List value "0" is Female, which lowers the calculated goal from 1800 to 1700 ml and
        // stores it.
        change("genderList", "0");
        assertEquals("Female", summary("genderList"));
        assertEquals("1700 ml", summary("dailyGoalSettings"));
        assertEquals(1700, prefs.getDailyGoal());

        // 80 kg raises the goal to 2000 ml, and the summary shows the weight as a decimal.
        type("weightText", "80");
        assertEquals("80.0", summary("weightText"));
        assertEquals("2000 ml", summary("dailyGoalSettings"));

        // Value "1" switches to pounds and ounces: 80 kg shows as 176.4 lb and 2000 ml as 68 oz
        // (about 67.6), and the stored goal changes unit with it.
        change("units", "1");
        assertEquals("lb, oz", summary("units"));
        assertEquals("176.4", summary("weightText"));
        assertEquals("68 oz", summary("dailyGoalSettings"));
        assertEquals(68, prefs.getDailyGoal());

        // A language change is stored and restarts the app at MainTabActivity.
        change("language", "de");
        assertEquals("de", prefs.getLanguage());
        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void amountsAreTypedStoredAndShown() {
        // Turning the calculator off makes the goal entry editable.
        change("waterCalculatorEnabled", false);
        assertFalse(prefs.isWaterCalculatorEnabled());
        assertTrue(pref("dailyGoalSettings").isEnabled());

        type("dailyGoalSettings", "2500");
        assertEquals("2500 ml", summary("dailyGoalSettings"));
        assertEquals(2500, prefs.getDailyGoal());

        type("capacityBig", "750");
        assertEquals("750 ml", summary("capacityBig"));
        // The capacityBig entry is stored as potable value 2.
        assertEquals(750, prefs.getPotableValue(2));
    }

    @Test
    public void caffeineCharacterAndWidgetHelp() {
        assertEquals("Caffeine does not affect me", summary("caffeine"));
        // The entry shows two dialogs in a row, and each must be confirmed before the flag is set.
        click("caffeine");
        answer(AlertDialog.BUTTON_POSITIVE);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.isCaffeineAffected());
        assertEquals("Caffeine affects me", summary("caffeine"));

        assertEquals("Droplet", pref("character").getTitle().toString());
        click("character");
        // The title is refreshed on resume, so after the mascot is changed elsewhere, pause and
        // resume show the new name.
        assertEquals(MascotSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        prefs.setCurrentEmotionSet(Mascot.CAT_GREY);
        controller.pause().resume();
        assertEquals("Grey cat", pref("character").getTitle().toString());

        // Widget help is a plain message dialog.
        click("widgetUsages");
        assertEquals(activity.getString(R.string.widget_usage_description),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
