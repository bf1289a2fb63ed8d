/*
 * Stores the app's settings and running state as typed key-value entries through the inherited
 * load and save helpers, grouped by feature: units and body data, drinks, streaks and milestones,
 * purchases, timers, consent and one-time hints. Each constructor call re-derives the shared
 * volume and weight units in UnitPreferences and then becomes the object returned by getInstance,
 * which the static streak saver relies on. Many flags are read-and-clear: the first check returns
 * the stored value and writes false, so every later check is false. Timers store an absolute
 * deadline (current time plus a delay) and compare it with the current time.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.preference.Preference;

import com.velbetra.aquareminder.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

/**
 * The app's settings and state on top of the reminder settings. Every screen builds a new one
 * (which re-reads the period) and the last one built is the shared instance. Keys shown by a
 * preference screen are that screen's keys and types ("units", "genderList", "weightText" as
 * strings).
 */
public class WaterPreferences extends AlarmSettings {
    /**
     * Null until the first constructor call, and each later call replaces it, so getInstance
     * returns the most recently built object.
     */
    private static WaterPreferences instance;

    /**
     * One day in milliseconds, used as the ad-free delay by resetAdsTime.
     */
    private static final long DAY = 86400000L;

    /**
     * Legacy container capacities by index (glass, cup, bottle, tea, juice, coffee, milk), stored
     * in ml; the defaults match the preset drinks.
     */
    private static final String[] potableKeys = {"capacitySmall", "capacityMedium", "capacityBig",
            "potableTea", "potableJuice", "potableCoffee", "potableMilk"};
    /**
     * Indexed in parallel with potableKeys, and each default is a number of ml stored as text.
     */
    private static final String[] potableDefaults = {"200", "300", "500", "300", "300", "200", "400"};

    public WaterPreferences(Context context) {
        super(context);
        // Runs before instance is assigned, so the unit singletons already match this object's
        // stored units when it becomes the shared one.
        updateUnitPreferences();
        instance = this;
    }

    public static WaterPreferences getInstance() {
        return instance;
    }

    // Units, weight and gender

    private void updateUnitPreferences() {
        // Any liquid unit other than ml counts as oz, and any weight unit other than kg counts as
        // lb.
        UnitPreferences.setVolumeUnit(getLiquidUnitId() == R.id.mlUnit ? VolumeUnit.ML : VolumeUnit.OZ);
        UnitPreferences.setWeightUnit(getWeightUnit() == R.id.kgUnit ? WeightUnit.KG : WeightUnit.LB);
    }

    public void setLiquidUnit(int unitId) {
        // Stores 0 for ml and 1 for every other id, never the view id itself. The unit singletons
        // are refreshed right after, so conversions use the new unit at once.
        this.saveInt("liquidUnit", unitId == R.id.mlUnit ? 0 : 1);
        updateUnitPreferences();
    }

    /**
     * The inverse of getSettingInUnit: values are stored in ml, so "64" oz is stored as "1893".
     */
    public void saveSetting(int unitId, String key, String value) {
        if (unitId != R.id.mlUnit) {
            // Turns oz into ml before storing: 10 oz gives 10 / 0.033814 ≈ 295.7, which is stored
            // as "296".
            value = String.valueOf(Math.round(Float.parseFloat(value) / 0.033814f));
        }
        this.saveString(key, value);
    }

    /**
     * Converts an ml amount into the given liquid unit.
     */
    public int convertMlToUnit(String mlValue, int unitId) {
        // ml are multiplied by 1 and oz by 0.033814, then rounded. For example, "300" ml in oz is
        // 10.14, which is returned as 10, so small amounts lose precision.
        return Math.round(Float.parseFloat(mlValue) * (unitId == R.id.mlUnit ? 1f : 0.033814f));
    }

    /**
     * Converts a value given in the other liquid unit into the target unit.
     */
    public static int convertToUnit(int value, int targetUnitId) {
        // The direction follows the target: the value is divided on the way to ml and multiplied
        // on the way to oz. A round trip loses precision: 300 ml gives 10 oz, and 10 oz gives back
        // 296 ml.
        return targetUnitId == R.id.mlUnit ? Math.round(value / 0.033814f) : Math.round(value * 0.033814f);
    }

