/*
 * Drives the like-the-app prompt chain: a broadcast arrives in onReceive, which configures the
 * first question. Each show method only configures the shared builder and records promptType;
 * showIfChanged then displays the dialog unless that type was the last one shown. onClick routes
 * each button by the current promptType: yes leads to the rate prompt and any other answer to the
 * feedback prompt. Those prompts open the link_gold link or a feedback mail, snooze the next
 * prompt by storing a like time, or clear it. The receiver registers itself on construction, and
 * unregister removes it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;

import com.google.ads.consent.ConsentStatus;
import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.Activity.MainTabActivity;
import com.velbetra.drinkwater.Activity.WaterTimeApplication;

public class RatingPromptReceiver extends DialogReceiverBase implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    /**
     * Type of the dialog currently configured; onClick reads which button was pressed through it.
     */
    private PromptType promptType = PromptType.UNKNOWN;
    /**
     * Type last displayed. Only onCancel resets it.
     */
    private PromptType lastPromptType = PromptType.UNKNOWN;
    private MainTabActivity activity;

    public RatingPromptReceiver(MainTabActivity activity) {
        super(activity);
        this.activity = activity;
        // Registered here, so each instance needs a matching unregister call.
        this.activity.registerReceiver(this, createIntentFilter());
    }

    public void unregister(){
        this.activity.unregisterReceiver(this);
    }

    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velbetra.aquareminderUIGuide.DO_YOU_LIKE");
        return intentFilter;
    }

    public RatingPromptReceiver showDoYouLikeDialog() {
        configureBuilder()
                .setMessage(R.string.do_You_Like_App)
                .setPositiveButton(R.string.yes, this)
                .setNeutralButton(R.string.not_Really, this)
                .setOnCancelListener(this);
        promptType = PromptType.DO_YOU_LIKE;
        return this;
    }

    public RatingPromptReceiver showRateAppDialog() {
        configureBuilder()
                .setMessage(R.string.can_You_Rate_App)
                .setPositiveButton(R.string.rate_us, this)
                .setNeutralButton(R.string.remind_Later, this)
                .setOnCancelListener(this);
        promptType = PromptType.RATE_APP;
        return this;
    }

    public RatingPromptReceiver showFeedbackDialog() {
        configureBuilder()
                .setMessage(R.string.can_You_Give_Feedback)
                .setPositiveButton(R.string.send_mail, this)
                .setNeutralButton(R.string.remind_Later, this)
                .setOnCancelListener(this);
        promptType = PromptType.FEEDBACK;
        return this;
    }

    /**
     * Example: two broadcasts before any answer open one dialog, because the second finds
     * promptType equal to lastPromptType.
     */
    public void showIfChanged() {
        if (promptType == lastPromptType) {
            return;
        }

        lastPromptType = promptType;
        DialogUtils.centerMessage(getBuilder().show());
    }

    /**
     * Stores the given duration as the like time through WaterPreferences.
     */
    private void snooze(long time) {
        WaterPreferences.getInstance().setLikeTime(time);
    }

    private void dismissPrompt() {
        WaterPreferences.getInstance().resetLikeTime();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (promptType) {
            case DO_YOU_LIKE: {
                // Any button other than positive leads to the feedback prompt. The next dialog
                // replaces promptType, so its clicks are handled under its own case.
                if (which != DialogInterface.BUTTON_POSITIVE)
                    showFeedbackDialog().showIfChanged();
                else
                    showRateAppDialog().showIfChanged();
                break;
            }
            case FEEDBACK: {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        FeedbackMailer.sendFeedbackEmail(activity);
                        break;
                    }
                    // Later: counts the answer and snoozes for 10 days.
                    case DialogInterface.BUTTON_NEUTRAL: {
                        WaterPreferences.getInstance().incrementLikeCount();
                        snooze(DateUtils.DAY_IN_MILLIS * 10);
                        break;
                    }
                    case DialogInterface.BUTTON_NEGATIVE: {
                        dismissPrompt();
                        break;
                    }
                }
                break;
            }
            case RATE_APP: {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        GoldLinkOpener.openGoldLink(activity);
                        break;
                    }
                    case DialogInterface.BUTTON_NEUTRAL: {
                        WaterPreferences.getInstance().incrementLikeCount();
                        // Later: counts the answer, then clears the prompt once hasEnoughLikes
                        // holds; otherwise it snoozes for 3 days.
                        long days = 3 * DateUtils.DAY_IN_MILLIS;
                        if (WaterPreferences.getInstance().hasEnoughLikes())
                            dismissPrompt();
                        else
                            snooze(days);
                        break;
                    }
                    case DialogInterface.BUTTON_NEGATIVE: {
                        dismissPrompt();
                        break;
                    }
                }
                break;
            }
            case UNKNOWN:
            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling snoozes 3 days for any prompt type and does not count toward the like count.
        // The prompt may be shown again once the snooze is over.
        snooze(DateUtils.DAY_IN_MILLIS * 3);
        lastPromptType = PromptType.UNKNOWN;
    }

    public enum PromptType {
        DO_YOU_LIKE,
        RATE_APP,
        FEEDBACK,
        UNKNOWN
    }

    /**
     * Shows the privacy-policy notice, marking the privacy policy as unknown before showing it. OK
     * dismisses the dialog and calls onDismissListener with null, and because setCancelable(false)
     * is applied last, Back or an outside touch does not close it.
     */
    public static void showPrivacyDialog(final Activity activity, final DialogInterface.OnDismissListener onDismissListener) {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    WaterTimeApplication.getInstance().setConsentStatus(ConsentStatus.PERSONALIZED);
                    WaterPreferences.getInstance().setPersonalizedConsent();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    WaterTimeApplication.getInstance().setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                    WaterPreferences.getInstance().setNonPersonalizedConsent();
                }
                if (onDismissListener != null)
                    onDismissListener.onDismiss(null);
                dialog.dismiss();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnCancelListener(null)
                .setCancelable(true);
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (onDismissListener != null)
                    onDismissListener.onDismiss(null);
            }
        };
        builder.setMessage(R.string.privacy_policy_description_gold)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .setCancelable(false);
        WaterPreferences.getInstance().setPrivacyPolicyUnknown(true);
        builder.show();
    }

    /**
     * Sends the action this receiver's filter listens for, so a registered receiver shows the
     * first prompt.
     */
    public static void sendDoYouLikeBroadcast(Activity activity) {
        Intent intent = new Intent("com.velbetra.aquareminderUIGuide.DO_YOU_LIKE");
        activity.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        // Other actions are ignored.
        if (!"com.velbetra.aquareminderUIGuide.DO_YOU_LIKE".equals(intentAction))
            return;

        showDoYouLikeDialog().showIfChanged();
    }
}
