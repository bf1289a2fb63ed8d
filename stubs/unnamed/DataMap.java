// Stand-in for the wearable data layer's DataMap: a small map of named values sent to a watch.
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class DataMap {
    private final HashMap<String, Object> values = new HashMap<>();

    public void put(String key, int value) {
        values.put(key, value);
    }

    public void put(String key, long value) {
        values.put(key, value);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, DataMap value) {
        values.put(key, value);
    }

    public void put(String key, ArrayList<DataMap> value) {
        values.put(key, value);
    }

    /**
     * The value put under the key, of the type it was put as; null when missing.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }

    /**
     * 0 when the key is missing or holds no int.
     */
    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * 0 when the key is missing or holds no number.
     */
    public long getLong(String key) {
        Object value = values.get(key);
        // Any Number counts here, so a stored int reads back as a long; the data layer's DataMap
        // gives 0 for an int.
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
