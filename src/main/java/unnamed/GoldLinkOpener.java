/*
 * Resets the stored like time, then opens the link held in the localized link_gold string in a
 * viewer activity, in a new task.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velbetra.aquareminder.R;

public class GoldLinkOpener {
    public static void openGoldLink(Activity activity) {
        WaterPreferences.getInstance().resetLikeTime();
        String localizedLink = activity.getString(R.string.link_gold);
        Uri uri = Uri.parse(localizedLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