    /**
     * The weight unit index is the value of the "units" list: 0 is kg (with ml), 1 is lb (with oz).
     */
    public int getWeightUnitIndex() {
        // The list keeps its value as text, so it is parsed here. An unset key means kg.
        return Integer.parseInt(this.loadString("units", "0"));
    }

    public int getWeightUnit() {
        return getWeightUnitIndex() == 0 ? R.id.kgUnit : R.id.lbUnit;
    }

    public void setWeightUnit(int unitId) {
        // Rewrites the shared "units" list value and then refreshes the unit singletons, so the
        // liquid unit shown alongside follows as well.
        this.saveString("units", unitId == R.id.kgUnit ? "0" : "1");
        updateUnitPreferences();
    }

    public int getWeightUnitLabelRes() {
        return getWeightUnit() == R.id.kgUnit ? R.string.kg : R.string.lb;
    }

    public String[] getUnitLabels(Context context) {
        // Index 0 pairs kg with ml and index 1 pairs lb with oz, matching the two values of the
        // "units" list.
        return new String[]{
                context.getString(R.string.kg) + ", " + context.getString(R.string.ml),
                context.getString(R.string.lb) + ", " + context.getString(R.string.oz)};
    }

    /**
     * Same rule as the first start: English with a listed country gets lb and oz.
     */
    public void setDefaultUnits(Resources resources) {
        boolean imperial;
        try {
            // The language test is a substring match on the whole locale string, and the country
            // must appear in the country_codes array by its three-letter ISO code. getISO3Country
            // can throw when no such code exists, and in that case the catch below falls back to
            // metric.
            imperial = Locale.getDefault().toString().contains("en") && Arrays.asList(
                    resources.getStringArray(R.array.country_codes)).contains(Locale.getDefault().getISO3Country());
        } catch (Exception e) {
            imperial = false;
        }
        // Both units are written, so volume and weight never disagree after the default is
        // applied.
        setLiquidUnit(imperial ? R.id.ozUnit : R.id.mlUnit);
        setWeightUnit(imperial ? R.id.lbUnit : R.id.kgUnit);
    }

    /**
     * True once, until the units have been set up.
     */
    public boolean checkUnitsNeedSetup() {
        // The first call returns true (the default) and stores false, so every later call returns
        // false.
        boolean needed = this.loadBoolean("unitsNeedSetup", true);
        this.saveBoolean("unitsNeedSetup", false);
        return needed;
    }

    /**
     * The weight is stored once, in kg, as the text of "weightText"; lb is kg × 2.205. Values are
     * rounded to one decimal.
     */
    public float getWeightInUnit(int unitId) {
        float kg = Float.parseFloat(this.loadString("weightText", "70"));
        // Example with the default 70 kg: in lb it is 70 × 2.205 = 154.35, times 10 is 1543.5,
        // rounded to 1544, which gives 154.4.
        float weight = unitId == R.id.kgUnit ? kg : kg * 2.205f;
        return Math.round(weight * 10) / 10f;
    }

    public float getWeight() {
        return getWeightInUnit(getWeightUnit());
    }

    public void setWeight(int unitId, float weight) {
        // lb is turned back into kg without rounding: 154.4 lb is stored as about 70.02, which
        // reads back as 154.4 lb.
        this.saveString("weightText", String.valueOf(unitId == R.id.kgUnit ? weight : weight / 2.205f));
    }

    /**
     * 1 is male and 0 female, stored as the text of the "genderList" list.
     */
    public String getGenderString() {
        return this.loadString("genderList", "1");
    }

    public int getGender() {
        // Parses the list's text value, which is 1 when nothing is stored.
        return Integer.parseInt(getGenderString());
    }

    public void setGender(int gender) {
        this.saveString("genderList", String.valueOf(gender));
    }

