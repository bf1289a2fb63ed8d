/*
 * Captures a drink reminder's title, message and volume together with its creation time, and
 * encodes them as a DataMap.
 */
package unnamed;

public class DrinkNotification {
    private final String title;
    private final String message;
    private final Amount volume;
    private final long time;

    public DrinkNotification(String title, String message, Amount volume) {
        this.title = title;
        this.message = message;
        this.volume = volume;
        this.time = System.currentTimeMillis();
    }

    public DataMap toDataMap() {
        DataMap map = new DataMap();
        map.put("title", title);
        map.put("mess", message);
        map.put("time", time);
        map.put("volume", volume.getAmount());
        // The unit is stored as its enum ordinal and the amount is left unconverted, so the
        // reading side must share VolumeUnit's declaration order.
        map.put("volume_type", volume.getUnit().ordinal());
        return map;
    }
}
