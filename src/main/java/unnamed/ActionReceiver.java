/*
 * Passes broadcasts from inside the app on to the main tab activity. register builds a filter from
 * the action constants plus one purchase-update action for each name in PURCHASES_UPDATES.
 * onReceive compares the action with each constant in turn and calls the dialog, fragment or
 * helper that it maps to. The water tab is used only while its view exists; the other actions go
 * through the activity or its bonuses fragment.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velbetra.drinkwater.Activity.MainTabActivity;

/**
 * Receives, while the main tabs are alive, the requests the other screens broadcast (dialogs,
 * page switches, refreshes) and hands each to its handler. Callers must call unregister().
 */
public class ActionReceiver extends BroadcastReceiver {
    private static final String CAPACITY_DIALOG = "com.velbetra.aquareminderApp.showCapacityDrinkDialog";
    private static final String DRINKS_SHOWCASE = "com.velbetra.aquareminderApp.showDrinksShowcase";
    private static final String NOTIFICATION = "com.velbetra.aquareminderMain.NOTIFICATION";
    private static final String WATER_LIMIT = "com.velbetra.aquareminderUIGuide.WATER_LIMIT";
    private static final String DISABLE_ADS_TEMPORARY = "com.velbetra.aquareminderUIGuide.DISABLE_ADS_TEMPORARY";
    private static final String POLICY_DIALOG = "com.velbetra.aquareminderUIGuide.POLICY_DIALOG";
    private static final String FEEDBACK = "com.velbetra.aquareminderUIGuide.FEEDBACK";
    private static final String RATE_APP = "com.velbetra.aquareminderUIGuide.RATE_APP";
    private static final String PRESENT_PRIZE = "com.velbetra.aquaremindercom.velbetra.drinkwater.PresentPrize";
    private static final String NO_MORE_PRIZE_CODES = "com.velbetra.aquaremindercom.velbetra.drinkwater.NoMorePrizeCodes";
    /**
     * A prefix: each full action is this string followed by a name from PURCHASES_UPDATES.
     */
    private static final String PURCHASES_UPDATE = "com.velbetra.aquareminderPurchases.UPDATE_";
    /**
     * Adding a name here both registers the action and gets it handled, because onReceive matches
     * on the prefix.
     */
    private static final String[] PURCHASES_UPDATES = {"PURCHASES_LAYOUT", "CATS", "CUBE", "PORING_GREEN",
            "DOG", "RED_CAT", "GREY_CAT"};

    /**
     * Set once; every handler acts on this activity, whatever context delivered the broadcast.
     */
    private MainTabActivity activity;

    public ActionReceiver(MainTabActivity activity) {
        this.activity = activity;
    }

    public void register() {
        activity.registerReceiver(this, createIntentFilter());
    }

    public void unregister() {
        // Must follow register; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        activity.unregisterReceiver(this);
    }

    private IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Each action must match its sender's string exactly.
        intentFilter.addAction(CAPACITY_DIALOG);
        intentFilter.addAction(DRINKS_SHOWCASE);
        intentFilter.addAction(NOTIFICATION);
        intentFilter.addAction(WATER_LIMIT);
        intentFilter.addAction(DISABLE_ADS_TEMPORARY);
        intentFilter.addAction(POLICY_DIALOG);
        intentFilter.addAction(FEEDBACK);
        intentFilter.addAction(RATE_APP);
        intentFilter.addAction(PRESENT_PRIZE);
        intentFilter.addAction(NO_MORE_PRIZE_CODES);
        for (String update : PURCHASES_UPDATES) {
            intentFilter.addAction(PURCHASES_UPDATE + update);
        }
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Fetched and read for every action, even those that never use it, so getWaterFragment
        // must not return null while registered.
        WaterMainFragment waterFragment = activity.getWaterFragment();
        // The water tab's views exist only while it is the shown tab.
        boolean waterShown = waterFragment.getView() != null;

        if (CAPACITY_DIALOG.equals(action)) {
            // Falls back to -1 and false when the extras are missing; the new dialog is not stored
            // here.
            new CapacityDialog(activity, intent.getIntExtra("id", -1), intent.getBooleanExtra("onlyEdit", false));
        } else if (DRINKS_SHOWCASE.equals(action)) {
            // Dropped when the water tab is hidden, not kept for later.
            if (waterShown) waterFragment.animatePageSwitch(intent.getBooleanExtra("showcase", false));
        } else if (NOTIFICATION.equals(action)) {
            // Also dropped when the tab is hidden.
            if (waterShown) waterFragment.refreshDisplay(true);
        } else if (WATER_LIMIT.equals(action)) {
            LimitReachedDialog.show(activity);
        } else if (DISABLE_ADS_TEMPORARY.equals(action)) {
            DisableAdsDialog.show(activity);
        } else if (POLICY_DIALOG.equals(action)) {
            RatingPromptReceiver.showPrivacyDialog(activity, null);
        } else if (FEEDBACK.equals(action)) {
            FeedbackMailer.sendFeedbackEmail(activity);
        } else if (RATE_APP.equals(action)) {
            GoldLinkOpener.openGoldLink(activity);
        } else if (PRESENT_PRIZE.equals(action)) {
            // The prize is the grey cat; with the water tab hidden it is only stored.
            if (waterShown) waterFragment.showGreyCatMascot();
            else WaterPreferences.getInstance().setCurrentEmotionSet(Mascot.CAT_GREY);
        } else if (NO_MORE_PRIZE_CODES.equals(action)) {
            activity.getBonusesFragment().hideGiveMeCats();
        } else if (action != null && action.startsWith(PURCHASES_UPDATE)) {
            // Every purchase name leads to the same refresh; which purchase changed is not passed
            // on.
            activity.getBonusesFragment().updatePurchaseVisibility();
        }
    }
}
