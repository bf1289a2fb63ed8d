/*
 * Makes a bottom navigation bar show labels on all items instead of shifting them, by setting the
 * label mode on its inner menu view and rebuilding it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

public class BottomNavHelper {
    //region METHODS
    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        // The cast sits outside the try, so a different first child throws to the caller instead
        // of being logged.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            menuView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
            menuView.updateMenuView();
        } catch (Exception e) {
            Log.e("BNViewHelper", "Unable to get shift mode field", e);
        }
    }
    //endregion
}
