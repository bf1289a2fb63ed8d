/*
 * Computes a whole-hour GMT offset from the current UTC hour, installs it as the JVM default
 * before the test and restores the saved default after it.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.rules.ExternalResource;

/**
 * Sets the clock's zone for one test so that it is just after noon: far from midnight, and inside
 * the default 8:00 - 23:00 reminder period. Settings read after it starts see that zone.
 */
public class NoonZone extends ExternalResource {
    /**
     * Captured when the rule is created, which precedes before(), so after() puts back the zone
     * that was in force.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Override
    protected void before() {
        // UTC 15:xx gives -3 and "GMT-03:00", while UTC 00:xx gives +12. Offsets stay within -11
        // to +12, and the minutes are unchanged, so local time is 12:mm.
        int offset = 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @Override
    protected void after() {
        TimeZone.setDefault(zone);
    }
}
