/*
 * Opens a mail chooser with a prefilled feedback subject, resetting the stored like time first.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velbetra.aquareminder.R;

public final class FeedbackMailer {

    public static void sendFeedbackEmail(Activity context) {
        WaterPreferences.getInstance().resetLikeTime();
        String appName = context.getResources().getString(R.string.app_name);
        String appVersion = "5.10.0";
        // The subject is the app name, the version string and the word Feedback, joined by single
        // spaces.
        String subject = String.format("%s %s %s", appName, appVersion, "Feedback");
        Uri uri = Uri.parse("mailto:feedback@mail.example").buildUpon()
                .appendQueryParameter("subject", subject)
                .appendQueryParameter("body", "")
                .build();

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        Intent chooser = Intent.createChooser(emailIntent, subject);
        // NEW_TASK is set on the chooser, not on the inner mail intent.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
