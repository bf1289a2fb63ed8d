/*
 * Checks the reward tables as plain lookups with no database or views. StreakLength converts to
 * and from day counts, and DayPlanRules maps a streak milestone to a Discount and an offer period
 * in seconds. Countdown reports how much of an offer window is left against the current clock.
 * Only enum values and System.currentTimeMillis feed these tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardRulesTest {

    @Test
    public void streakMilestonesMapToDaysAndBack() {
        for (StreakLength s : StreakLength.values()) {
            // Round trip over every constant: fromDays must undo getDays, so two milestones with
            // the same day count would fail here.
            assertEquals(s, StreakLength.fromDays(s.getDays()));
        }
        // Day counts that are no milestone, such as 2 or 366, fall back to DAY_0 rather than
        // throwing.
        assertEquals(StreakLength.DAY_0, StreakLength.fromDays(2));
        assertEquals(StreakLength.DAY_0, StreakLength.fromDays(366));
    }

    @Test
    public void milestonesGiveTheirDiscountAndPeriod() {
        assertEquals(50, DayPlanRules.getSizeCategory(StreakLength.DAY_30).getPercent());
        assertEquals(33, DayPlanRules.getSizeCategory(StreakLength.DAY_7).getPercent());
        assertEquals(10, DayPlanRules.getSizeCategory(StreakLength.DAY_3).getPercent());
        assertEquals(Discount.SIZE_0, DayPlanRules.getSizeCategory(StreakLength.DAY_5));
        // Periods are whole days in seconds: 2592000 = 30 × 86400, 259200 = 3 × 86400, and 86400
        // is one day.
        assertEquals(2592000, DayPlanRules.getPeriodSeconds(StreakLength.DAY_365));
        assertEquals(259200, DayPlanRules.getPeriodSeconds(StreakLength.DAY_14));
        assertEquals(86400, DayPlanRules.getPeriodSeconds(StreakLength.DAY_3));
        assertTrue(DayPlanRules.isSupported(StreakLength.DAY_7));
        // A milestone that isn't supported, such as DAY_10, has no period, so getPeriodSeconds
        // yields 0.
        assertFalse(DayPlanRules.isSupported(StreakLength.DAY_10));
        assertEquals(0, DayPlanRules.getPeriodSeconds(StreakLength.DAY_10));
    }

    @Test
    public void countdownWindows() {
        long now = System.currentTimeMillis();
        Countdown running = new Countdown(StreakLength.DAY_7, now, now + 60000);
        assertTrue(running.getRemainingMillis() > 0 && running.getRemainingMillis() <= 60000);
        assertFalse(running.isInactive());

        // An end time already past gives 0 rather than a negative remainder, and a SIZE_0 discount
        // gives 0 even with a minute left.
        assertEquals(0, new Countdown(StreakLength.DAY_7, now - 2000, now - 1000).getRemainingMillis());
        assertEquals(0, new Countdown(Discount.SIZE_0, 0, now + 60000).getRemainingMillis());
        // For these arguments getRemaining equals end minus start, 5000 − 2000 = 3000, although
        // both times lie long before now.
        assertEquals(3000, new Countdown(Discount.SIZE_10, 2000, 5000).getRemaining());
        // With only a milestone given, DAY_3 yields an inactive countdown while DAY_5 yields an
        // active one.
        assertTrue(new Countdown(StreakLength.DAY_3).isInactive());
        assertFalse(new Countdown(StreakLength.DAY_5).isInactive());
    }
}
