/*
 * Drives ad visibility from broadcasts. onReceive maps connectivity changes and this controller's
 * own actions to private steps that consult WaterPreferences and Purchases, then call hooks a
 * subclass supplies. The static send methods build the matching intents, so senders and receiver
 * must share the exact action strings. A fullscreen request passes its progress fraction through
 * the preference and purchase checks before the fullscreen hooks run.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * Subclasses supply ad state and actions through the abstract methods. The protected hooks are
 * empty, so each one does nothing unless overridden.
 */
public abstract class AdControllerReceiver extends BroadcastReceiver {
    protected abstract boolean isAdBlocked();

    protected abstract boolean isAdLoading();

    protected abstract View getAdView();

    protected abstract void showAd();

    protected void onFullscreenProgress(float progress) {

    }

    protected abstract void loadAds();

    protected void onFullscreenShown() {

    }

    protected void onAdsHidden() {

    }

    protected void onAdsConfigured() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void unregister(Context context) {

    }

    /**
     * Calls showAd only when there is an active, connected network and the subclass reports
     * neither a block nor a load in progress. This keeps repeated connectivity broadcasts during a
     * load from starting a second showAd. A null ConnectivityManager or no active network changes
     * nothing.
     */
    private void onConnectivityChanged(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if ( connectivityManager != null ) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected() && !isAdBlocked() && !isAdLoading()) {
                    showAd();
            }
        }
    }

    public AdControllerReceiver(Context context) {
    }

    private void allowAdsVisible() {

    }

    /**
     * Clears fullscreen progress to zero first, so overriders of onAdsHidden already see the
     * reset.
     */
    private void resetAds() {
        onFullscreenProgress(0.0f);
        onAdsHidden();
    }

    /**
     * Returns true only when no hide reason holds. For example, with nothing purchased and no
     * temporary disable, a fraction of 0.5 still returns false if shouldShowFullAds(0.5) is false.
     */
    private boolean canShowFullscreen(float progressFraction) {
        boolean hide = false;
        WaterPreferences preferences = WaterPreferences.getInstance();
        if ( preferences.isAdsTemporarilyDisabled() ) {
            hide = true;
        } else if ( Purchases.isAnyPurchased() ) {
            hide = true;
        } else if ( !preferences.shouldShowFullAds(progressFraction) ) {
            hide = true;
        }
        return !hide;
    }

    private void refreshAds() {
        loadAds();
    }

    /**
     * Calls loadAds and returns true when ads are temporarily disabled with a known privacy-policy
     * state, when any product is purchased, or when getAdView is null. Otherwise it returns false
     * without loading. While the privacy-policy state is unknown, temporary disabling alone does
     * not count.
     */
    private boolean tryRefreshAds() {
        WaterPreferences preferences = WaterPreferences.getInstance();
        boolean hidden = preferences.isAdsTemporarilyDisabled() && !preferences.isPrivacyPolicyUnknown();

        if ( hidden || Purchases.isAnyPurchased() || (getAdView() == null)) {
            refreshAds();
            return true;
        } else {
            return false;
        }
    }

    protected final void showFullscreenAds(float progressFraction) {
        if ( canShowFullscreen(progressFraction) ) {
            onFullscreenProgress(progressFraction);
            onFullscreenShown();
        }
    }

    /**
     * If tryRefreshAds already loaded, nothing else runs. Only the false branch calls
     * onAdsConfigured and then resetAds.
     */
    protected final void configureAndLoadAds() {

        if ( !tryRefreshAds() ) {
            onAdsConfigured();
            resetAds();
        }
    }

    public static void sendHideAdsIfPossible(Activity context) {
        context.sendBroadcast(new Intent("com.velbetra.aquareminderAdMobController.HIDEADSIFPOSSIBLE"));
    }

    public static void sendConfigureAndLoadAds(Activity context) {
        context.sendBroadcast(new Intent("com.velbetra.aquareminderAdMobController.CONFIGURE_AND_LOAD_ADS"));
    }

    /**
     * The fraction travels as the float extra "data". onReceive reads it back with 0.0f as the
     * default.
     */
    public static void sendShowFullscreenAds(Context context, float value) {
        Intent intent = new Intent("com.velbetra.aquareminderAdMobController.SHOWFULLSCREENADS");
        intent.putExtra("data", value);
        context.sendBroadcast(intent);
    }

    /**
     * The action is kept in a local before the intent's action is cleared, and every branch
     * compares that local. Unmatched actions are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        intent.setAction(null);

        if (action.equals("android.net.wifi.WIFI_STATE_CHANGED") || action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            onConnectivityChanged(context);
        } else if ("com.velbetra.aquareminderAdMobController.HIDEADSIFPOSSIBLE".equals(action)) {
            tryRefreshAds();
        } else if ("com.velbetra.aquareminderAdMobController.ALLOWADSTOBEVISIBLE".equals(action)) {
            allowAdsVisible();
        } else if ("com.velbetra.aquareminderAdMobController.SHOWFULLSCREENADS".equals(action)) {
            showFullscreenAds(intent.getFloatExtra("data", 0.0f));
        } else if ("com.velbetra.aquareminderAdMobController.CONFIGURE_AND_LOAD_ADS".equals(action)) {
            configureAndLoadAds();
        }
    }
}
