/*
 * Main screen hosting five tab fragments behind a bottom navigation bar, plus billing,
 * rating-prompt and action receivers and a banner ad controller. The fragments are created once in
 * onCreate and reused. Each tab selection clears the back stack and replaces the content area,
 * while showFragment stacks extra fragments on top. Other screens reach the fragments and switch
 * tabs through the public getters and open methods. Child-screen results are routed by request
 * code, and onDestroy releases ads and receivers before closing drink records and calling the
 * superclass.
 */
package com.velbetra.drinkwater.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.velbetra.aquareminder.R;

import androidx.appcompat.app.AppCompatActivity;
import unnamed.BannerAdsImpl;
import unnamed.AdControllerReceiver;
import unnamed.BillingReceiver;
import unnamed.RatingPromptReceiver;
import unnamed.BottomNavHelper;
import unnamed.Purchases;
import unnamed.ActionReceiver;
import unnamed.WaterPreferences;
import unnamed.RingtoneSettingsFragment;
import unnamed.BonusesFragment;
import unnamed.WaterMainFragment;
import unnamed.GeneralSettingsFragment;
import unnamed.StatisticFragment;
import unnamed.DrinkTextUpdater;
import unnamed.HelpHintGate;
import unnamed.GoogleFitHelper;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class MainTabActivity extends AppCompatActivity {

    private WaterMainFragment waterFragment;
    private BonusesFragment bonusesFragment;
    private GeneralSettingsFragment settingsFragment;
    private RingtoneSettingsFragment notificationsFragment;
    private StatisticFragment statisticFragment;

    private AdControllerReceiver bannerAds = null;

    private BottomNavigationView bottomNav;

    private BillingReceiver billingReceiver;
    private RatingPromptReceiver ratingPromptReceiver;
    private ActionReceiver actionReceiver;

    /**
     * Maps drink type ids to label views so refreshDrinkLabels can update every registered label
     * at once.
     */
    private DrinkTextUpdater drinkLabels = new DrinkTextUpdater();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_activity);

        HelpHintGate.clearBusy();
        Purchases.loadPurchases(this);

        new WaterPreferences(this);

        ratingPromptReceiver = new RatingPromptReceiver(this);
        actionReceiver = new ActionReceiver(this);
        actionReceiver.register();
        billingReceiver = new BillingReceiver(this);

        // Applies the stored language to this activity again on each creation.
        WaterPreferences.getInstance().setLanguage(this,
            WaterPreferences.getInstance().getLanguage()
        );

        GoogleFitHelper.syncIfEnabled(this);

        bannerAds = new BannerAdsImpl(this);

        // The fragments are created before setupBottomNav, so showTab never meets null fields once
        // the listener is installed.
        createFragments();
        setupBottomNav();
    }

    private void setupBottomNav() {
        bottomNav = (BottomNavigationView) findViewById(R.id.navigation_menu);
        BottomNavHelper.disableShiftMode(bottomNav);
        // The listener is installed before setSelectedItemId, so the initial water tab goes
        // through showTab.
        bottomNav.setOnNavigationItemSelectedListener(v -> onNavItemSelected(v));
        bottomNav.setSelectedItemId(R.id.nav_water);
        bottomNav.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
    }

    private boolean onNavItemSelected(MenuItem item) {
        showTab(item.getItemId());
        // Returning true lets the bar show the item as selected.
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // After a restore, the content is rebuilt for whichever tab the bar reports as selected.
        showTab(bottomNav.getSelectedItemId());
    }

    /**
     * Ids not listed below fall through and leave the content unchanged.
     */
    private void showTab(int id) {
        switch (id) {
            case R.id.nav_water:
                showFragmentReset(waterFragment);
                break;
            case R.id.nav_bonuse:
                showFragmentReset(bonusesFragment);
                break;
            case R.id.nav_notifications:
                showFragmentReset(notificationsFragment);
                break;
            case R.id.nav_settings:
                showFragmentReset(settingsFragment);
                break;
            case R.id.nav_statistic:
                showFragmentReset(statisticFragment);
                break;
        }
    }

    /**
     * Each tab has one instance for the activity's lifetime, and switching tabs reuses it.
     */
    private void createFragments() {
        waterFragment = new WaterMainFragment();
        bonusesFragment = new BonusesFragment();
        settingsFragment = new GeneralSettingsFragment();
        notificationsFragment = new RingtoneSettingsFragment();
        statisticFragment = new StatisticFragment();
    }

    public WaterMainFragment getWaterFragment() {
        return waterFragment;
    }

    public BonusesFragment getBonusesFragment() {
        return bonusesFragment;
    }

    public GeneralSettingsFragment getSettingsFragment() {
        return settingsFragment;
    }

    public RingtoneSettingsFragment getNotificationsFragment() {
        return notificationsFragment;
    }

    /**
     * Switching through the bar keeps the highlighted item and the shown fragment in step.
     */
    public void openNotifications() {
        bottomNav.setSelectedItemId(R.id.nav_notifications);
    }

    public void openStatistic() {
        bottomNav.setSelectedItemId(R.id.nav_statistic);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(WaterTimeApplication.wrapContext(newBase));
    }

    public void refreshSettings() {
        settingsFragment.refreshDrinkList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3476 is the drink editor's result. The settings list is refreshed only for RESULT_OK
        // with "update" true.
        if(requestCode == 3476){
            if(resultCode == RESULT_OK && data.getBooleanExtra("update", false)){
                refreshSettings();
            }
        } else if (requestCode == 9999) {
            // Request 9999 is forwarded straight to the notifications fragment.
            getNotificationsFragment().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 9843) {
            // Request 9843 turns Fit on only when the result is RESULT_OK. Any other result turns
            // it off.
            GoogleFitHelper.setFitEnabled(this,resultCode == RESULT_OK);
        } else {
            // All other codes go to the billing receiver, which is null after onDestroy, and then
            // to the superclass.
            if (billingReceiver != null) {
                billingReceiver.onActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Ads and receivers are released before drink records are closed and before
        // super.onDestroy().
        if(bannerAds != null) {
            bannerAds.unregister(this);
        }

        if (billingReceiver != null) {
            billingReceiver.dispose();
        }
        // Nulling the field makes later onResume or onActivityResult calls skip billing.
        billingReceiver = null;
        actionReceiver.unregister();
        ratingPromptReceiver.unregister();

        waterFragment.closeDrinkRecords();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (bannerAds != null) {
            bannerAds.onPause();
        }
    }

    @Override
    public void onResume() {
        if (billingReceiver != null) {
            billingReceiver.activate();
        }

        super.onResume();

        if(bannerAds != null) {
            bannerAds.onResume();
        }
    }

    /**
     * Registers a label under a drink type id so refreshDrinkLabels can update it, with this
     * activity as context.
     */
    public void putDrinkLabel(int typeId, TextView label) {
        drinkLabels.putTextView(typeId, label);
    }

    public void refreshDrinkLabels() {
        drinkLabels.refreshTexts(this);
    }

    /**
     * Pops every back-stack entry, including fragments added by showFragment, and then replaces
     * the content area with a fade. A tab switch therefore always starts at the tab's own
     * fragment.
     */
    private void showFragmentReset(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }

    /**
     * Adds the fragment on top instead of replacing, tagged by class name. With addToBackStack,
     * back removes it; either way, the replace in the next tab switch removes it.
     */
    public void showFragment(Fragment target, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        String tag = target.getClass().getName();
        transaction.add(R.id.fragment_content, target, tag);
        if(addToBackStack){
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }
}
