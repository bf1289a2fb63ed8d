/*
 * Subclass of AdControllerReceiver that supplies no ad view. getAdView returns null, so
 * isAdBlocked is always true, and showAd and loadAds do nothing. The static helpers only send:
 * refreshBanner, showBanner and updateRatio broadcast the controller's actions, which every
 * registered instance then receives.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

/**
 * The ads controller of the main tabs. No ad network is built in, so there is no ad view: the
 * controller's broadcasts are received and every show request finds nothing to show. Network
 * changes are not listened to, as there is no ad to load when one comes up.
 * Registers itself on construction; unregister(Context) unregisters it.
 */
public class BannerAdsImpl extends AdControllerReceiver {

    public BannerAdsImpl(Activity activity) {
        super(activity);
        IntentFilter intentFilter = new IntentFilter();
        // The four actions this instance receives; showBanner sends the same
        // CONFIGURE_AND_LOAD_ADS string, so the two must match exactly.
        intentFilter.addAction("com.velbetra.aquareminderAdMobController.HIDEADSIFPOSSIBLE");
        intentFilter.addAction("com.velbetra.aquareminderAdMobController.ALLOWADSTOBEVISIBLE");
        intentFilter.addAction("com.velbetra.aquareminderAdMobController.SHOWFULLSCREENADS");
        intentFilter.addAction("com.velbetra.aquareminderAdMobController.CONFIGURE_AND_LOAD_ADS");
        activity.registerReceiver(this, intentFilter);
    }

    /**
     * Called from the host's onDestroy.
     */
    @Override
    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    protected boolean isAdBlocked() {
        // Always true, since getAdView always returns null.
        return getAdView() == null;
    }

    @Override
    protected boolean isAdLoading() {
        // Never loading, so nothing waits for a load to finish.
        return false;
    }

    @Override
    protected View getAdView() {
        return null;
    }

    @Override
    protected void showAd() {
        // no ad view to show
    }

    @Override
    protected void loadAds() {
        // no ad view to hide
    }

    /**
     * After a purchase: hide the ads if the purchase allows it.
     */
    public static void refreshBanner(Activity activity) {
        sendHideAdsIfPossible(activity);
    }

    /**
     * On a new day: ads are configured and loaded again.
     */
    public static void showBanner(Context context) {
        context.sendBroadcast(new Intent("com.velbetra.aquareminderAdMobController.CONFIGURE_AND_LOAD_ADS"));
    }

    /**
     * After a drink: the share of the goal reached so far.
     */
    public static void updateRatio(Context context, float ratio) {
        // The ratio is passed on unchanged.
        sendShowFullscreenAds(context, ratio);
    }
}