    public boolean isWaterCalculatorEnabled() {
        return this.loadBoolean("waterCalculatorEnabled", true);
    }

    public void setWaterCalculatorEnabled(boolean enabled) {
        this.saveBoolean("waterCalculatorEnabled", enabled);
    }

    public void setPreferenceBoolean(Preference preference, boolean value) {
        this.saveBoolean(preference.getKey(), value);
    }

    public void setPreferenceString(Preference preference, String value) {
        this.saveString(preference.getKey(), value);
    }

    // Drinks, caffeine and mascot

    /**
     * The capacity in the current liquid unit.
     */
    public int getPotableValue(int index) {
        // index must be 0 to 6, and outside that range the array access throws. The stored ml text
        // is converted into the current liquid unit before parsing, so the same capacity reads 300
        // in ml and about 10 in oz.
        return Integer.parseInt(getSettingInUnit(getLiquidUnitId(), potableKeys[index], potableDefaults[index]));
    }

    public boolean isCaffeineAffected() {
        return this.loadBoolean("caffeine", false);
    }

    public void setCaffeineAffected(boolean affected) {
        this.saveBoolean("caffeine", affected);
    }

    /**
     * True once, until the caffeine question has been asked.
     */
    public boolean checkPotablesIntro() {
        // Same read-and-clear pattern: true only on the first call.
        boolean intro = this.loadBoolean("potablesIntro", true);
        this.saveBoolean("potablesIntro", false);
        return intro;
    }

    public Mascot getCurrentEmotionSet() {
        // The mascot is stored by ordinal, so a stored number's meaning depends on the enum's
        // declaration order. An ordinal past the enum's size makes the array access throw.
        return Mascot.values()[this.loadInt("emotionSet", Mascot.PORING.ordinal())];
    }

    public void setCurrentEmotionSet(Mascot mascot) {
        this.saveInt("emotionSet", mascot.ordinal());
    }

    public int getSelectedPageKey() {
        return this.loadInt("selectedPageKey", 0);
    }

    public void setSelectedPageKey(int key) {
        this.saveInt("selectedPageKey", key);
    }

    // Language

