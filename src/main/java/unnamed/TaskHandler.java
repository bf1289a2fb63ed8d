/*
 * Lazily created singleton Handler bound to the main looper, so the work posted on it runs on the
 * UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The main-thread handler of the older screens, with the messages scheduled on it.
 */
public final class TaskHandler extends Handler {
    private static TaskHandler instance;

    public final List<ScheduledMessage> scheduled = new ArrayList<>();

    private TaskHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized TaskHandler getInstance() {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new TaskHandler();
        }
        return instance;
    }

    public static void cancel(ScheduledMessage message) {
        // Removes pending posts of this message from the queue; the scheduled list is not touched.
        getInstance().removeCallbacks(message);
    }
}
