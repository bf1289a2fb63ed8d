/*
 * Checks the drink catalogue and the intake database against a Robolectric application context. It
 * covers the preset drinks and their ids, per-day totals and goals as the liquid unit changes, and
 * the schema upgrade that rewrites old intake rows. Each test builds its databases fresh from the
 * context. WaterPreferences is created before any database is opened.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.velbetra.aquareminder.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void drinkCatalogueIsCreatedWithItsPresets() {
        Purchases.loadPurchases(ctx);  // what is shown depends on what is bought
        // The medium capacity is stored as 250 before the catalogue is built, and the assertion on
        // drink 2 expects that stored value rather than a fixed preset.
        new WaterPreferences(ctx).saveSetting(R.id.mlUnit, "capacityMedium", "250");
        DrinkDatabase drinks = new DrinkDatabase(ctx);
        TreeMap<Integer, DrinkItem> all = drinks.loadDrinks();
        // There are seventeen presets with ids from 1. Drinks 1 to 3 differ by capacity, and drink
        // 4 counts 80% of its volume as water.
        assertEquals(17, all.size());
        assertEquals(200, all.get(1).getCapacity().getAmount());
        assertEquals(250, all.get(2).getCapacity().getAmount());
        assertEquals(500, all.get(3).getCapacity().getAmount());
        assertEquals(0.8f, all.get(4).getHydroFraction(), 0f);

        // getDrinks(false) yields type ids 4 to 7, while getVisibleDrinks(false) is keyed 4 to 10,
        // so the two differ only by the last three ids.
        ArrayList<Integer> pages = new ArrayList<>();
        for (DrinkItem item : drinks.getDrinks(false)) pages.add(item.getTypeId());
        assertEquals(Arrays.asList(4, 5, 6, 7), pages);
        assertEquals(Arrays.asList(4, 5, 6, 7, 8, 9, 10), new ArrayList<>(drinks.getVisibleDrinks(false).keySet()));

        // SQLite keeps AUTOINCREMENT counters in sqlite_sequence, and the test expects the drinks
        // counter at 100, well above the 17 preset ids.
        Cursor seq = drinks.getReadableDatabase().rawQuery("SELECT seq FROM sqlite_sequence WHERE name = ?", new String[]{"drinks"});
        seq.moveToFirst();
        assertEquals(100, seq.getInt(0));
        seq.close();
    }

    @Test
    public void intakeRowsAddUpToTheirDayInTheCurrentUnit() {
        WaterPreferences prefs = new WaterPreferences(ctx);
        WaterDatabase db = new WaterDatabase(ctx);
        db.openWritableDatabase();
        int today = DateTimeUtils.today();
        // The day's consumed total sums the second Amount of each entry: 300 + 320 = 620, not 300
        // + 400 = 700.
        db.addEntry(1, today, new Amount(300), new Amount(300), 2000);
        db.addEntry(4, today, new Amount(400), new Amount(320), 2000);
        assertEquals(620, db.getRecordForDay(today).getConsumed());
        assertEquals(2000, db.getRecordForDay(today).getGoal());
        assertEquals(2, db.getEntriesForDay(today).size());
        assertEquals(today, db.getLatestDay());

        // Removing the last entry drops the 320 row and leaves 300.
        db.deleteLastEntryForDay(today);
        assertEquals(300, db.getRecordForDay(today).getConsumed());

        // With ounces selected, the new entry's goal of 68 is given in that unit, and the day's
        // 300 + 296 = 596 ml is reported as 20 oz.
        prefs.setLiquidUnit(R.id.ozUnit);
        db.addEntry(1, today, new Amount(296), new Amount(296), 68);
        assertEquals(20, db.getRecordForDay(today).getConsumed());
        // Back in millilitres the total reads 596 and the goal 2011, the 68 oz converted. The day
        // takes the goal of its latest entry, not the first one's 2000.
        prefs.setLiquidUnit(R.id.mlUnit);
        assertEquals(596, db.getRecordForDay(today).getConsumed());
        assertEquals(2011, db.getRecordForDay(today).getGoal());

        // A day with no rows still yields a record, with nothing consumed and the current daily
        // goal.
        IntakeLog empty = db.getRecordForDay(20000101);
        assertEquals(0, empty.getConsumed());
        assertEquals(prefs.getDailyGoal(), empty.getGoal());
    }

    @Test
    public void upgradeDatesLastYearsDaysOfTheYear() {
        new WaterPreferences(ctx);
        // Builds an in-memory database with the old waterTable columns and one row for drink 4 of
        // capacity 300, on a day-of-year one past today.
        SQLiteDatabase old = SQLiteDatabase.create(null);
        old.execSQL("create table waterTable (id integer primary key autoincrement, day integer, potable_id integer,"
                + " capacity integer, liquid_id integer, level integer, dailyGoal integer, created_at long);");
        Calendar day = Calendar.getInstance();
        int dayOfYear = day.get(Calendar.DAY_OF_YEAR) + 1;
        old.execSQL("INSERT INTO waterTable (day, potable_id, capacity, liquid_id) VALUES (?, 4, 300, 0)",
                new Object[]{dayOfYear});
        // The upgrade from 12 to 14 is expected to turn that day-of-year into a full date and fill
        // capacity_hydro with 300 × 0.8 = 240.
        new WaterDatabase(ctx).onUpgrade(old, 12, 14);

        // Because the day-of-year lies after today, the expected date has the same day-of-year one
        // year back.
        day.add(Calendar.YEAR, -1);
        day.set(Calendar.DAY_OF_YEAR, dayOfYear);
        Cursor row = old.rawQuery("SELECT day, capacity_hydro FROM waterTable", null);
        row.moveToFirst();
        assertEquals(DateTimeUtils.toDateInt(day), row.getInt(0));
        assertEquals(240, row.getInt(1));
        row.close();
        old.close();
    }
}
