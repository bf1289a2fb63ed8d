/*
 * Keeps a SQLite table of drinks, seeds it with seventeen preset rows on creation, and caches the
 * rows in memory on first read. loadDrinks reads the table once into two id-keyed maps, one for
 * live rows and one for rows flagged is_deleted, and every getter, counter and filter below reads
 * that cache rather than the table. addDrink and deleteDrink write to both the table and the cache
 * so the two stay in step, while updateDrink writes only the table. Custom rows (is_constructor =
 * 1) also carry container type, color index, deleted flag and image.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.util.Log;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.WaterTimeApplication;

import java.util.ArrayList;
import java.util.TreeMap;

public class DrinkDatabase extends SQLiteOpenHelper {

	/**
	 * Live rows by id. It is null until the first loadDrinks call fills it, and later calls return
	 * this same map, so every caller shares it and sees changes made to it.
	 */
	private TreeMap<Integer, DrinkItem> drinks;
	/**
	 * Rows with is_deleted = 1, filled alongside drinks; findDrink falls back to it so deleted ids
	 * still resolve.
	 */
	private TreeMap<Integer, DrinkItem> deletedDrinks;

	public DrinkDatabase(Context context) {
		// Database file drinksDB at schema version 3: a missing file runs onCreate, and a lower
		// stored version runs onUpgrade.
		super(context, "drinksDB", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column defaults cover what the seed insert leaves out: name, is_constructor,
		// capacity_type, color_index, is_deleted and image.
		db.execSQL("CREATE TABLE IF NOT EXISTS drinks ("
				+ "`id` INTEGER primary key autoincrement,"
				+ "`name` TEXT,"
				+ "`is_constructor` TINYINT NOT NULL default 0,"
				+ "`hydro` TINYINT NOT NULL default 100,"
				+ "`hydro_alternative` TINYINT NOT NULL default 0,"
				+ "`capacity_type` TINYINT NOT NULL default 0,"
				+ "`color_index` TINYINT NOT NULL default 0,"
				+ "`capacity` SMALLINT NOT NULL default 300,"
				+ "`is_page` TINYINT NOT NULL default 0,"
				+ "`page_pos` TINYINT NOT NULL default 0,"
				+ "`is_deleted` TINYINT NOT NULL default 0,"
				+ "`image` BLOB"
				+ ");");
		// Seeds ids 1 to 17 as presets, since is_constructor defaults to 0. is_page = 1 marks ids
		// 4 to 7, which getDrinks always lists, and hydro may be negative.
		db.execSQL("INSERT INTO `drinks` (`id`, `hydro`, `hydro_alternative`, `page_pos`, `capacity`, `is_page`) VALUES"
				+ " (1, 100,   0,  0, 200, 0),"
				+ "(2, 100,   0,  0, 300, 0),"
				+ "(3, 100,   0,  0, 500, 0),"
				+ "(4,  80,   0,  0, 400, 1),"
				+ "(5, -50,  10,  1, 300, 1),"
				+ "(6, -50,  10,  2, 200, 1),"
				+ "(7,  80,   0,  3, 300, 1),"
				+ "(8, -50,  10,  0, 300, 0),"
				+ "(9,  80,   0,  0, 300, 0),"
				+ "(10, -50,   0,  0, 300, 0),"
				+ "(11,  50,   0,  0, 300, 0),"
				+ "(12,  50,   0,  8, 300, 0),"
				+ "(13, -80,   0,  0, 300, 0),"
				+ "(14,  90,   0,  0, 300, 0),"
				+ "(15,  80,   0,  0, 300, 0),"
				+ "(16, -50,  10,  0, 300, 0),"
				+ "(17,-100,   0,  0, 300, 0);");
		// Moves the autoincrement counter to 100, so the first row addDrink inserts gets id 101
		// and custom ids stay clear of the preset range that getVisibleDrinks switches on.
		db.execSQL("UPDATE `SQLITE_SEQUENCE` SET `seq` = 100 WHERE `name` = 'drinks'");

		// Runs after the seed insert and overwrites the placeholder capacities of seven preset ids
		// with the user's stored potable values.
		convertPresetCapacities(db);

		Log.d("DB_DRINKS", "Database created");
	}

	/**
	 * Reads potable slots 0 to 6 and writes each to a preset id in the order 0→1, 1→2, 2→3, 3→5,
	 * 4→7, 5→6, 6→4. WaterDatabase.onUpgrade applies the same mapping to old potable_id values.
	 */
	private void convertPresetCapacities(SQLiteDatabase db) {
		int waterCup = WaterPreferences.getInstance().getPotableValue(0);
		int waterBottle = WaterPreferences.getInstance().getPotableValue(1);
		int waterCan = WaterPreferences.getInstance().getPotableValue(2);
		int coffee = WaterPreferences.getInstance().getPotableValue(3);
		int teaBag = WaterPreferences.getInstance().getPotableValue(4);
		int loose = WaterPreferences.getInstance().getPotableValue(5);
		int coke = WaterPreferences.getInstance().getPotableValue(6);
		// When the unit isn't R.id.mlUnit, each value is divided by 0.033814f and the compound
		// assignment truncates it back to int. For example, a stored 10 becomes 295, since 10 /
		// 0.033814 ≈ 295.7.
		if (WaterPreferences.getInstance().getLiquidUnitId() != R.id.mlUnit) {
			waterCup /= 0.033814f;
			waterBottle /= 0.033814f;
			waterCan /= 0.033814f;
			coffee /= 0.033814f;
			teaBag /= 0.033814f;
			loose /= 0.033814f;
			coke /= 0.033814f;
		}
		db.execSQL("UPDATE `drinks` SET `capacity` = " + waterCup
				+ " WHERE `id` = 1");
		db.execSQL("UPDATE `drinks` SET `capacity` = " + waterBottle
				+ " WHERE `id` = 2");
		db.execSQL("UPDATE `drinks` SET `capacity` = " + waterCan
				+ " WHERE `id` = 3");
		db.execSQL("UPDATE `drinks` SET `capacity` = " + coffee
				+ " WHERE `id` = 5");
		db.execSQL("UPDATE `drinks` SET `capacity` = " + teaBag
				+ " WHERE `id` = 7");
		db.execSQL("UPDATE `drinks` SET `capacity` = " + loose
				+ " WHERE `id` = 6");
		db.execSQL("UPDATE `drinks` SET `capacity` = " + coke
				+ " WHERE `id` = 4");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 2 cuts custom names to 20 characters. Preset rows, null names and names shorter
		// than 20 are skipped, and a name of exactly 20 is rewritten unchanged.
		if (oldVersion < 2) {
			Cursor cursor = db.rawQuery("SELECT * FROM `drinks`", null);
			// One ContentValues is reused for every row; it only ever holds name, so each update
			// sets just that column.
			ContentValues values = new ContentValues();
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				boolean isCustom = cursor.getInt(cursor
						.getColumnIndex("is_constructor")) == 1;
				String name = cursor.getString(cursor.getColumnIndex("name"));
				if (!isCustom || name == null || name.length() < 20) {
					continue;
				}
				values.put("name", name.substring(0, 20));
				db.update("drinks", values, "id = " + id, null);
			}
			cursor.close();
		}
		// Version 3 adds the image column and fills it for custom rows only, with a PNG of the
		// container icon tinted in the row's palette color. typeIndex and colorIndex index
		// straight into ContainerType.values() and ColorPalette.PALETTE.
		if (oldVersion < 3) {
			db.execSQL("ALTER TABLE drinks ADD image BLOB;");
			Cursor cursor = db.rawQuery("SELECT * FROM `drinks`", null);
			ContentValues values = new ContentValues();
			while (cursor.moveToNext()) {
				boolean isCustom = cursor.getInt(cursor
						.getColumnIndex("is_constructor")) == 1;
				if (!isCustom) {
					continue;
				}
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				int colorIndex = cursor.getInt(cursor
						.getColumnIndex("color_index"));
				int typeIndex = cursor.getInt(cursor
						.getColumnIndex("capacity_type"));
				ContainerType containerType = ContainerType.values()[typeIndex];
				Bitmap tintedIcon = BitmapUtils.buildTintedIcon(
						WaterTimeApplication.getAppContext(), containerType,
						ColorPalette.PALETTE[colorIndex]);
				values.put("image", BitmapUtils.toPngBytes(tintedIcon));
				db.update("drinks", values, "id = " + id, null);
			}
			cursor.close();
		}
	}

	/**
	 * Re-saves the cached item for id; an id missing from the live map, including a deleted one,
	 * is ignored.
	 */
	public void updateDrink(int id) {
		DrinkItem item = getDrink(id);
		if (item == null) {
			return;
		}
		updateDrink(item);
	}

	/**
	 * Writes every column the builder produces over the row with the item's id. Any exception is
	 * printed and swallowed, so callers get no signal of failure.
	 */
	private void updateDrink(DrinkItem item) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			DrinkBuilder builder = item.toBuilder();
			db.update("drinks", builder.toContentValues(), "`id` = "
					+ item.getTypeId(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Custom drinks are capped at 30. Deleted ones aren't counted, so deleting one frees a slot.
	 */
	public boolean isLimitReached() {
		return countCustomDrinks() >= 30;
	}

	public int countCustomDrinks() {
		int n = 0;
		for (DrinkItem item : loadDrinks().values()) {
			if (!item.isCustom() || item.isDeleted()) {
				continue;
			}
			n += 1;
		}
		return n;
	}

	public DrinkItem getDrink(int id) {
		return loadDrinks().get(id);
	}

	/**
	 * Unlike getDrink, this also resolves deleted ids and returns null only when neither map has
	 * the id. loadDrinks runs first, which guarantees deletedDrinks is non-null.
	 */
	public DrinkItem findDrink(int id) {
		DrinkItem item = loadDrinks().get(id);
		if (item == null) {
			return deletedDrinks.get(id);
		}
		return item;
	}

	/**
	 * Keeps page drinks, plus ids 1 to 3 when startersOnly is set; the list follows the TreeMap's
	 * ascending id order.
	 */
	public ArrayList<DrinkItem> getDrinks(boolean startersOnly) {
		TreeMap<Integer, DrinkItem> items = loadDrinks();
		ArrayList<DrinkItem> list = new ArrayList<DrinkItem>();
		for (DrinkItem item : items.values()) {
			if (item.isPage() || (startersOnly && item.getTypeId() <= 3)) {
				list.add(item);
			}
		}
		return list;
	}

	public ArrayList<DrinkItem> getPresetDrinks() {
		TreeMap<Integer, DrinkItem> items = loadDrinks();
		ArrayList<DrinkItem> list = new ArrayList<DrinkItem>();
		for (DrinkItem item : items.values()) {
			if (item.getTypeId() <= 3) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Filters by id and purchase state. Ids 1 to 3 are kept only when humidifier is true, and ids
	 * 4 to 7 are always kept. Ids 8 to 10 are kept unless the state is CONSTRUCTOR. Any other id
	 * is kept if it is custom or the state is DRINKS or BOUGHT. For example, preset id 12 under
	 * CONSTRUCTOR is dropped, while custom id 101 is kept.
	 */
	public TreeMap<Integer, DrinkItem> getVisibleDrinks(boolean humidifier) {
		TreeMap<Integer, DrinkItem> items = loadDrinks();
		TreeMap<Integer, DrinkItem> drinks = new TreeMap<Integer, DrinkItem>();
		UnlockReason result = WaterPreferences.getInstance().getPurchaseState();
		for (DrinkItem item : items.values()) {
			switch (item.getTypeId()) {
			case 1:
			case 2:
			case 3:
				if (!humidifier) {
					continue;
				}
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				break;
			case 8:
			case 9:
			case 10:
				if (result == UnlockReason.CONSTRUCTOR) {
					continue;
				}
				break;
			default:
				if (item.isCustom()) {
					break;
				}
				if (result == UnlockReason.DRINKS) {
					break;
				}
				if (result != UnlockReason.BOUGHT) {
					continue;
				}
			}
			drinks.put(item.getTypeId(), item);
		}
		return drinks;
	}

	/**
	 * The first call reads the whole table. Later calls return the cached map without touching the
	 * database, so SQL changes made outside this class after loading are not seen.
	 */
	public TreeMap<Integer, DrinkItem> loadDrinks() {
		if (drinks != null) {
			return drinks;
		}
		drinks = new TreeMap<Integer, DrinkItem>();
		deletedDrinks = new TreeMap<Integer, DrinkItem>();

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM `drinks`", null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int customInt = cursor.getInt(cursor.getColumnIndex("is_constructor"));
			boolean isCustom = customInt == 1;

			DrinkBuilder builder = new DrinkBuilder(isCustom);
			builder.setTypeId(id);
			builder.setName(cursor.getString(cursor.getColumnIndex("name")));
			builder.setHydro(cursor.getInt(cursor.getColumnIndex("hydro")));
			builder.setHydroAlternative(cursor.getInt(cursor.getColumnIndex("hydro_alternative")));
			builder.setCapacity(new Amount(cursor.getInt(cursor.getColumnIndex("capacity"))));
			builder.setPagePos(cursor.getInt(cursor.getColumnIndex("page_pos")));
			builder.setPage(cursor.getInt(cursor.getColumnIndex("is_page")) == 1);
			// Only custom rows read container type, color, deleted flag and image; preset rows
			// keep the builder's defaults for these.
			if (isCustom) {
				int typeInt = cursor.getInt(cursor.getColumnIndex("capacity_type"));
				builder.setContainerType(ContainerType.values()[typeInt]);
				builder.setColorIndex(cursor.getInt(cursor.getColumnIndex("color_index")));
				boolean isDeleted = cursor.getInt(cursor.getColumnIndex("is_deleted")) == 1;
				builder.setDeleted(isDeleted);
				byte[] array = cursor.getBlob(cursor.getColumnIndex("image"));
				builder.setImage(BitmapUtils.decodeBytes(array));
			}
			DrinkItem item = builder.build();
			// is_deleted maps to the deleted flag, and that flag decides which map the item lands
			// in.
			if (!item.isDeleted()) {
				drinks.put(id, item);
			} else {
				deletedDrinks.put(id, item);
			}
		}
		cursor.close();
		return drinks;
	}

	/**
	 * Non-custom builders are ignored. The id returned by insert is stored in the builder before
	 * build, so the cached item's id matches the row. The live map must already be loaded.
	 */
	public void addDrink(DrinkBuilder builder) {
		if (!builder.isCustom()) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		int id = (int) db.insert("drinks", null, builder.toContentValues());
		builder.setTypeId(id);
		drinks.put(id, builder.build());
	}

	/**
	 * Soft delete: the row stays with is_deleted = 1, so findDrink can still resolve it. The
	 * cached item is flagged in place through copyFrom and moved to deletedDrinks. If nothing is
	 * loaded yet, only the table changes, and the next load sorts the row into deletedDrinks.
	 */
	public void deleteDrink(int id) {
		if (drinks != null) {
			DrinkItem item = drinks.remove(id);
			if (item != null) {
				DrinkBuilder builder = item.toBuilder();
				builder.setDeleted(true);
				item.copyFrom(builder);
				deletedDrinks.put(id, item);
			}
		}
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("UPDATE `drinks` SET `is_deleted` = 1 WHERE `id` = " + id);
	}
}
