/*
 * Keeps one DrinkDatabase for the whole process: initialize builds it on the first call and
 * ignores later calls, and getInstance returns null until then.
 */
package unnamed;

import android.content.Context;

// This class is not threadsafe!
public class DrinkDatabaseHolder {
    private static DrinkDatabase instance;

    public static void initialize(Context context) {
        if ( instance != null )
            return;
        instance = new DrinkDatabase(context);
    }

    public static DrinkDatabase getInstance() {
        return instance;
    }
}
