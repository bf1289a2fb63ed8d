/*
 * Drives the settings tab of the main screen through its preferences and dialogs, reading back
 * summaries and stored WaterPreferences values. The helpers open the tab, imitate a list choice,
 * click entries, press the positive button of the latest dialog, and fill the weight and goal
 * dialogs. Each helper runs the main looper so posted work finishes before the next assertion. The
 * Fit tests install the Fit package, write and read weights through the Fitness history client and
 * answer the consent screen, so sync can be checked in kilograms.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.MainTabActivity;
import com.velbetra.drinkwater.Activity.MascotSelectActivity;
import com.velbetra.drinkwater.Activity.OnbordingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

/**
 * The settings tab as the program opens it (MainTabActivity's nav_settings item), and the Fit
 * weight written from the onboarding settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsFragmentTest {
    /**
     * Replaced on every reopen; activity and settings always belong to the latest controller.
     */
    private ActivityController<MainTabActivity> controller;
    private MainTabActivity activity;
    private GeneralSettingsFragment settings;

    /** A restart (CLEAR_TOP) or a new start replaces the tabs shown before. */
    private void openSettings(Intent intent) {
        // The previous activity is torn down first, so only one set of tabs is live and
        // getSettingsFragment reads the new one.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation_menu)).setSelectedItemId(R.id.nav_settings);
        idle();
        settings = activity.getSettingsFragment();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String summary(String key) {
        // String.valueOf turns a null summary into the text "null" instead of throwing.
        return String.valueOf(settings.findPreference(key).getSummary());
    }

    /** What the list's dialog does when an entry is chosen. */
    private void choose(String key, String value) {
        ListPreference pref = settings.findPreference(key);
        // setValue runs only when the listener accepts, as with the real dialog, so a rejected
        // choice leaves the stored value unchanged.
        if (pref.callChangeListener(value)) pref.setValue(value);
    }

    private void click(String key) {
        settings.findPreference(key).performClick();
        idle();
    }

    private static void confirm() {
        // Always acts on the most recent dialog, so the dialog for the current step must be the
        // last one shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * whole and tenths fill the two pickers, so 80 and 5 enter 80.5 in the current weight unit.
     */
    private void typeWeight(int whole, int tenths) {
        click("weightText");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPickerInt)).setValue(whole);
        ((NumberPicker) dialog.findViewById(R.id.numberPickerDecimal)).setValue(tenths);
        confirm();
    }

    private void typeGoal(String key, String text) {
        click(key);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.valueEdit)).setText(text);
        confirm();
    }

    @Test
    public void languageIsStoredAndTheTabsReopenInIt() {
        // Choosing a language is expected to restart the tabs, and that started intent is used to
        // reopen them so the new locale applies.
        openSettings(null);
        choose("language", "de");
        assertEquals("de", WaterPreferences.getInstance().getLanguage());

        openSettings(shadowOf(activity).getNextStartedActivity());
        assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Deutsch", summary("language"));
        // Row 1 of the list is expected to be the language entry, now titled in German.
        assertEquals("Sprache", ((TextView) settings.getListView().getChildAt(1).findViewById(android.R.id.title)).getText().toString());
    }

    @Test
    public void unitsConvertTheStoredValuesAndSummaries() {
        openSettings(null);
        // This click turns the calculator off, which the typed goal further down needs.
        click("waterCalculatorEnabled");
        choose("units", "1");
        assertEquals(R.id.ozUnit, WaterPreferences.getInstance().getLiquidUnitId());
        assertEquals("lb, oz", summary("units"));
        // The stored 70 kg shows as 154.3 lb (70 × 2.2046 ≈ 154.32), and drink capacities switch
        // to ounces as well.
        assertEquals("154.3", summary("weightText"));
        assertEquals("61 oz", summary("dailyGoalSettings"));
        assertTrue(summary("drink_1").endsWith(" oz"));

        // 70 oz is kept as 2070 ml; back in ml the goal is rounded up to a step of 100.
        typeGoal("dailyGoalSettings", "70");
        choose("units", "0");
        assertEquals(R.id.kgUnit, WaterPreferences.getInstance().getWeightUnit());
        assertEquals("70.0", summary("weightText"));
        assertEquals("2100 ml", summary("dailyGoalSettings"));
        assertTrue(summary("drink_1").endsWith(" ml"));
    }

    @Test
    public void goalFollowsGenderAndWeightOrIsTypedWithTheCalculatorOff() {
        openSettings(null);
        // Gender 0 gives 1700 ml. A weight of 80.5 then raises the goal to 2000 ml and the
        // active-day extra to 500 ml.
        choose("genderList", "0");
        assertEquals("1700 ml", summary("dailyGoalSettings"));
        typeWeight(80, 5);
        assertEquals("80.5", summary("weightText"));
        assertEquals("2000 ml", summary("dailyGoalSettings"));
        assertEquals("500 ml", summary("activeDaySettings"));
        // While the calculator is on, the goal is computed, so its entry is disabled.
        assertFalse(settings.findPreference("dailyGoalSettings").isEnabled());

        click("waterCalculatorEnabled");
        typeGoal("dailyGoalSettings", "2500");
        // An empty active-day value is stored and shown as 0.
        typeGoal("activeDaySettings", "");
        assertEquals("2500 ml", summary("dailyGoalSettings"));
        assertEquals("0 ml", summary("activeDaySettings"));
        assertEquals(2500, WaterPreferences.getInstance().getDailyGoal());
    }

    @Test
    public void drinkCapacityOpensTheCapacityDialogInEditMode() {
        openSettings(null);
        click("drink_2");
        // The dialog is expected to open in edit mode. Picker position 5 gives 50 ml, which is
        // saved to the drink database as well as the summary.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.change_capacity), ((TextView) dialog.findViewById(R.id.info)).getText().toString());
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(5);
        confirm();
        assertEquals("50 ml", summary("drink_2"));
        assertEquals(50, DrinkDatabaseHolder.getInstance().getDrink(2).getCapacity().getDisplayAmount());
    }

    @Test
    public void caffeineAnswerChangesTheSettingAndItsSummary() {
        openSettings(null);
        assertEquals(activity.getString(R.string.caffeineNotAffected), summary("caffeine"));
        // The caffeine entry opens two dialogs in a row, so confirm is pressed twice.
        click("caffeine");
        confirm();
        confirm();
        assertTrue(WaterPreferences.getInstance().isCaffeineAffected());
        assertEquals(activity.getString(R.string.caffeineAffected), summary("caffeine"));
    }

    @Test
    public void characterOpensTheMascotsAndWidgetHelpItsDialog() {
        openSettings(null);
        click("character");
        assertEquals(MascotSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click("widgetUsages");
        assertEquals(activity.getString(R.string.widget_usage_description),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Puts a weight into the Fit replacement, as another app would. */
    private void writeFit(float kg) {
        // Writes one weight point covering the last second, passing null as the account.
        DataSet set = DataSet.create(new DataSource.Builder().setDataType(DataType.TYPE_WEIGHT).build());
        DataPoint point = set.createDataPoint();
        long now = System.currentTimeMillis();
        point.setTimeInterval(now - 1000, now, TimeUnit.MILLISECONDS);
        point.getValue(Field.FIELD_WEIGHT).setFloat(kg);
        set.add(point);
        Fitness.getHistoryClient(RuntimeEnvironment.getApplication(), null).updateData(new DataUpdateRequest.Builder()
                .setDataSet(set).setTimeInterval(now - 1000, now, TimeUnit.MILLISECONDS).build());
    }

    private float readFit() {
        // Reads from 1 ms after the epoch up to now with a limit of 1 and returns the weight of
        // the first point. get(0) throws if Fit holds no weight.
        DataReadRequest request = new DataReadRequest.Builder().read(DataType.TYPE_WEIGHT)
                .setTimeRange(1, System.currentTimeMillis(), TimeUnit.MILLISECONDS).setLimit(1).build();
        return Fitness.getHistoryClient(RuntimeEnvironment.getApplication(), null).readData(request).getResult()
                .getDataSet(DataType.TYPE_WEIGHT).getDataPoints().get(0).getValue(Field.FIELD_WEIGHT).asFloat();
    }

    private boolean syncChecked() {
        return ((CheckBoxPreference) settings.findPreference("google_fit_sync_item")).isChecked();
    }

    private static void installFit() {
        // Registering the Fit package makes the package manager report it as installed.
        PackageInfo fitApp = new PackageInfo();
        fitApp.packageName = "com.google.android.apps.fitness";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fitApp);
    }

    /** The consent screen the sign-in stand-in opens answers OK. */
    private static void consent(Activity activity) {
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void syncReadsTheFitWeightWritesTypedWeightInKgAndStopsWhenOff() {
        // Fit already holds 82.5 kg before the tab opens, so turning sync on after consent pulls
        // that weight in.
        installFit();
        writeFit(82.5f);
        openSettings(null);

        click("google_fit_sync_item");
        consent(activity);
        assertTrue(syncChecked());
        assertEquals(82.5f, WaterPreferences.getInstance().getWeightInUnit(R.id.kgUnit), 0f);
        assertEquals("82.5", summary("weightText"));

        // With pounds chosen, a typed 200 goes to Fit as 200 × 0.4536 ≈ 90.7 kg.
        choose("units", "1");
        typeWeight(200, 0);
        assertEquals(90.7f, readFit(), 0.01f);

        // Once sync is off, a typed 180 lb leaves Fit at 90.7. A new Fit weight of 60 kg is not
        // read on reopening, so the stored weight stays 180.
        click("google_fit_sync_item");
        assertFalse(syncChecked());
        typeWeight(180, 0);
        assertEquals(90.7f, readFit(), 0.01f);
        writeFit(60f);
        openSettings(null);
        assertEquals(180f, WaterPreferences.getInstance().getWeight(), 0f);
    }

    @Test
    public void onboardingWritesTheTypedWeightToFitInKg() {
        installFit();
        OnbordingActivity onboarding = Robolectric.buildActivity(OnbordingActivity.class).setup().get();
        View next = onboarding.findViewById(R.id.button);
        // Three presses of Next reach the page holding the Fit checkbox.
        for (int page = 0; page < 3; page++) next.performClick();
        idle();
        onboarding.findViewById(R.id.googleFit_checkBox).performClick();
        consent(onboarding);
        // The weight unit is expected to be pounds here, so the typed 200 reaches Fit as about
        // 90.7 kg.
        assertEquals(R.id.lbUnit, WaterPreferences.getInstance().getWeightUnit());
        ((EditText) onboarding.findViewById(R.id.label_weight)).setText("200");
        next.performClick();
        assertEquals(90.7f, readFit(), 0.01f);
    }
}
