/*
 * Holds one day's consumed and target amounts and encodes them for sync under the keys day,
 * current and target.
 */
package unnamed;

public class DayProgress {
    private final int day;
    private final Amount current;
    private final Amount target;

    public DayProgress(int day, Amount current, Amount target) {
        this.day = day;
        this.current = current;
        this.target = target;
    }

    public int getDay() {
        return day;
    }

    public DataMap toMap() {
        DataMap map = new DataMap();
        map.put("day", day);
        // Both amounts are converted to VolumeUnit.ML, so the map carries millilitres whatever
        // units were passed in.
        map.put("current", current.convertTo(VolumeUnit.ML));
        map.put("target", target.convertTo(VolumeUnit.ML));
        return map;
    }
}
