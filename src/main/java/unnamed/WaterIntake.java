package unnamed;

import com.velbetra.aquareminder.R;

public class WaterIntake
{
    private int cupsPerDay = 0;
    private int goal = 0;
    private int amountMl = 0;
    private final int weight;
    private int streak = 0;
    private long timestamp = 0;
    private int unitIndex = 0;
    private final int activity;
    private final boolean reminderEnabled;

    public WaterIntake(int cupsPerDay, int goal, int activity, int amountMl, int streak, int weight, int unitIndex, long timestamp, boolean isReminderEnabled) {
        this.cupsPerDay = cupsPerDay;
        this.goal = goal;
        this.amountMl = amountMl;
        this.streak = streak;
        this.timestamp = timestamp;
        this.unitIndex = unitIndex;
        this.weight = weight;
        this.activity = activity;
        this.reminderEnabled = isReminderEnabled;
    }

    /**
     * Goal is weight × ratio × 800, truncated, rounded up to the next 100 and capped at 2500. Unit
     * index 1 uses ratio 0.031, any other index uses 0.03. Example: weight 70 with ratio 0.03
     * gives 1680, which becomes 1700.
     */
    public static int computeWaterGoal(int unitIndex, float weight){
        float ratio = unitIndex == 1 ? 0.031f : 0.03f;
        return Math.min(2500, (int)(Math.ceil((int) (weight * ratio * 800) / 100d) * 100));
    }

    public static int computeRoundedGoal(int unitIndex, float weight){
        int goal = computeWaterGoal(unitIndex, weight);
        // Quarter of the goal (goal / 8 × 2), rounded up to a multiple of 50. Example: 1700 / 4 =
        // 425, which becomes 450.
        return (int)(Math.ceil(goal / 8d * 2 / 50) * 50);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getGoal() {
        return goal;
    }

    public int getAmount() {
        int selectedUnit = WaterPreferences.getInstance().getLiquidUnitId();
        // amountMl is held in this entry's own unit. It is returned unchanged when the selected
        // unit matches.
        if (selectedUnit == getUnit()){
            return amountMl;
        }

        // Here the entry is in oz, so dividing by the factor gives ml.
        if (selectedUnit == R.id.mlUnit){
            return Math.round(amountMl / 0.033814f);
        }

        return Math.round(amountMl * 0.033814f);
    }

    public int getCupsPerDay() {
        return cupsPerDay;
    }

    public boolean isReminderEnabled() {
        return reminderEnabled;
    }

    public int getUnit() {
        // Index 0 maps to ml; any other index maps to oz.
        return unitIndex == 0 ? R.id.mlUnit : R.id.ozUnit;
    }
}
