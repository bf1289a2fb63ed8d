/*
 * Computes a daily reminder window and the reminder schedule from values in the app's default
 * shared preferences. The constructor loads the preferences and calls refreshPeriod, which turns
 * stored "HH:mm" start and finish texts into today's startTime and endTime, pushing the finish a
 * day ahead when it would fall before the start. Scheduling queries such as isNotificationDue,
 * getWaitTime and shouldNotifyNow combine those two fields with stored markers (lastDay, lastDate,
 * lastFinishedTime, lastNotificationTime) and the current clock. Goal helpers convert millilitre
 * settings to ounces when that unit is chosen. refreshPeriod must run again for the fields to
 * follow a new day or changed settings.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velbetra.aquareminder.R;

import java.io.Serializable;
import java.sql.Time;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmSettings implements Serializable {
    /**
     * Epoch milliseconds of the period bounds, set only by refreshPeriod; endTime may lie on the
     * following day when the period crosses midnight.
     */
    private long startTime;
    private long endTime;

    private static String dataKey = "NOTIFICATION_DATA";
    /**
     * Backs every save and load helper; saves use apply, so a value is readable in memory at once
     * while the disk write happens in the background.
     */
    protected SharedPreferences prefs;

    protected void saveString(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }

    protected void saveFloat(String key, float value) {
        this.prefs.edit().putFloat(key, value).apply();
    }

    protected void saveBoolean(String key, boolean value) {
        this.prefs.edit().putBoolean(key, value).apply();
    }


    protected void saveInt(String key, int value) {
        this.prefs.edit().putInt(key, value).apply();
    }

    protected void saveLong(String key, long value) {
        this.prefs.edit().putLong(key, value).apply();
    }


    protected String loadString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    protected boolean loadBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }


    protected long loadLong(String key, long defaultValue) {
        return this.prefs.getLong(key, defaultValue);
    }

    protected float loadFloat(String key, float defaultValue) {
        return this.prefs.getFloat(key, defaultValue);
    }


    protected int loadInt(String key, int defaultValue) {
        return this.prefs.getInt(key, defaultValue);
    }


    /**
     * Keeps today's date and the current seconds and milliseconds, replacing only hour and minute:
     * at 14:37:12.500 a parsed 08:00 gives today 08:00:12.500.
     */
    private static long timeToday(Date date) {
        Calendar today = Calendar.getInstance();

        today.set(Calendar.HOUR_OF_DAY, date.getHours());
        today.set(Calendar.MINUTE, date.getMinutes());

        return today.getTimeInMillis();
    }

    private long startTimeOn(long timeInMillis) {
        return periodTimeOn(false, timeInMillis);
    }

    private long finishTimeOn(long timeInMillis) {
        return periodTimeOn(true, timeInMillis);
    }

    /**
     * When isDailyPeriodDifferent is true the result is simply the same instant one day later.
     * Otherwise it moves to the next calendar day, takes that day's lowercase US English weekday
     * name, loads its start or finish "HH:mm" key and sets hour and minute with milliseconds
     * zeroed; seconds carry over from the input. Example: Monday 23:00 with the finish flag reads
     * "tuesday_finish_period" (default "23:00") and yields Tuesday 23:00.
     */
    private long periodTimeOn(boolean finishPeriod, long timeInMillis) {
        if (this.isDailyPeriodDifferent()) return addDay(timeInMillis);

        Calendar time = Calendar.getInstance();
        time.setTime(new Date(timeInMillis));
        time.add(Calendar.DATE, 1);
        int day = time.get(Calendar.DAY_OF_WEEK);
        DateFormatSymbols dfs = DateFormatSymbols.getInstance(Locale.US);
        String[] weekdays = dfs.getWeekdays();
        String weekday = weekdays[day].toLowerCase();

        String periodKey = finishPeriod ? this.getFinishPeriodKey(weekday) : this.getStartPeriodKey(weekday);
        String dateString = this.getPeriodTime(periodKey);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        /*
      Get next day periodStart or periodFinish
      */
        Calendar parsedTime = Calendar.getInstance();
        parsedTime.setTime(date);
        time.set(Calendar.HOUR_OF_DAY, parsedTime.get(Calendar.HOUR_OF_DAY));
        time.set(Calendar.MINUTE, parsedTime.get(Calendar.MINUTE));
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }


    public boolean isAutostartEnabled() {
        return this.prefs.getBoolean("autostartPreference", false);
    }

    /**
     * Returns null when the text does not match "HH:mm", so callers get no exception and must
     * handle a null Date.
     */
    public static Date parseTime(String text) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            date = sdf.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    private int getLastDate() {
        return this.loadInt("lastDate", -1);
    }

    public void saveLastDate() {
        this.saveInt("lastDate", today());
    }

    private int today() {
        // Whole days since the epoch in UTC: 172800000 ms gives day 2.
        return (int) (System.currentTimeMillis() / 86400000L);
    }


    private boolean isNewDay() {
        // True only when two or more UTC days separate today from the saved day, e.g. saved 100
        // and today 102; today 101 still counts as the same run.
        return Math.abs(today() - getLastDate()) > 1;
    }


    public int getLastDay() {
        return this.loadInt("lastDay", -1);
    }

    /**
     * Snapshots the day number and the current period bounds; getProgressFraction later measures
     * elapsed time from lastStartedTime.
     */
    public void saveDayState() {
        this.saveInt("lastDay", this.getCurrentDay());
        this.saveLong("lastStartedTime", this.getStartTime());
        this.saveLong("lastFinishedTime", this.getEndTime());

    }

    public void setDailyPeriodSame(boolean isChecked) {
        this.saveBoolean("dailyPeriodSame", isChecked);
    }


    /**
     * Defaults to true because "dailyPeriodSame" defaults to false.
     */
    public boolean isDailyPeriodDifferent() {
        return !this.loadBoolean("dailyPeriodSame", false);
    }

    private long getLastStartedTime() {
        return this.loadLong("lastStartedTime", -1l);

    }

    private long getLastFinishedTime() {
        return this.loadLong("lastFinishedTime", -1l);

    }

    public int getCurrentDay() {
        return DateTimeUtils.today();
    }

    /**
     * Compares only the day of year, so a period running past midnight gives false.
     */
    private boolean isStartAndFinishSameDay() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getStartTime());
        int day1 = c.get(Calendar.DAY_OF_YEAR);

        c.setTimeInMillis(getEndTime());
        int day2 = c.get(Calendar.DAY_OF_YEAR);

        return day1 == day2;
    }

    /**
     * Missing markers are seeded first so the comparisons below never use the -1 defaults. On a
     * changed day inside the period, a notification is due when the period stays within one
     * calendar day or now is past the last finish; outside the period it is due when the next
     * start is nearer than half the off-period gap. Example: 08:00–23:00 leaves a 9 h gap, half is
     * 4.5 h, so at 04:00 with the start 4 h away it returns true.
     */
    public boolean isNotificationDue() {
        if (this.getLastDay() == -1 || this.getLastFinishedTime() == -1) {
            this.saveDayState();
        }

        if (this.getLastDate() == -1) {
            this.saveLastDate();
        }

        if (this.isNewDay()) return true;

        long now = System.currentTimeMillis();
        if (this.getLastDay() != getCurrentDay()) {
            boolean isInPeriod = this.isNowInPeriod();
            if (isInPeriod) {
                if (isStartAndFinishSameDay() || (now > this.getLastFinishedTime())) return true;
            } else {
                // half of the gap between the period end and the next start
                long pause = 86400000L - (endTime - startTime);
                long timeLeft = pause / 2;
                if (getTimeToPeriodStart() < timeLeft) return true;
            }

        }
        // Otherwise due once the finish following the recorded last finish has passed, e.g. last
        // finish Monday 23:00 makes it due after Tuesday 23:00.
        return (finishTimeOn(this.getLastFinishedTime()) < now);
    }

    /**
     * Tests now, now plus one day and now minus one day against the bounds, so bounds stored for
     * an adjacent date still match at the same clock time. Example: 22:00 today to 06:00 tomorrow;
     * at 02:00 today the shifted 02:00 tomorrow lies inside, giving true.
     */
    public boolean isNowInPeriod() {
        long now = System.currentTimeMillis();

        boolean isInPeriod = now >= getStartTime() && now <= getEndTime();
        long toNow = addDay(now);

        boolean isInPeriodAdded = toNow >= getStartTime() && toNow <= getEndTime();
        long yesterday = subtractDay(now);
        boolean beforePeriod = yesterday >= getStartTime() && yesterday <= getEndTime();

        return isInPeriod || isInPeriodAdded || beforePeriod;

    }

    public long getTimeToPeriodStart() {
        long now = System.currentTimeMillis();
        long start = getStartTime();

        // Once the start has passed, the next start comes from startTimeOn: with start 08:00 and
        // now 10:00 the wait is about 22 h.
        long nextStart = now > start ? startTimeOn(start) : start;
        return nextStart - now;
    }

    /**
     * With no user time stored the default -1 makes the result negative.
     */
    public long getTimeToUserNotification() {
        long now = System.currentTimeMillis();
        return getUserNotificationTime() - now;
    }

    /**
     * The stored last time is clamped to now, and the later of it and the argument is used.
     * Example: 60 min interval, last reminder 20 min ago leaves 40 min; an overdue reminder gives
     * a negative value.
     */
    public long getRemainingInterval(long lastNotificationTime) {
        lastNotificationTime = Math.max(lastNotificationTime, this.getClampedLastNotificationTime());
        long lastInterval = System.currentTimeMillis() - lastNotificationTime;

        return this.getNotificationInterval() - lastInterval;
    }

    /**
     * Priority is a pending user notification, then the remaining interval while inside the period
     * with a positive interval, else the time until the next period start.
     */
    public long getWaitTime(long lastNotificationTime) {
        long timeToNextNotification = this.getTimeToPeriodStart();

        if (isUserNotification()) {
            timeToNextNotification = this.getTimeToUserNotification();
        } else if (this.isNowInPeriod() && this.getNotificationInterval() > 0) {
            timeToNextNotification = this.getRemainingInterval(lastNotificationTime);
        }

        return timeToNextNotification;
    }

    /**
     * Same choice as getWaitTime but inside the period it returns the full interval instead of
     * what remains of it.
     */
    public long getDefaultWaitTime() {
        long timeToNextNotification = this.getTimeToPeriodStart();

        if (isUserNotification()) {
            timeToNextNotification = this.getTimeToUserNotification();
        } else if (this.isNowInPeriod() && this.getNotificationInterval() > 0) {
            timeToNextNotification = this.getNotificationInterval();
        }

        return timeToNextNotification;
    }


    public boolean isGoalReached(int consumed) {
        return consumed >= getDailyGoal();
    }


    /**
     * Share of the period elapsed since lastStartedTime, floored at 0.25 and not capped above;
     * outside the period it is 1, and a zero-length period gives 0.25. Example: 08:00–23:00 is 15
     * h, so at 14:00 it is 6/15 = 0.4.
     */
    public float getProgressFraction() {
        if (isNowInPeriod()) {

            long now = System.currentTimeMillis();

            float percentCompleted;

            if (getEndTime() - this.getStartTime() != 0)
                percentCompleted = (float) (now - getLastStartedTime()) / (getEndTime() - this.getStartTime());
            else
                percentCompleted = 0.25f;

            return percentCompleted >= 0.25f ? percentCompleted : 0.25f;
        }

        return 1f;
    }

    /**
     * Divides the intake fraction by the elapsed share, raises results below 0.5 to 0.5 early in
     * the period or when a notification is due, and caps at 1.5. Example: amount 0.1 at share 0.25
     * gives 0.4, raised to 0.5.
     */
    public float getScaledAmount(float amount, int consumed) {
        if (isGoalReached(consumed)) {
            return 1.5f;
        }
        float percentCompleted = getProgressFraction();
        float scaledAmount = amount / percentCompleted;
        scaledAmount = (percentCompleted <= 0.25f || isNotificationDue()) && scaledAmount < 0.5f ? 0.5f : scaledAmount;
        return Math.min(scaledAmount, 1.5f);
    }

    public boolean isNotifyIfBeingLate() {
        return this.loadBoolean("notifyIfBeingLate", false);
    }

    public void setNotifyIfBeingLate(boolean value) {
        this.saveBoolean("notifyIfBeingLate", value);
    }

    public boolean isBehindGoal(float percent) {
        // Passing 0 as consumed lets the goal shortcut apply only when the daily goal is 0 or
        // less; otherwise true when intake keeps pace with the elapsed share (scaled value at
        // least 1.0) and the setting is on.
        return getScaledAmount(percent, 0) >= 1.0f && this.isNotifyIfBeingLate();
    }


    /**
     * Checks run in order: a due notification inside the period wins, a positive wait blocks, a
     * user notification fires, and interval reminders fire only when neither the goal check nor
     * isBehindGoal holds.
     */
    public boolean shouldNotifyNow(IntakeLog consumedRecord, long timeToNextNotification) {
        if (isNotificationDue() && isNowInPeriod()) return true;

        if (timeToNextNotification > 0) return false;

        if (isUserNotification()) return true;

        if (this.getNotificationInterval() > 0 && this.isNowInPeriod()) {
            // The goal here comes from the WaterPreferences instance rather than from getDailyGoal
            // of this object.
            int goal = WaterPreferences.getInstance().getDailyGoal();
            int consumed = consumedRecord.getConsumed();
            float percentConsumedScaled = consumedRecord.getFraction(goal);
            return !(isGoalReached(consumed) || isBehindGoal(percentConsumedScaled));
        }

        return false;
    }

    public boolean isNotificationsEnabled() {
        return this.loadBoolean("notificationsEnabled", true);
    }

    public boolean isVibrateEnabled() {
        return this.loadBoolean("vibrate", false);
    }

    public boolean isActiveDay() {
        return this.loadBoolean("isActiveDay", false);
    }

    public void setActiveDay(boolean v) {
        this.saveBoolean("isActiveDay", v);
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getNotificationInterval() {
        // Stored as a minute count in text, default "60" giving 3,600,000 ms; non-numeric text
        // makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(this.loadString("notificationsFrequency", "60")) * 60000L;
    }

    public long getUserNotificationTime() {
        return this.loadLong("userNotificationTime", -1l);
    }

    /**
     * True only when the stored time lies in the future; the -1 default gives false.
     */
    public boolean isNotificationScheduled() {
        long now = System.currentTimeMillis();
        long lastNotificationTime = this.loadLong("lastNotificationTime", -1);
        return lastNotificationTime > now;
    }

    private long getClampedLastNotificationTime() {
        long now = System.currentTimeMillis();
        long lastNotificationTime = this.loadLong("lastNotificationTime", -1);
        return lastNotificationTime < now ? lastNotificationTime : now;
    }

    public void setLastNotificationTime(long lastNotificationTime) {
        this.saveLong("lastNotificationTime", lastNotificationTime);
    }

    public boolean isUserNotification() {
        return this.loadBoolean("isUserNotification", false);
    }

    public void clearUserNotification() {
        this.saveBoolean("isUserNotification", false);
    }

    public int getDailyGoal() {
        return getDailyGoalForUnit(getLiquidUnitId());
    }

    /**
     * Unparseable goal text gives a base of 0, and an unparseable bonus is skipped. Example: in ml
     * 2000 + 400 = 2400; in ounces round(67.628) = 68 plus round(13.5256) = 14 gives 82.
     */
    public int getDailyGoalForUnit(int unitId) {
        int waterNeeded;
        try {
            String goal = getSettingInUnit(unitId, "dailyGoalSettings", "2000");
            waterNeeded = Integer.parseInt(goal);
        } catch (Exception e) {
            waterNeeded = 0;
        }
        if (this.isActiveDay()) {
            try {
                String bonus = getSettingInUnit(unitId, "activeDaySettings", "400");
                waterNeeded += Integer.parseInt(bonus);
            } catch (Exception e) {
            }
        }
        return waterNeeded;
    }

    public String getRingtone() {
        return this.loadString("notificationsRingtone", NotificationSounds.getDefaultSoundUri());
    }

    public void setRingtone(String uri) {
        this.saveString("notificationsRingtone", uri);
    }


    public int getLiquidUnitId() {
        int liquidUnit = loadInt("liquidUnit", 0);
        // A stored 0 selects millilitres; any other value selects ounces.
        return liquidUnit == 0 ? R.id.mlUnit : R.id.ozUnit;
    }



    /**
     * Empty text yields "0"; other values are treated as millilitres and converted and rounded for
     * any unit but ml, and non-numeric text throws NumberFormatException.
     */
    public String getSettingInUnit(int unitId, String key, String defaultValue) {
        String value = this.loadString(key, defaultValue);

        if (value.isEmpty()) {
            return "0";
        }

        if (unitId == R.id.mlUnit) return value;

        // millilitres to fluid ounces
        return String.valueOf(Math.round(Float.parseFloat(value) * 0.033814f));
    }


    public int getUnitLabelResId() {
        return getUnitStringRes(this.getLiquidUnitId());
    }


    public static int getUnitStringRes(int unitId) {
        if (unitId == R.id.mlUnit) {
            return R.string.ml;
        }

        return R.string.oz;
    }

    private long addDay(long toNow) {
        return toNow + 86400000L;
    }


    public static long subtractDay(long now) {
        return now - 86400000L;
    }


    public String getStartPeriodKey(String day) {
        return day + "_start_period";
    }

    public String getFinishPeriodKey(String day) {
        return day + "_finish_period";
    }


    /**
     * Keys ending in the start suffix and "dayStartedTime" default to "8:00"; every other key
     * defaults to "23:00".
     */
    public String getPeriodTime(String key) {
        String time;

        if (key.contains("_start_period")) {
            time = this.loadString(key, "8:00");
        } else if (key.contains("_finish_period")) {
            time = this.loadString(key, "23:00");
        } else if (key.equals("dayStartedTime")) {
            time = this.loadString(key, "8:00");
        } else {
            time = this.loadString(key, "23:00");
        }

        return time;
    }


    public void savePreference(String key, String value) {
        this.saveString(key, value);
    }

    /**
     * Uses the shared "dayStartedTime"/"dayFinishedTime" keys when isDailyPeriodDifferent is true
     * and today's weekday keys otherwise.
     */
    public void refreshPeriod() {
        String periodStartText = loadString("dayStartedTime", "08:00");
        String periodFinishText = loadString("dayFinishedTime", "23:00");
        if (!this.isDailyPeriodDifferent()) {
            String weekday = this.getTodayName();
            String periodStartKey = this.getStartPeriodKey(weekday);
            String periodFinishKey = this.getFinishPeriodKey(weekday);
            periodStartText = this.loadString(periodStartKey, "08:00");
            periodFinishText = this.loadString(periodFinishKey, "23:00");
        }


        Date periodStart = parseTime(periodStartText);
        Date periodFinish = parseTime(periodFinishText);

        this.startTime = timeToday(periodStart);
        this.endTime = timeToday(periodFinish);


        // A finish earlier than the start belongs to the next day: start 22:00 and finish 06:00
        // move endTime to the following day's finish via finishTimeOn.
        if (this.startTime > this.endTime) {
            this.endTime = finishTimeOn(this.endTime);
        }
    }

    /**
     * getWeekdays is indexed by Calendar.DAY_OF_WEEK from 1 (Sunday) to 7, so index 0 is never
     * read; the result is lowercase, e.g. "sunday".
     */
    protected String getTodayName() {
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
        String[] weekdays = dfs.getWeekdays();
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_WEEK);
        return weekdays[day].toLowerCase();
    }

    /**
     * Writes the shared keys and all seven weekday keys but does not call refreshPeriod, so
     * startTime and endTime keep their values until it runs.
     */
    public void resetDefaults() {
        this.saveString("dayFinishedTime", "23:00");
        this.saveString("dayStartedTime", "08:00");
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
        String[] weekdays = dfs.getWeekdays();
        for (int i = 1; i <= 7; i++) {
            String day = weekdays[i];
            String dayStart = getStartPeriodKey(day.toLowerCase());
            String dayFinish = getFinishPeriodKey(day.toLowerCase());
            this.saveString(dayStart, "08:00");
            this.saveString(dayFinish, "23:00");
        }
    }

    /**
     * The period is computed at construction, so the time fields are usable at once.
     */
    AlarmSettings(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.refreshPeriod();
    }

    public String getLanguage() {
        // Falls back to the device's default locale language when none is stored.
        return this.loadString("language", Locale.getDefault().getLanguage());
    }

    @Override
    public String toString() {
        // The interval is printed in milliseconds and each bound only as a clock time without its
        // date.
        return String.format("Water Service Notification Settings:\nInterval = %d\nDaily Goal = %d\nStart = %s\nFinish = %s\n",
                this.getNotificationInterval(),
                this.getDailyGoal(),
                new Time(startTime).toString(),
                new Time(endTime).toString());
    }

}
