/*
 * Holds an immutable snapshot of a timed discount: the streak it came from, its Discount tier, and
 * two time values, elapsed and total. When a streak is given, the tier is derived from it through
 * DayPlanRules.getSizeCategory. getRemainingMillis treats total as a System.currentTimeMillis
 * deadline, while getRemaining just subtracts elapsed from total.
 */
package unnamed;

public class Countdown {

    private final StreakLength streak;
    private final Discount discount;
    private final long elapsed;
    private final long total;

    public Countdown() {
        discount = Discount.SIZE_0;
        streak = null;
        total = 0;
        elapsed = 0;
    }

    /**
     * Derives the tier and leaves both times at zero, so isInactive is true unless the tier is
     * SIZE_0.
     */
    public Countdown(StreakLength streak) {
        this.streak = streak;
        discount = DayPlanRules.getSizeCategory(streak);
        total = 0;
        elapsed = 0;
    }
    
    public Countdown(Discount category, long elapsed, long total) {
        discount = category;
        streak = null;
        this.elapsed = elapsed;
        this.total = total;
    }

    public Countdown(StreakLength streak, long elapsed, long total) {
        discount = DayPlanRules.getSizeCategory(streak);
        this.streak = streak;
        this.elapsed = elapsed;
        this.total = total;
    }

    public StreakLength getStreak() {
        return streak;
    }
    
    public Discount getDiscount() {
        return discount;
    }

    /**
     * True only for a nonzero tier with no timing set. A SIZE_0 countdown is never inactive.
     */
    public boolean isInactive() {
        return discount != Discount.SIZE_0 && elapsed == 0 && total == 0;
    }

    /**
     * Clamped at 0, and SIZE_0 always gives 0. For example, a total 10,000 ms after now returns
     * 10,000, and a total already passed returns 0.
     */
    public long getRemainingMillis() {
        if (discount == Discount.SIZE_0) {
            return 0;
        }
        long value = total - System.currentTimeMillis();
        return value < 0 ? 0 : value;
    }

    /**
     * Not clamped, so the result is negative when elapsed exceeds total. The discount tier is
     * ignored.
     */
    public long getRemaining() {
        return total - elapsed;
    }

}
