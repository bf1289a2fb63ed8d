package unnamed;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavHelper {
    //region METHODS
    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        // The cast sits outside the try, so only the calls below are guarded.
        ayn menuView = (ayn) view.getChildAt(0);
        try {
            menuView.setLabelVisibilityMode(1);
            menuView.a_3();
        } catch (Exception e) {
            Log.e("BNViewHelper", "Unable to get shift mode field", e);
        }
    }
    //endregion
}
