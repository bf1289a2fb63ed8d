/*
 * Answers layout questions from a Context's resources and configuration: a coarse size class from
 * screen dp sizes, whether an overflow menu is needed, half the screen width in pixels, and action
 * bar metrics read from AppCompat theme attributes. Instances come only from of(), which wraps the
 * given Context. Each query reads current values, and nothing is cached.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

public class DisplayHelper {
    
    private Context context;
    
    public static DisplayHelper of(Context context) {
        return new DisplayHelper(context);
    }
    
    private DisplayHelper(Context context) {
        this.context = context;   
    }
    
    /**
     * Returns 5, 4, 3 or 2, larger for bigger screens, with the tests applied from the top. For
     * example, a width of 411 dp with smallest width 411 fails the first test (411 is not over
     * 600) and the second (411 is under 500), so it gets 3; a width of 320 dp gets 2.
     */
    public int getSizeClass() {
        Configuration config = context.getResources().getConfiguration();
        int widthDp = config.screenWidthDp;
        int heightDp = config.screenHeightDp;
        
        int smallest = config.smallestScreenWidthDp;
        if (smallest > 600 || widthDp > 600
                || widthDp > 960 && heightDp > 720 || widthDp > 720 && heightDp > 960)
        {
            return 5;
        } else if (widthDp >= 500 || widthDp > 640 && heightDp > 480 || widthDp > 480 && heightDp > 640)
        {
            return 4;
        } else if (widthDp >= 360)
        {
            return 3;
        } else {
            return 2;
            
        }
    }
    
    /**
     * From API 19 on this always reports true. On older releases it is true only when the device
     * has no hardware menu key.
     */
    public boolean needsOverflowMenu() {
        if (Build.VERSION.SDK_INT >= 19) {
            return true;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }
    
    public int getHalfWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / 2;
    }
    
    public boolean hasEmbeddedTabs() {
        return context.getResources().getBoolean(AppCompatR.bool.abc_action_bar_embed_tabs);
    }
    
    /**
     * Reads the height from the theme's actionBarStyle, with 0 when it is unset. The TypedArray is
     * read first and recycled only just before returning, so no read may be moved after the
     * recycle call.
     */
    public int getActionBarHeight() {
        TypedArray array = context.obtainStyledAttributes(null,
                AppCompatR.styleable.ActionBar, AppCompatR.attr.actionBarStyle, 0);
        int height = array.getLayoutDimension(AppCompatR.styleable.ActionBar_height, 0);

        Resources r = context.getResources();

        // Without embedded tabs the height is capped at the stacked maximum
        if (!hasEmbeddedTabs()) {
            height = Math.min(height,
                    r.getDimensionPixelSize(AppCompatR.dimen.abc_action_bar_stacked_max_height));
        }

        array.recycle();
        return height;
    }
    
    public boolean isLegacyTarget() {
        // Compares the app's declared targetSdkVersion with API 14. It does not depend on the
        // Android version the device is running.
        return context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
    
    public int getStackedTabMaxWidth() {
        return context.getResources().getDimensionPixelSize(AppCompatR.dimen.abc_action_bar_stacked_tab_max_width);
    }
    
}
