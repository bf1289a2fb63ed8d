/*
 * Compares DateTimeUtils.now() against two fixed windows with exclusive bounds and returns the
 * matching event. A value outside both windows, or equal to any bound, gives NONE.
 */
package unnamed;

public enum SeasonalEvent {
    
    NONE, EVENT_NY, EVENT_PATRICK;


    public static SeasonalEvent getCurrent() {
        final long now = DateTimeUtils.now();

        if ((now > 20190317000000L) && (now < 20190324000000L)) {
            return EVENT_PATRICK;
        } else if ((now > 20181221120000L) && (now < 20190101120000L)) {
            return EVENT_NY;
        }
        return NONE;
    }

}
