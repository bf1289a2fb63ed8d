/*
 * Decodes one logged drink from a DataMap into immutable id, day, time and volume fields.
 */
package unnamed;

public class DrinkRecord {
    private final int id;
    private final int day;
    private final long time;
    private final Amount volume;

    public DrinkRecord(DataMap map) {
        id = map.getInt("id");
        final int amount = map.getInt("volume");
        this.day = map.getInt("day");
        time = map.getLong("time");
        int ordinal = map.getInt("volume_type");
        // The stored ordinal indexes VolumeUnit.values(). A value outside 0 to values().length - 1
        // throws ArrayIndexOutOfBoundsException.
        final VolumeUnit unit = VolumeUnit.values()[ordinal];

        volume = new Amount(amount, unit);
    }

    public int getId() {
        return id;
    }

    public Amount getVolume() {
        return volume;
    }

    public int getDay() {
        return day;
    }

    public long getTime() {
        return time;
    }
}
