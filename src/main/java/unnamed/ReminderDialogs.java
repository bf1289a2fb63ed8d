/*
 * Static entry points for the older screens. The four notices share showNotice, and the rest
 * forward to LimitReachedDialog, GoldLinkOpener, FeedbackMailer, DisableAdsDialog or
 * ScreenNavigator.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velbetra.aquareminder.R;

/**
 * The prompts and links of the older screens, each passed on to the class that does it now.
 */
public final class ReminderDialogs {

    public static void showIntro(Activity activity) {
        showNotice(activity, R.string.reminder_intro);
    }

    public static void showSetup(Activity activity) {
        showNotice(activity, R.string.reminder_setup);
    }

    public static void showReminder(Activity activity) {
        showNotice(activity, R.string.reminder_notice);
    }

    public static void showReady(Activity activity) {
        showNotice(activity, R.string.reminder_ready);
    }

    public static void showGoalReminder(Activity activity) {
        // Shows the limit-reached dialog rather than a plain notice.
        LimitReachedDialog.show(activity);
    }

    /**
     * Liking the app leads to the store to rate it, not liking it to the feedback mail; either
     * way the prompt is not due again.
     */
    public static void showReview(final Activity activity) {
        // The dialog has no negative button; closing it any other way runs neither listener.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.do_You_Like_App)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GoldLinkOpener.openGoldLink(activity);
                    }
                })
                .setNeutralButton(R.string.not_Really, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FeedbackMailer.sendFeedbackEmail(activity);
                    }
                })
                .show();
    }

    public static void showPrompt(Activity activity) {
        // Opens the same dialog as disableAdsTemporary.
        DisableAdsDialog.show(activity);
    }

    public static void sendFeedback(Activity activity) {
        FeedbackMailer.sendFeedbackEmail(activity);
    }

    public static void rateApp(Activity activity) {
        GoldLinkOpener.openGoldLink(activity);
    }

    public static void purchase(Activity activity, Product product) {
        ScreenNavigator.startPurchases(product);
    }

    public static void disableAdsTemporary(Activity activity) {
        DisableAdsDialog.show(activity);
    }

    /**
     * The pro version is now the full version bought in the app.
     */
    public static void downloadProVersion(Activity activity) {
        // Does the same as purchase with Product.FULL.
        ScreenNavigator.startPurchases(Product.FULL);
    }

    private static void showNotice(Activity activity, int messageRes) {
        // The OK button has no listener, so it only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(R.string.ok_good, null)
                .show();
        // Called after show(), once the dialog's views exist.
        DialogUtils.centerMessage(dialog);
    }
}
