// Stand-in for Google Fit's data point: a time interval and a value per field.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class DataPoint {
    private final HashMap<String, Value> values = new HashMap<>();
    private long startMillis;
    private long endMillis;

    DataPoint() {
    }

    /**
     * Times are held in milliseconds, so microsecond and nanosecond inputs are truncated; the real
     * data point keeps nanoseconds.
     */
    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        startMillis = timeUnit.toMillis(startTime);
        endMillis = timeUnit.toMillis(endTime);
        return this;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * The value is created empty on first use, to be set by the caller.
     */
    public Value getValue(Field field) {
        Value value = values.get(field.getName());
        if (value == null) {
            value = new Value();
            values.put(field.getName(), value);
        }
        return value;
    }
}