    /**
     * Stores the language and applies it to the context's resources.
     */
    public void setLanguage(Context context, String language) {
        this.saveString("language", language);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(new Locale(language));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public void markAvailableLangSet() {
        this.saveBoolean("availableLangSet", true);
    }

    public void setNumberOfLanguage(int count) {
        this.saveInt("numberOfLanguages", count);
    }

    // Reminders

    public String getNotificationsFrequency() {
        return this.loadString("notificationsFrequency", "60");
    }

    /**
     * Minutes, stored as text like the frequency list does; -1 turns interval reminders off.
     */
    public void setNotificationsFrequency(int minutes) {
        this.saveString("notificationsFrequency", String.valueOf(minutes));
    }

    public void enableAutostart() {
        this.saveBoolean("autostartPreference", true);
    }

    /**
     * The time stored by setLastNotificationTime, -1 when none is scheduled.
     */
    public long getNextNotificationTime() {
        return this.loadLong("lastNotificationTime", -1);
    }

    public int getClarificationCount() {
        return this.loadInt("clarificationCount", 0);
    }

    public void setClarificationCount(int count) {
        this.saveInt("clarificationCount", count);
    }

    public boolean isLossAnswered() {
        return this.loadBoolean("lossAnswered", false);
    }

    public void setLossAnswered() {
        this.saveBoolean("lossAnswered", true);
    }

    // Day state and mood

    public boolean needsDailyReset() {
        // needsDailyReset and isLocked both return the inherited isNotificationDue, so the daily
        // reset and the widget lock always start and end together.
        return isNotificationDue();
    }

    /**
     * While a new day is pending the widgets open the app instead of logging.
     */
    public boolean isLocked() {
        return isNotificationDue();
    }

    public boolean isFirstDay() {
        return this.loadBoolean("firstDay", true);
    }

    public void setNotFirstDay() {
        this.saveBoolean("firstDay", false);
    }

    public int getPreviousDailyGoal() {
        return this.loadInt("previousDailyGoal", 0);
    }

    public void setPreviousDailyGoal(int goal) {
        this.saveInt("previousDailyGoal", goal);
    }

    public int getPreviousLevel() {
        return this.loadInt("previousLevel", 0);
    }

    public void setPreviousLevel(int level) {
        this.saveInt("previousLevel", level);
    }

    public int getPreviousRelativeLevel() {
        return this.loadInt("previousRelativeLevel", 0);
    }

    public void setPreviousRelativeLevel(int level) {
        this.saveInt("previousRelativeLevel", level);
    }

    /**
     * True once a day, after enableLimitReachedMessage.
     */
    public boolean checkLimitReachedMessage() {
        // Read-and-clear, so the message shows once for each enableLimitReachedMessage call.
        boolean enabled = this.loadBoolean("limitReachedMessage", false);
        this.saveBoolean("limitReachedMessage", false);
        return enabled;
    }

    public void enableLimitReachedMessage() {
        this.saveBoolean("limitReachedMessage", true);
    }

    // Days in a row with the goal reached, and their milestones

    public int getDaysWithGoal() {
        return this.loadInt("daysWithGoal", 0);
    }

    public int getDaysWithGoalRecord() {
        return this.loadInt("daysWithGoalRecord", 0);
    }

    /**
     * True when the record is the streak that was extended today.
     */
    public boolean isDaysWithGoalRecord() {
        // All three conditions must hold: a non-empty streak, a streak equal to the record, and a
        // last counted day that is today. A streak equal to the record but last counted on an
        // earlier day does not count.
        return getDaysWithGoal() > 0 && getDaysWithGoal() == getDaysWithGoalRecord()
                && this.loadInt("daysWithGoalDay", 0) == getCurrentDay();
    }

    /**
     * Counts today once. A missed day has already set the streak to 0 (resetDaysWithGoalIfNeeded).
     */
    public void updateDaysWithGoal() {
        // daysWithGoalDay makes repeated calls on the same day count only once.
        if (this.loadInt("daysWithGoalDay", 0) == getCurrentDay()) return;
        saveDaysWithGoal(getDaysWithGoal() + 1, getCurrentDay());
    }

    /**
     * Stores the streak ending on the given day (yyyyMMdd). A new record that reaches a new
     * milestone starts the achievement (and its sale) time.
     */
    public static void saveDaysWithGoal(int days, int lastDay) {
        // Works through the shared object, so a WaterPreferences must have been constructed first,
        // or this throws a NullPointerException.
        WaterPreferences preferences = getInstance();
        // The milestone is read before saving so it can be compared with the milestone of the new
        // record.
        StreakLength oldRecord = preferences.getRecordDay();
        preferences.saveInt("daysWithGoal", days);
        preferences.saveInt("daysWithGoalDay", lastDay);
        // Only a strictly longer streak becomes the record; an equal or shorter one leaves the
        // record and both times untouched.
        if (days > preferences.getDaysWithGoalRecord()) {
            preferences.saveInt("daysWithGoalRecord", days);
            // The times are stamped only when the new record crosses into a different milestone,
            // not on every new record, and both keys get the same timestamp.
            if (preferences.getRecordDay() != oldRecord) {
                long now = System.currentTimeMillis();
                preferences.saveLong("achievementsTime", now);
                preferences.saveLong("recordTime", now);
            }
        }
    }

    /**
     * On a new day: the streak ends when yesterday missed its goal.
     */
    public void resetDaysWithGoalIfNeeded(WaterDatabase database) {
        // Yesterday comes from the local calendar, so it crosses month and year boundaries
        // correctly.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Only the count is cleared and daysWithGoalDay is kept, so today's updateDaysWithGoal
        // then counts from 0 to 1.
        if (!database.getRecordForDay(DateTimeUtils.toDateInt(yesterday)).isGoalReached()) {
            this.saveInt("daysWithGoal", 0);
        }
    }

    /**
     * The highest milestone not above the given number of days.
     */
    private static StreakLength getStreakLength(int days) {
        StreakLength result = StreakLength.DAY_0;
        // Scans every milestone in declaration order and keeps the last one whose day count is not
        // above days. When none qualifies, the result stays DAY_0.
        for (StreakLength length : StreakLength.values()) {
            if (length.getDays() <= days) result = length;
        }
        return result;
    }

    public StreakLength getRecordDay() {
        return getStreakLength(getDaysWithGoalRecord());
    }

    public StreakLength getCurrentDayLevel() {
        return getStreakLength(getDaysWithGoal());
    }

    public boolean hasRecentAchievements() {
        // 0 means no news, which is the value resetAchievementsTime writes.
        return this.loadLong("achievementsTime", 0) > 0;
    }

    public void resetAchievementsTime() {
        this.saveLong("achievementsTime", 0);
    }

    /**
     * The sale a record milestone opens, from the time it was reached; none with the full version.
     */
    public Countdown getAchievementsSale() {
        // The full version gets an empty Countdown.
        if (Purchases.isFullVersion()) return new Countdown();
        StreakLength record = getRecordDay();
        long start = this.loadLong("recordTime", 0);
        // The sale lasts the record milestone's period in seconds, converted to ms and added to
        // the time the milestone was reached. With no recordTime stored, the window starts at 0.
        return new Countdown(record, start, start + DayPlanRules.getPeriodSeconds(record) * 1000L);
    }

    // Purchases and prize

    public UnlockReason getPurchaseState() {
        boolean drinks = Purchases.isPurchased(Product.DRINKS);
        boolean constructor = Purchases.isPurchased(Product.CONSTRUCTOR);
        // The full version, the combined product, or both single products all count as everything
        // bought, and these checks come before the single-product ones.
        if (Purchases.isFullVersion() || Purchases.isPurchased(Product.CONSTRUCTOR_AND_DRINKS) || (drinks && constructor)) {
            return UnlockReason.BOUGHT;
        }
        // When only one product is owned, constructor is checked first; owning neither gives
        // PARTIALLY.
        if (constructor) return UnlockReason.CONSTRUCTOR;
        if (drinks) return UnlockReason.DRINKS;
        return UnlockReason.PARTIALLY;
    }

    /**
     * The product still missing for drinks and constructor, null when both are owned.
     */
    public Product invertPurchaseType() {
        // BOUGHT reaches default and returns null.
        switch (getPurchaseState()) {
            case DRINKS:
                return Product.CONSTRUCTOR;
            case CONSTRUCTOR:
                return Product.DRINKS;
            case PARTIALLY:
                return Product.CONSTRUCTOR_AND_DRINKS;
            default:
                return null;
        }
    }

    public boolean isPrizeCodeActivated() {
        return this.loadBoolean("prizeCodeActivated", false);
    }

    public void setPrizeCodeActivated() {
        this.saveBoolean("prizeCodeActivated", true);
    }

    public void setShownSale50() {
        this.saveBoolean("shownSale50", true);
    }

    public void setShownSale33() {
        this.saveBoolean("shownSale33", true);
    }

    public void setShownMascotCube() {
        this.saveBoolean("shownMascotCube", true);
    }

    // First start

    public boolean isFirstStart() {
        return this.loadBoolean("firstStart", true);
    }

    public boolean checkAndClearFirstStart() {
        boolean first = isFirstStart();
        this.saveBoolean("firstStart", false);
        return first;
    }

    public void initStartDate() {
        this.saveLong("firstStartTime", System.currentTimeMillis());
    }

    public long getFirstStartTime() {
        return this.loadLong("firstStartTime", 0);
    }

    public void markSettingsChanged() {
        this.saveLong("settingsChangedTime", System.currentTimeMillis());
    }

    public void enableHiUser() {
        this.saveBoolean("hiUser", true);
    }

    /**
     * Records the installed version.
     */
    public void checkVersionUpdate(Context context, boolean force, int version) {
        try {
            // Stores the installed package's version code. If the package can't be found, the
            // stored value stays as it was.
            this.saveInt("versionCode", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean isOnboardingShown() {
        return this.loadBoolean("onboardingShown", false);
    }

    public void setOnboardingShown() {
        this.saveBoolean("onboardingShown", true);
    }

    // Timers: banner mascot, temporary ad-free time, rating prompt

    public void setBannerTime(long delay) {
        // Stores an absolute deadline, and a negative delay sets one that has already passed.
        this.saveLong("bannerTime", System.currentTimeMillis() + delay);
    }

    public boolean shouldShowPtMascot() {
        // With nothing stored the deadline is 0, so the mascot shows at once and stays until it
        // has been clicked.
        return System.currentTimeMillis() > this.loadLong("bannerTime", 0) && !this.loadBoolean("ptMascotClicked", false);
    }

    public void setPtMascotClicked() {
        this.saveBoolean("ptMascotClicked", true);
    }

    /**
     * Ads stay off until the time set here; once it has passed, the next temporary ad-free time
     * is offered.
     */
    public void setAdsTime(long delay) {
        this.saveLong("adsTime", System.currentTimeMillis() + delay);
    }

    public void resetAdsTime() {
        setAdsTime(DAY);
    }

    public boolean isAdsTimeReached() {
        // With no deadline stored the default is 0, so the time counts as reached. At the exact
        // deadline millisecond, both this check and isAdsTemporarilyDisabled are false.
        return System.currentTimeMillis() > this.loadLong("adsTime", 0);
    }

    public boolean isAdsTemporarilyDisabled() {
        return System.currentTimeMillis() < this.loadLong("adsTime", 0);
    }

    /**
     * Full-screen ads only once the day's goal is reached.
     */
    public boolean shouldShowFullAds(float progress) {
        // Ignores stored state, and 1 stands for the goal's full progress.
        return progress >= 1f;
    }

    public void setLikeTime(long delay) {
        this.saveLong("likeTime", System.currentTimeMillis() + delay);
    }

    /**
     * -1 means the rating prompt is not shown again.
     */
    public void resetLikeTime() {
        this.saveLong("likeTime", -1);
    }

    public boolean isLikeTimeReached() {
        // The default -1 and the -1 written by resetLikeTime both fail the > 0 test, so the prompt
        // is due only after setLikeTime has set a deadline that has passed.
        long likeTime = this.loadLong("likeTime", -1);
        return likeTime > 0 && System.currentTimeMillis() > likeTime;
    }

    public void incrementLikeCount() {
        // Counts remind-later answers toward the limit that hasEnoughLikes checks.
        this.saveInt("likeCount", this.loadInt("likeCount", 0) + 1);
    }

    /**
     * After three remind-later answers the prompt is not snoozed again.
     */
    public boolean hasEnoughLikes() {
        return this.loadInt("likeCount", 0) >= 3;
    }

    // Privacy and consent

    /**
     * True once a personalised or non-personalised choice has been stored.
     */
    public boolean isPrivacyPolicyAccepted() {
        // Tests whether the key exists rather than its value, so either consent setter makes this
        // true, while canShowPersonalizedAds still reads false while the key is unset.
        return this.prefs.contains("personalizedAds");
    }

    public void setPersonalizedConsent() {
        this.saveBoolean("personalizedAds", true);
    }

    public void setNonPersonalizedConsent() {
        this.saveBoolean("personalizedAds", false);
    }

    public boolean canShowPersonalizedAds() {
        return this.loadBoolean("personalizedAds", false);
    }

    /**
     * Set when the privacy dialog has been shown.
     */
    public boolean isPrivacyPolicyUnknown() {
        return this.loadBoolean("privacyPolicyUnknown", false);
    }

    public void setPrivacyPolicyUnknown(boolean value) {
        this.saveBoolean("privacyPolicyUnknown", value);
    }

    public TriState getUserFromEuropeStatus() {
        // Stored by ordinal, like the mascot, so the enum's order fixes what a stored number
        // means.
        return TriState.values()[this.loadInt("userFromEurope", TriState.UNKNOWN.ordinal())];
    }

    public void setUserFromEuropeStatus(TriState status) {
        this.saveInt("userFromEurope", status.ordinal());
    }

    public boolean isPrivacyPolicyNotEU() {
        return this.loadBoolean("privacyPolicyNotEU", false);
    }

    public void setPrivacyPolicyNotEU(boolean value) {
        this.saveBoolean("privacyPolicyNotEU", value);
    }

    // Hints, each shown until its gesture has been used

    public boolean isHelpClickToCapacity() {
        // Every hint defaults to true, so it shows until its disable method is called.
        return this.loadBoolean("helpClickToCapacity", true);
    }

    public void disableHelpClickToCapacity() {
        this.saveBoolean("helpClickToCapacity", false);
    }

    public boolean isHelpLongClickToCapacity() {
        return this.loadBoolean("helpLongClickToCapacity", true);
    }

    public void disableHelpLongClickToCapacity() {
        this.saveBoolean("helpLongClickToCapacity", false);
    }

    public boolean isHelpClickToProgress() {
        return this.loadBoolean("helpClickToProgress", true);
    }

    public void disableHelpClickToProgress() {
        this.saveBoolean("helpClickToProgress", false);
    }

    public boolean isHelpLongClickToPoring() {
        return this.loadBoolean("helpLongClickToPoring", true);
    }

    public void disableHelpLongClickToPoring() {
        this.saveBoolean("helpLongClickToPoring", false);
    }

    public boolean isHelpSwapToDrinks() {
        return this.loadBoolean("helpSwapToDrinks", true);
    }

    public void disableHelpSwapToDrinks() {
        this.saveBoolean("helpSwapToDrinks", false);
    }

    // Google Fit and wear

    public boolean isGoogleFitSync() {
        return this.loadBoolean("googleFitSync", false);
    }

    public void setGoogleFitSync(boolean enabled) {
        this.saveBoolean("googleFitSync", enabled);
    }

    /**
     * False unless a watch sync has been stored; nothing in this app stores one yet.
     */
    public boolean isSyncWearRecent() {
        return this.loadBoolean("syncWearRecent", false);
    }

    // Older screens (MainActivity, SettingsActivity, NotificationActivity)

    public String[] getStringArray(String key) {
        String value = this.loadString(key, "");
        // An empty value gives an empty array rather than one empty element, and String.split
        // drops trailing empty entries.
        return value.isEmpty() ? new String[0] : value.split(",");
    }

    public Collection<Integer> getPageItems(String page) {
        ArrayList<Integer> items = new ArrayList<>();
        // Empty pieces are skipped, so an unset key or stray commas give no items. Every other
        // piece must be an integer, or Integer.valueOf throws.
        for (String id : this.loadString("page_items_" + page, "").split(","))
            if (!id.isEmpty()) items.add(Integer.valueOf(id));
        return items;
    }

    public boolean isNotificationPending() {
        return this.loadBoolean("notificationPending", false);
    }

    public boolean isNotificationReady() {
        return this.loadBoolean("notificationReady", false);
    }

    public void clearNotificationPending() {
        this.saveBoolean("notificationPending", false);
    }

    public boolean isIntroDone() {
        return this.loadBoolean("introDone", true);
    }

    public void markCheckDone() {
        this.saveLong("checkDoneTime", System.currentTimeMillis());
    }

    public boolean shouldShowIntro() {
        return this.loadBoolean("showIntro", false);
    }

    public boolean hasPendingMigration() {
        return this.loadBoolean("pendingMigration", false);
    }

    public void completeMigration() {
        this.saveBoolean("pendingMigration", false);
    }

    public void setFromReminder(boolean fromReminder) {
        this.saveBoolean("fromReminder", fromReminder);
    }

    /**
     * Overload for the older android.preference screens, alongside the androidx one; both write
     * under the preference's key.
     */
    public void setPreferenceBoolean(android.preference.Preference pref, boolean value) {
        this.saveBoolean(pref.getKey(), value);
    }
}
