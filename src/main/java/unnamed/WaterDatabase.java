/*
 * Stores each logged drink as a row of waterTable, keyed by a day value, and builds per-day
 * records from those rows. Callers must call openWritableDatabase or openReadableDatabase first,
 * because the query and write methods use the database field those set. Daily totals are
 * recomputed from capacity and the drink's hydro fraction, looked up through DrinkDatabaseHolder.
 * onUpgrade moves older schemas forward: it remaps drink ids, then adds capacity_hydro and full
 * date values, then adds an added flag and saves a goal-streak count to preferences.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velbetra.aquareminder.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

public class WaterDatabase extends SQLiteOpenHelper {

  /**
   * Set by openWritableDatabase or openReadableDatabase and null before either; the read and write
   * methods below all go through it.
   */
  private SQLiteDatabase database;

  public WaterDatabase(Context context) {
    // Database file waterDB at schema version 14; onUpgrade runs every block whose version is
    // above the stored one, in order.
    super(context, "waterDB", null, 14);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Fresh installs get the version 14 columns directly, so they skip every upgrade block.
    db.execSQL("create table waterTable (id integer primary key autoincrement," +
        "day integer," +
        "potable_id integer," +
        "capacity integer," +
        "capacity_hydro integer," +
        "liquid_id integer," +
        "level integer," +
        "dailyGoal integer," +
        "added integer," +
        "created_at long);");

    Log.d("WATER_DATABASE", "Database created.");
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    // Before version 12, potable_id held slots 0 to 6. Each is rewritten to the matching
    // DrinkDatabase preset id (0→1, 1→2, 2→3, 3→5, 4→7, 5→6, 6→4), the same order
    // convertPresetCapacities uses, and other values are left as they are.
    if (oldVersion < 12) {
      // Row-id to new-id pairs are collected and the cursor is closed before any update runs, so
      // the table is not changed while it is being read.
      TreeMap<Integer, Integer> map = new TreeMap<Integer, Integer>();
      Cursor cursor = database.rawQuery("SELECT * FROM `waterTable`", null);
      while (cursor.moveToNext()) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        int typeId;
        switch (cursor.getInt(cursor.getColumnIndex("potable_id"))) {
          case 0:
            typeId = 1;
            break;
          case 1:
            typeId = 2;
            break;
          case 2:
            typeId = 3;
            break;
          case 3:
            typeId = 5;
            break;
          case 4:
            typeId = 7;
            break;
          case 5:
            typeId = 6;
            break;
          case 6:
            typeId = 4;
            break;
          default:
            continue;
        }
        map.put(id, typeId);
      }
      cursor.close();

      database.beginTransaction();
      try {
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
          int id = entry.getKey();
          database.execSQL("UPDATE `waterTable` SET `potable_id` = "
              + entry.getValue() + " WHERE `id` = " + id);
        }
      } catch (Exception e) {
        // If an update throws, the table is recreated empty with the pre-13 columns. This omission
        // matters: the later ALTER TABLE steps add capacity_hydro and added, and they would fail
        // if those columns already existed.
        database.execSQL("drop table waterTable;");
        database.execSQL("create table waterTable (id integer primary key autoincrement," +
            "day integer," +
            "potable_id integer," +
            "capacity integer," +
            "liquid_id integer," +
            "level integer," +
            "dailyGoal integer," +
            "created_at long);");
      } finally {
        database.setTransactionSuccessful();
        database.endTransaction();
      }
    }

    // Version 13 fills capacity_hydro as capacity × the drink's hydro fraction, truncated to int,
    // and rewrites day from day-of-year to DateTimeUtils.toDateInt form. It uses findDrink so
    // deleted custom drinks still resolve.
    if (oldVersion < 13) {
      database.execSQL("ALTER TABLE waterTable ADD capacity_hydro INTEGER;");
      ArrayList<String> queries = new ArrayList<String>();
      Cursor cursor = database.rawQuery("SELECT * FROM `waterTable`", null);
      Calendar calendar = Calendar.getInstance();
      int date = calendar.get(Calendar.DAY_OF_YEAR);
      int year = calendar.get(Calendar.YEAR);
      while (cursor.moveToNext()) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        int potable_id = cursor.getInt(cursor.getColumnIndex("potable_id"));
        int day = cursor.getInt(cursor.getColumnIndex("day"));
        int amount = cursor.getInt(cursor.getColumnIndex("capacity"));
        int capacity_hydro = (int) (amount * DrinkDatabaseHolder.getInstance().findDrink(potable_id)
            .getHydroFraction());
        // Rows whose day is later than today's day of the year are from last year.
        calendar.set(Calendar.YEAR, year);
        if (date < day) {
          calendar.set(Calendar.YEAR, year - 1);
        }
        // The year is reset for every row, so a previous row's year - 1 doesn't carry over. For
        // example, on day-of-year 40, a row with day 350 is dated to last year and one with day 12
        // to this year.
        calendar.set(Calendar.DAY_OF_YEAR, day);
        int dateInt = DateTimeUtils.toDateInt(calendar);
        String query = "UPDATE waterTable " +
            "SET capacity_hydro = " + capacity_hydro + ", "
            + "day = " + dateInt + " " +
            "WHERE id = " + id;

        queries.add(query);
      }
      cursor.close();
      // Queries are collected first and run in one transaction after the cursor closes. On
      // failure, the table is recreated empty with the version 13 columns, leaving only added for
      // the next block.
      database.beginTransaction();
      try {
        for (String query : queries) {
          database.execSQL(query);
        }
      } catch (Exception e) {
        database.execSQL("drop table waterTable;");
        database.execSQL("create table waterTable (id integer primary key autoincrement," +
            "day integer," +
            "potable_id integer," +
            "capacity integer," +
            "capacity_hydro integer," +
            "liquid_id integer," +
            "level integer," +
            "dailyGoal integer," +
            "created_at long);");
      } finally {
        database.setTransactionSuccessful();
        database.endTransaction();
      }
    }
    // Version 14 adds the added flag. Only when the newest row's day is yesterday, it also counts
    // a run of consecutive days that met their goal, ending yesterday, and saves the count with
    // the run's newest day through saveDaysWithGoal.
    if (oldVersion < 14) {
      database.execSQL("ALTER TABLE waterTable ADD added integer NOT NULL DEFAULT(0);");
      Calendar calendar = Calendar.getInstance();
      calendar.add(Calendar.DAY_OF_YEAR, -1);
      int date = DateTimeUtils.toDateInt(calendar);
      int maxDay = 0;
      Cursor cursor = database.query("waterTable", null, null, null, null, null, "day DESC", "1");
      if (cursor.moveToNext()) {
        maxDay = cursor.getInt(cursor.getColumnIndex("day"));
      }
      cursor.close();
      // maxDay is the largest day in the table. An empty table, rows dated today, or a newest row
      // older than yesterday all skip the streak count.
      if (maxDay != 0 && maxDay == date) {
        int firstDay = 0;
        int currentDay = 0;
        int dayTotal = 0;
        int dailyGoal = 0;
        int days = 0;
        int hydro, liquidId, day, rawGoal;
        // Newest day first, so the walk goes backward in time; rows within a day come in
        // created_at order.
        cursor = database.query("waterTable", null, null, null, null, null, "day DESC, created_at ASC");
        if (cursor != null && cursor.getCount() != 0) {
          while (cursor.moveToNext()) {
            day = cursor.getInt(cursor.getColumnIndex("day"));
            liquidId = cursor.getInt(cursor.getColumnIndex("liquid_id"));
            // Older rows store liquid_id as 0 for ml and nonzero otherwise; it is mapped to the
            // resource ids that the unit check below compares against.
            liquidId = liquidId == 0 ? R.id.mlUnit : R.id.ozUnit;
            hydro = cursor.getInt(cursor.getColumnIndex("capacity_hydro"));
            rawGoal = cursor.getInt(cursor.getColumnIndex("dailyGoal"));
            if (day > date) {
              continue;
            }
            if (firstDay == 0) {
              if (date != day) {
                break;
              } else {
                firstDay = day;
              }
            }
            if (currentDay == 0) {
              currentDay = day;
            }
            // At each change of day, the finished day must have reached its goal and the new day
            // must be exactly one calendar day earlier, or the walk stops. For example, rows on D,
            // D-1 and D-3 with all goals met count D and D-1; D-3 isn't D-2, so the walk ends with
            // days = 2.
            if (currentDay != day) {
              if (dayTotal < dailyGoal) {
                break;
              }
              ++days;
              calendar.add(Calendar.DAY_OF_YEAR, -1);
              if (day == DateTimeUtils.toDateInt(calendar)) {
                dayTotal = 0;
                currentDay = day;
              } else {
                break;
              }
            }

            // Values in the other unit are divided by 0.033814f and rounded, so a goal of 64
            // becomes 1893. dailyGoal comes from the current row, so the last row read for a day
            // sets the goal that day is judged by.
            if (liquidId != R.id.mlUnit) {
              hydro = Math.round(hydro / 0.033814f);
              dailyGoal = Math.round(rawGoal / 0.033814f);
            } else {
              dailyGoal = rawGoal;
            }
            dayTotal += hydro;
            // Only the cursor's final row can close its day here; every earlier day is closed at
            // the next change of day above.
            if (!cursor.isLast()) {
              continue;
            }
            if (dayTotal >= dailyGoal) {
              ++days;
            }
          }
          if (firstDay != 0 && days != 0) {
            WaterPreferences.saveDaysWithGoal(days, firstDay);
          }
        }
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    Log.d("WATER_DATABASE", "Database upgraded.");
  }

  public void closeDatabase() {
    database.close();
  }

  /**
   * Maps one row to a WaterIntake; the cursor must contain every column, so it is used only with
   * full-row queries. added is true only when the stored value is 1.
   */
  private WaterIntake readEntry(Cursor cursor) {
    int id = cursor.getInt(cursor.getColumnIndex("id"));
    int day = cursor.getInt(cursor.getColumnIndex("day"));
    int potable_id = cursor.getInt(cursor.getColumnIndex("potable_id"));
    int liquid_id = cursor.getInt(cursor.getColumnIndex("liquid_id"));
    int capacity = cursor.getInt(cursor.getColumnIndex("capacity"));
    int capacity_hydro = cursor.getInt(cursor.getColumnIndex("capacity_hydro"));
    int dailyGoal = cursor.getInt(cursor.getColumnIndex("dailyGoal"));
    long createdAt = cursor.getLong(cursor.getColumnIndex("created_at"));
    boolean added = cursor.getInt(cursor.getColumnIndex("added")) == 1;
    return new WaterIntake(id, potable_id, day, capacity, capacity_hydro,
        dailyGoal, liquid_id, createdAt, added);
  }

  /**
   * The intake total is summed over every row of that day, not taken from this row. The unit index
   * follows the current preference, and the goal is converted to it like the total.
   */
  private IntakeLog readDailyRecord(Cursor cursor) {
    // The goal is converted from the unit stored in the passed row, which is the day's last row
    // when called through readRecordOrDefault.
    int dailyGoal = UnitHelper.convertUnitValue(cursor.getInt(cursor.getColumnIndex("liquid_id")),
        cursor.getInt(cursor.getColumnIndex("dailyGoal")));
    int unitIndex = UnitHelper.getUnitIndex(WaterPreferences.getInstance().getLiquidUnitId());
    int day = cursor.getInt(cursor.getColumnIndex("day"));
    int consumed = getTotalForDay(day);

    return new IntakeLog(consumed, dailyGoal, unitIndex, day);
  }

  private WaterIntake readLastEntry(Cursor cursor) {
    WaterIntake entry;
    if (!cursor.moveToLast()) {
      // An empty cursor yields a placeholder entry with zero ids and amounts, createdAt -1 and
      // added false.
      entry = new WaterIntake(0, 0, 0, 0, 0, 0, 0, -1L, false);
    } else {
      entry = readEntry(cursor);
    }
    return entry;
  }

  /**
   * Recomputes each row as capacity × hydro fraction, rounded up, then converts it from the row's
   * own unit; the stored capacity_hydro is not read. For example, 300 at a fraction of 0.8 adds
   * 240, and 301 adds ceil(240.8) = 241.
   */
  private int getTotalForDay(int day) {
    int total = 0;
    Cursor cursor = database.query("waterTable", new String[]{
        "capacity",
        "potable_id",
        "liquid_id",
    }, "day = ?", new String[]{Integer.toString(day)}, null, null, null, null);

    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        int capacity = cursor.getInt(cursor.getColumnIndex("capacity"));
        int potableId = cursor.getInt(cursor.getColumnIndex("potable_id"));
        int unitId = cursor.getInt(cursor.getColumnIndex("liquid_id"));
        total += UnitHelper.convertUnitValue(unitId,
            (int) Math.ceil(capacity * DrinkDatabaseHolder.getInstance().findDrink(potableId).getHydroFraction()));
      } while (cursor.moveToNext());
    }
    if (cursor != null) {
      cursor.close();
    }
    return total;
  }

  /**
   * Newest day value, or 0 when the table is empty.
   */
  public int getLatestDay() {
    Cursor cursor = database.query("waterTable", null, null, null, null, null, "day DESC", "1");
    if (cursor.moveToNext()) {
      int day = cursor.getInt(cursor.getColumnIndex("day"));
      cursor.close();
      return day;
    }
    cursor.close();
    return 0;
  }

  /**
   * Oldest day value; an empty table falls back to the last day stored in preferences.
   */
  public int getEarliestDay() {
    Cursor cursor = database.query("waterTable", null, null, null, null, null, "day ASC", "1");
    if (cursor.moveToNext()) {
      int day = cursor.getInt(cursor.getColumnIndex("day"));
      cursor.close();
      return day;
    }
    cursor.close();
    return WaterPreferences.getInstance().getLastDay();
  }

  /**
   * No ORDER BY is given, so the returned entry is the last row in SQLite's result order for that
   * day.
   */
  public WaterIntake getEntryForDay(int day) {
    String where = "day = ?";
    String[] selection = new String[]{String.valueOf(day)};
    Cursor cursor = database.query("waterTable", null, where, selection, null, null, null);
    WaterIntake intake = readLastEntry(cursor);
    cursor.close();

    return intake;
  }

  public ArrayList<WaterIntake> getEntriesForDay(int day) {
    Cursor cursor = database.rawQuery("SELECT * FROM waterTable WHERE day = " + day, null);
    ArrayList<WaterIntake> intakeList = new ArrayList<WaterIntake>();
    while (cursor.moveToNext()) {
      intakeList.add(readEntry(cursor));
    }
    cursor.close();
    return intakeList;
  }

  /**
   * With no rows, the record shows zero intake, the preference goal and unit index 0; otherwise
   * the last row supplies the goal.
   */
  private IntakeLog readRecordOrDefault(Cursor cursor, int day) {
    IntakeLog waterRecord;

    if (!cursor.moveToLast()) {
      int dailyGoal = WaterPreferences.getInstance().getDailyGoal();
      waterRecord = new IntakeLog(0, dailyGoal, 0, day);
    } else {
      waterRecord = readDailyRecord(cursor);
    }

    return waterRecord;
  }

  public IntakeLog getRecordForDay(int day) {
    String where = "day = ?";
    String[] selection = new String[]{String.valueOf(day)};
    Cursor cursor = database.query("waterTable", null, where, selection, null, null, null);
    IntakeLog waterRecord = readRecordOrDefault(cursor, day);
    cursor.close();

    return waterRecord;
  }

  /**
   * Ordered by created_at, so the last row is the newest entry of that day; with no rows, nothing
   * is deleted.
   */
  public void deleteLastEntryForDay(int day) {
    String where = "day = ?";
    String[] args = new String[]{String.valueOf(day)};
    Cursor cursor = database.query("waterTable", null, where, args, null, null, "created_at");
    cursor.moveToLast();
    int idColumn = cursor.getColumnIndex("id");
    if (cursor.getCount() > 0) {
      int id = cursor.getInt(idColumn);
      database.delete("waterTable", "id = " + id, null);
    }

    cursor.close();
  }

  public void deleteEntry(int id) {
    database.delete("waterTable", "id = " + id, null);
  }

  /**
   * Stamps the row with the current time and added = false; use insertEntry for an explicit time
   * or flag.
   */
  public void addEntry(int type_id, int day, Amount count, Amount amountHydro, int dailyGoal) {
    long createdAt = System.currentTimeMillis();
    insertEntry(type_id, day, count, amountHydro, dailyGoal, createdAt, false);
  }

  /**
   * liquid_id records the current volume unit's ordinal, which later reads use to convert amounts;
   * level is always -1. Returns the new row id.
   */
  public int insertEntry(int type_id, int day, Amount count, Amount amountHydro, int dailyGoal,
                         long createdAt, boolean isAdded) {
    ContentValues values = new ContentValues();
    values.put("potable_id", type_id);
    values.put("day", day);
    values.put("capacity", count.getDisplayAmount());
    values.put("capacity_hydro", amountHydro.getDisplayAmount());
    values.put("liquid_id", UnitPreferences.getVolumeUnit().ordinal());
    values.put("level", -1);
    values.put("dailyGoal", dailyGoal);
    values.put("created_at", createdAt);
    values.put("added", isAdded);
    return (int) database.insert("waterTable", null, values);
  }

  public void updateDailyGoal(int value) {
    // Only today's rows change. The other-unit goal is value × 0.033814, rounded, the reverse of
    // the divisions used elsewhere; for example, 2000 gives 68 (67.6 rounded).
    int toAltUnits = Math.round(0.033814f * value);
    int today = DateTimeUtils.today();
    // записи в мл получают цель как есть
    database.execSQL("UPDATE waterTable SET dailyGoal = " + value + " WHERE liquid_id = 0" +
        " AND day = " + today);
    // записи в унциях получают пересчитанную цель
    database.execSQL("UPDATE waterTable SET dailyGoal = " + toAltUnits + " WHERE liquid_id = 1" +
        " AND day = " + today);
  }

  /**
   * Either open method must run before any query, and each replaces the shared field.
   */
  public void openWritableDatabase() {
    database = getWritableDatabase();
  }

  public void openReadableDatabase() {
    database = getReadableDatabase();
  }
}
