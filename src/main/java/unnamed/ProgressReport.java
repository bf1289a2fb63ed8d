/*
 * Collects DayProgress entries keyed by day and encodes them, together with the volume unit, for
 * sync.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class ProgressReport {
    private final HashMap<Integer, DayProgress> progressByDay;
    private final VolumeUnit unit;

    public ProgressReport(VolumeUnit unit) {
        progressByDay = new HashMap<Integer, DayProgress>();
        this.unit = unit;

    }

    public void addDay(DayProgress day) {
        // Keyed by day number, so adding the same day again replaces the earlier entry.
        progressByDay.put(day.getDay(), day);
    }

    public DataMap toMap() {
        // The list follows HashMap iteration order, not insertion order or day order; uvt carries
        // the unit's ordinal.
        ArrayList<DataMap> list = new ArrayList<DataMap>(progressByDay.size());
        for (DayProgress day : progressByDay.values()) {
            list.add(day.toMap());
        }
        DataMap map = new DataMap();
        map.put("list", list);
        map.put("uvt", unit.ordinal());
        return map;
    }
}
