/*
 * Exercises WaterPreferences against Robolectric's default preferences and a real WaterDatabase.
 * It covers goals and weight converted between units, one-shot flags that answer true once, and
 * the days-with-goal streak with its record. Static calls such as saveDaysWithGoal and
 * UnitPreferences.getVolumeUnit see the same stored values as the prefs instance, and a fresh
 * WaterPreferences reads what an earlier one saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.velbetra.aquareminder.R;
import java.util.Calendar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaterPreferencesTest {
    @Rule
    public final NoonZone noon = new NoonZone();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final WaterPreferences prefs = new WaterPreferences(ctx);

    @Test
    public void goalAndWeightAreStoredOnceAndShownInTheChosenUnit() {
        prefs.setLiquidUnit(R.id.ozUnit);
        // Saved in ounces: 64 oz reads back as 1893 ml.
        prefs.saveSetting(R.id.ozUnit, "dailyGoalSettings", "64");
        prefs.saveSetting(R.id.ozUnit, "activeDaySettings", "16");
        assertEquals("1893", prefs.getSettingInUnit(R.id.mlUnit, "dailyGoalSettings", "0"));
        assertEquals(64, prefs.getDailyGoal());
        assertEquals(VolumeUnit.OZ, UnitPreferences.getVolumeUnit());
        prefs.setActiveDay(true);
        // The active day adds the 16 oz setting to the goal: 64 + 16 = 80 in ounces. In
        // millilitres it is 1893 + 473, each part converted on its own before adding.
        assertEquals(80, prefs.getDailyGoal());
        prefs.setLiquidUnit(R.id.mlUnit);
        assertEquals(1893 + 473, prefs.getDailyGoal());
        assertEquals(VolumeUnit.ML, UnitPreferences.getVolumeUnit());

        assertEquals(8, WaterPreferences.convertToUnit(237, R.id.ozUnit));
        assertEquals(237, WaterPreferences.convertToUnit(8, R.id.mlUnit));
        // 500 ml is about 16.9 oz, and the result 17 shows rounding to nearest, not truncation.
        assertEquals(17, prefs.convertMlToUnit("500", R.id.ozUnit));

        prefs.setWeightUnit(R.id.lbUnit);
        prefs.setWeight(R.id.lbUnit, 154.4f);
        // 154.4 lb reads as 70.0 kg, while getWeight returns the value as entered in the chosen
        // unit. The other way, 80 kg reads as 176.4 lb, to one decimal.
        assertEquals(70.0f, prefs.getWeightInUnit(R.id.kgUnit), 0f);
        assertEquals(154.4f, prefs.getWeight(), 0f);
        prefs.setWeightUnit(R.id.kgUnit);
        prefs.setWeight(R.id.kgUnit, 80f);
        assertEquals(176.4f, prefs.getWeightInUnit(R.id.lbUnit), 0f);
        // A new instance reads 80, so setWeight persists.
        assertEquals(80f, new WaterPreferences(ctx).getWeight(), 0f);
    }

    @Test
    public void checkAndClearFlagsAnswerTrueOnce() {
        // Each check returns true once and clears its flag. The limit message starts off, answers
        // true once after enableLimitReachedMessage, and then false again.
        assertTrue(prefs.checkAndClearFirstStart());
        assertFalse(prefs.checkAndClearFirstStart());
        assertFalse(new WaterPreferences(ctx).isFirstStart());
        assertTrue(prefs.checkUnitsNeedSetup());
        assertFalse(prefs.checkUnitsNeedSetup());
        assertTrue(prefs.checkPotablesIntro());
        assertFalse(prefs.checkPotablesIntro());
        assertFalse(prefs.checkLimitReachedMessage());
        prefs.enableLimitReachedMessage();
        assertTrue(prefs.checkLimitReachedMessage());
        assertFalse(prefs.checkLimitReachedMessage());
    }

    @Test
    public void streakGrowsOnceADayAndEndsAfterAMissedDay() {
        WaterDatabase db = new WaterDatabase(ctx);
        db.openWritableDatabase();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        int yesterday = DateTimeUtils.toDateInt(day);

        // A second update on the same day doesn't count twice, and the first day already sets a
        // record.
        prefs.updateDaysWithGoal();
        prefs.updateDaysWithGoal();
        assertEquals(1, prefs.getDaysWithGoal());
        assertTrue(prefs.isDaysWithGoalRecord());

        // A streak of 2 ending yesterday grows to 3 today, which is the DAY_3 milestone and counts
        // as a recent achievement.
        WaterPreferences.saveDaysWithGoal(2, yesterday);
        prefs.updateDaysWithGoal();
        assertEquals(3, prefs.getDaysWithGoal());
        assertEquals(StreakLength.DAY_3, prefs.getRecordDay());
        assertTrue(prefs.hasRecentAchievements());

        // Yesterday has no entries in the database, so the streak resets to 0 while the record 3
        // stays.
        prefs.resetDaysWithGoalIfNeeded(db);
        assertEquals(0, prefs.getDaysWithGoal());
        assertEquals(3, prefs.getDaysWithGoalRecord());

        // With 2000 logged yesterday against 2000, a streak of 1 ending yesterday survives the
        // check.
        db.addEntry(1, yesterday, new Amount(2000), new Amount(2000), 2000);
        WaterPreferences.saveDaysWithGoal(1, yesterday);
        prefs.resetDaysWithGoalIfNeeded(db);
        assertEquals(1, prefs.getDaysWithGoal());
    }
}
