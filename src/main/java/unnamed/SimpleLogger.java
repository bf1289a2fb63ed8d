/*
 * Logger that writes through android.util.Log when a message's priority reaches the configured
 * threshold or Log.isLoggable enables the tag at that priority. Level methods without a Throwable
 * pass null, and println can force output past the check.
 */
package unnamed;

import android.util.Log;

public class SimpleLogger implements Logger {
    /**
     * Threshold expressed as a Log priority constant; the no-argument constructor sets Log.INFO.
     */
    private int level;

    public SimpleLogger(int level) {
        this.level = level;
    }

    public SimpleLogger() {
        this(Log.INFO);
    }

    @Override
    public boolean isLoggable(String tag, int level) {
        // Either test is enough. With the default INFO (4), a DEBUG (3) call fails 4 <= 3 and is
        // written only if Log.isLoggable allows DEBUG for the tag, while a WARN (5) call always
        // passes.
        return this.level <= level || Log.isLoggable(tag, level);
    }

    @Override
    public void debug(String tag, String msg, Throwable th) {
        if (isLoggable(tag, Log.DEBUG)) Log.d(tag, msg, th);
    }

    public void verbose(String tag, String msg, Throwable th) {
        if (isLoggable(tag, Log.VERBOSE)) Log.v(tag, msg, th);
    }

    public void info(String tag, String msg, Throwable th) {
        if (isLoggable(tag, Log.INFO)) Log.i(tag, msg, th);
    }

    @Override
    public void warning(String tag, String msg, Throwable th) {
        if (isLoggable(tag, Log.WARN)) Log.w(tag, msg, th);
    }

    @Override
    public void error(String tag, String msg, Throwable th) {
        if (isLoggable(tag, Log.ERROR)) Log.e(tag, msg, th);
    }

    @Override
    public void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    @Override
    public void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    @Override
    public void info(String tag, String msg) {
        info(tag, msg, null);
    }

    @Override
    public void warning(String tag, String msg) {
        warning(tag, msg, null);
    }

    @Override
    public void error(String tag, String msg) {
        error(tag, msg, null);
    }

    @Override
    public void println(int priority, String tag, String msg) {
        println(priority, tag, msg, false);
    }

    @Override
    public void println(int priority, String tag, String msg, boolean force) {
        // force skips the isLoggable test entirely.
        if (force || isLoggable(tag, priority)) {
            Log.println(priority, tag, msg);
        }
    }
}
