/*
 * Runs first-launch setup and then a four-page onboarding pager. onCreate seeds preferences before
 * the layout is inflated, builds pages 0–3, and hands them to the adapter and the circle
 * indicator. It then wires the button that steps through the pages. Page 3 gets extra handling:
 * its fragment is resumed when selected and stopped when left. It is also paused before the
 * activity exits, whether by completing onboarding or by backing out of page 0. Completing
 * onboarding stores the shown flag and opens MainTabActivity.
 */
package com.velbetra.drinkwater.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velbetra.aquareminder.R;
import com.velbetra.drinkwater.UI.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import androidx.appcompat.app.AppCompatActivity;
import unnamed.GoogleFitHelper;
import unnamed.OnboardingPageFragment;
import unnamed.OnboardingPagerAdapter;
import unnamed.WaterPreferences;

public class OnbordingActivity extends AppCompatActivity {
    /**
     * Indexed by page number 0–3; onCreate fills all four before the adapter sees the list, so
     * getItem(3) and set(index, ...) stay in range.
     */
    private final ArrayList<OnboardingPageFragment> pages = new ArrayList<>();
    private OnboardingPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WaterPreferences preferences = WaterPreferences.getInstance();

        initPreferences(preferences);

        setContentView(R.layout.onbording_layout);

