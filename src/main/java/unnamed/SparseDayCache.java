package unnamed;

import java.util.HashMap;

/**
 * Caches day records by adapter position. It uses an array below 256 positions and a HashMap
 * otherwise.
 */
public class SparseDayCache {
    private boolean useArray;
    HashMap<Integer, IntakeLog> map;
    private IntakeLog[] array;
    private int lastKey = 0;

    SparseDayCache(int size, int selectedPosition) {
        useArray = size < 256;
        if (useArray)
            array = new IntakeLog[size];
        else
            map = new HashMap<>(128);
        this.lastKey = selectedPosition;
    }

    /**
     * In array mode, position must be in 0..size-1.
     */
    public IntakeLog get(int position) {
        if (useArray)
            return array[position];
        else
            return map.get(position);
    }

    // Stores the record and drops the one 128 positions behind the current direction of movement
    public void put(int position, IntakeLog record) {
        // Moving forward to 300 drops 172; moving back to 300 drops 428.
        int toRemove = position > lastKey ? position - 128 : position + 128;
        if (useArray) {
            array[position] = record;
            if (toRemove >= 0 && toRemove < array.length)
                array[toRemove] = null;
        } else {
            map.put(position, record);
            map.remove(toRemove);
        }
        lastKey = position;
    }
}
