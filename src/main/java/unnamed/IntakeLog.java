/*
 * One day's intake record (amount consumed, goal, unit index and a packed date int decoded through
 * DateTimeUtils) with helpers for progress and date display.
 */
package unnamed;

import java.util.Calendar;

public class IntakeLog
{
    private int consumed = 0;
    private int goal = 0;
    private int date = 0;
    private int unitIndex = 0;

    public IntakeLog(int consumed, int goal, int unitIndex, int date) {
        this.consumed = consumed;
        this.goal = goal;
        this.date = date;
        this.unitIndex = unitIndex;
    }

    public int getConsumed() {
        return consumed;
    }

    public int getGoal() {
        return goal;
    }

    public int getDate() {
        return date;
    }

    public boolean isGoalReached(){
        // Reports false when either value is zero, so an empty 0-of-0 day does not count as
        // reached.
        return !(consumed == 0 || goal == 0) && consumed >= goal;
    }

    public int getPercent(int selectedGoal){
        if(selectedGoal == 0) return 0;
        // Integer division truncates: 1500 consumed against 2000 gives 75, and values above 100
        // are possible.
        return consumed * 100 / selectedGoal;
    }

    public float getFraction(int selectedGoal)
    {
        if(selectedGoal == 0) return 0;
        return ((float)consumed) / selectedGoal;
    }

    public VolumeUnit getUnit() {
        // Relies on enum order: index 0 is ML and 1 is OZ; any other index throws
        // ArrayIndexOutOfBoundsException.
        return VolumeUnit.values()[unitIndex];
    }

    public String getDateLabel(){
        StringBuilder dayLabel = new StringBuilder();
        int month = DateTimeUtils.monthFromDateInt(getDate());
        int day = DateTimeUtils.dayFromDateInt(getDate());
        if(day < 10){
            dayLabel.append("0");
        }
        dayLabel.append(day).append(".");
        // The month is zero-based (printed as month + 1), so below 9 means one printed digit: day
        // 5, month 0 gives "05.01".
        if(month < 9){
            dayLabel.append("0");
        }
        dayLabel.append(month + 1);
        return dayLabel.toString();
    }

    public long getDateMillis(){
        int year = DateTimeUtils.yearFromDateInt(getDate());
        int month = DateTimeUtils.monthFromDateInt(getDate());
        int day = DateTimeUtils.dayFromDateInt(getDate());
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 12, 0, 0);
        return calendar.getTimeInMillis();
    }
}