        for (int i = 0; i < 4; ++i) {
            pages.add(OnboardingPageFragment.newInstance(i, this));
        }
        // Pages the system restored (after a rotation) replace their fresh copies, so the page
        // hooks below reach the pages shown.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof OnboardingPageFragment) {
                pages.set(((OnboardingPageFragment) restored).getPageIndex(), (OnboardingPageFragment) restored);
            }
        }

        pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager(), this.pages);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);

        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The previously selected page, so page 3 is stopped only when the user leaves it, not
            // on every move among pages 0–2.
            int lastPos = 0;

            @Override
            public void onPageSelected(int page) {
                // Swipes turn the pages too, so the label follows the page.
                nextButton.setText(page == 3 ? R.string.ok_ready : R.string.next);
                if (page == 3) {
                    ((OnboardingPageFragment) pagerAdapter.getItem(3)).resumeScreen3();
                } else if (lastPos == 3) {
                    ((OnboardingPageFragment) pagerAdapter.getItem(3)).stopScreen3();
                }
                lastPos = page;
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The page listener reads this field only on later selections, made by swipes or by
        // onNextClick and onBackPressed, all after this assignment.
        nextButton = (Button) findViewById(R.id.button);
        nextButton.setOnClickListener(this::onNextClick);
    }

    private void onNextClick(View view) {
        // On page 3 the button completes onboarding: page 3 is paused and the shown flag is
        // stored. finish() then drops this screen, so Back from MainTabActivity does not return
        // here.
        if (viewPager.getCurrentItem() == 3) {
            //the last page
            ((OnboardingPageFragment) pagerAdapter.getItem(3)).pauseScreen3();
            WaterPreferences.getInstance().setOnboardingShown();

            startActivity(new Intent(OnbordingActivity.this, MainTabActivity.class));
            this.finish();
        } else {
            // Advances one page; the ok_ready label set below matches what onPageSelected sets
            // when page 3 is reached by a swipe.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

            if (viewPager.getCurrentItem() == 3) {
                nextButton.setText(R.string.ok_ready);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // At page 0, or before the pager exists, Back leaves the app. Page 3 is paused only if the
        // adapter was built, and finishAffinity closes this activity and those below it in the
        // task.
        if (viewPager == null || viewPager.getCurrentItem() == 0) {
            if (pagerAdapter != null) {
                ((OnboardingPageFragment) pagerAdapter.getItem(3)).pauseScreen3();
            }
            finishAffinity();
        } else {
            // Otherwise Back steps one page back instead of leaving; from page 3 this lands on
            // page 2, so the label returns to next.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

            if (viewPager.getCurrentItem() != 3) {
                nextButton.setText(R.string.next);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9843 is handled here. The helper's enabled flag becomes true for
        // RESULT_OK and false for any other result, including a cancel; other codes go to the
        // superclass.
        if (requestCode == 9843) {
            GoogleFitHelper.setFitEnabled(this, resultCode == RESULT_OK);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs on every creation, including after rotation. The full default block runs only when
     * checkAndClearFirstStart returns true; otherwise default units are set only when
     * checkUnitsNeedSetup returns true.
     */
    private void initPreferences(WaterPreferences preferences) {
        // First start
        if (preferences.checkAndClearFirstStart()) {
            setupDefaults(preferences);
            preferences.initStartDate();
            preferences.resetDefaults();
            preferences.markSettingsChanged();
            // Durations are in milliseconds and fit in an int: 7*24*60*60*1000 = 604,800,000 (one
            // week), 24*60*60*1000 = 86,400,000 (one day), 5*24*60*60*1000 = 432,000,000 (five
            // days).
            preferences.setBannerTime(7 * 24 * 60 * 60 * 1000);
            preferences.setAdsTime(24 * 60 * 60 * 1000);
            preferences.setLikeTime(5 * 24 * 60 * 60 * 1000);
            preferences.enableHiUser();
            preferences.enableLimitReachedMessage();
            preferences.checkUnitsNeedSetup();
            preferences.checkVersionUpdate(this, false, -1);
            // update units
        } else if (preferences.checkUnitsNeedSetup()) {
            WaterPreferences.getInstance().setDefaultUnits(getResources());
        }
    }

    /**
     * Picks the first value in pref_language_list_values, in array order, that occurs anywhere in
     * the locale string, and marks an available language as set. With no match it falls back to
     * "en" without that mark. The array length is stored either way.
     */
    private void setLanguage(WaterPreferences preferences, String wholeString) {
        String arr[] = getResources().getStringArray(R.array.pref_language_list_values);
        boolean set = false;
        for (String val : arr) {
            if (wholeString.contains(val)) {
                preferences.setLanguage(this, val);
                preferences.markAvailableLangSet();
                set = true;
                break;
            }
        }
        if (!set) {
            preferences.setLanguage(this, "en");
        }
        preferences.setNumberOfLanguage(arr.length);
    }

    private void setUnits(WaterPreferences preferences, String wholeString) {
        // A locale string containing "en", together with a three-letter country listed in
        // country_codes, selects ounces and pounds with goals 64 and 16. Everything else gets
        // millilitres and kilograms with 2000 and 400. For example "en_US" with ISO3 country "USA"
        // takes the first branch only if "USA" is in the list.
        if (wholeString.contains("en") && isCountrySupported(getCountryCode())) {
            preferences.setLiquidUnit(R.id.ozUnit);
            preferences.setWeightUnit(R.id.lbUnit);
            preferences.saveSetting(R.id.ozUnit, "dailyGoalSettings", "64");
            preferences.saveSetting(R.id.ozUnit, "activeDaySettings", "16");
        } else {
            preferences.setLiquidUnit(R.id.mlUnit);
            preferences.setWeightUnit(R.id.kgUnit);
            preferences.saveSetting(R.id.mlUnit, "dailyGoalSettings", "2000");
            preferences.saveSetting(R.id.mlUnit, "activeDaySettings", "400");
        }
    }

    private void setupDefaults(WaterPreferences preferences) {
        // Locale.toString gives forms such as "en_US", so both helpers match by substring rather
        // than by exact code.
        String defaultLocale = Locale.getDefault().toString();
        setLanguage(preferences, defaultLocale);
        setUnits(preferences, defaultLocale);
    }

    private boolean isCountrySupported(String countryCode) {
        String countryCodes[] = getResources().getStringArray(R.array.country_codes);
        return Arrays.asList(countryCodes).contains(countryCode);
    }

    /**
     * Returns the default locale's three-letter ISO country, or "" when the lookup throws; the
     * exception is only logged.
     */
    private String getCountryCode() {
        String res = "";
        try {
            res = Locale.getDefault().getISO3Country();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
