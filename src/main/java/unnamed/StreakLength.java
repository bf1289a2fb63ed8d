/*
 * Streak milestones in days, with conversions in both directions and a subtitle string for each.
 * getDays and fromDays are inverses for all eleven constants, with DAY_0 matching 0 days. fromDays
 * matches exact milestone counts only and does not round down. Countdown passes a StreakLength to
 * DayPlanRules.getSizeCategory to get a discount tier.
 */
package unnamed;

import com.velbetra.aquareminder.R;

public enum StreakLength {
    
    DAY_0,
    DAY_1,
    DAY_3,
    DAY_5,
    DAY_7,
    DAY_10,
    DAY_14,
    DAY_21,
    DAY_30,
    DAY_100,
    DAY_365;
    
    public int getDays() {
        if (this == DAY_1) {
            return 1;
        } else if (this == DAY_3) {
            return 3;
        } else if (this == DAY_5) {
            return 5;
        } else if (this == DAY_7) {
            return 7;
        } else if (this == DAY_10) {
            return 10;
        } else if (this == DAY_14) {
            return 14;
        } else if (this == DAY_21) {
            return 21;
        } else if (this == DAY_30) {
            return 30;
        } else if (this == DAY_100) {
            return 100;
        } else if (this == DAY_365) {
            return 365;
        }
        return 0;
    }
    
    /**
     * DAY_0 has no milestone subtitle and returns the empty_str resource instead.
     */
    public int getSubtitleRes() {
        if (this == DAY_1) {
            return R.string.days_in_the_row_1_subtitle;
        } else if (this == DAY_3) {
            return R.string.days_in_the_row_3_subtitle;
        } else if (this == DAY_5) {
            return R.string.days_in_the_row_5_subtitle;
        } else if (this == DAY_7) {
            return R.string.days_in_the_row_7_subtitle;
        } else if (this == DAY_10) {
            return R.string.days_in_the_row_10_subtitle;
        } else if (this == DAY_14) {
            return R.string.days_in_the_row_14_subtitle;
        } else if (this == DAY_21) {
            return R.string.days_in_the_row_21_subtitle;
        } else if (this == DAY_30) {
            return R.string.days_in_the_row_30_subtitle;
        } else if (this == DAY_100) {
            return R.string.days_in_the_row_100_subtitle;
        } else if (this == DAY_365) {
            return R.string.days_in_the_row_365_subtitle;
        }
        return R.string.empty_str;
    }

    /**
     * For example, fromDays(7) is DAY_7, but fromDays(8) and any negative count give DAY_0.
     */
    public static StreakLength fromDays(int days) {
        if (days == 1) {
            return DAY_1;
        } else if (days == 3) {
            return DAY_3;
        } else if (days == 5) {
            return DAY_5;
        } else if (days == 7) {
            return DAY_7;
        } else if (days == 10) {
            return DAY_10;
        } else if (days == 14) {
            return DAY_14;
        } else if (days == 21) {
            return DAY_21;
        } else if (days == 30) {
            return DAY_30;
        } else if (days == 100) {
            return DAY_100;
        } else if (days == 365) {
            return DAY_365;
        }
        return DAY_0;
    }

}
