package unnamed;

import com.velbetra.aquareminder.R;

public class WaterIntake
{
    private int id = 0;
    private int drinkId = 0;
    private int amount = 0;
    private final int dailyGoal;
    private int hydroAmount = 0;
    private long timestamp = 0;
    private int unitIndex = 0;
    private final int day;
    private final boolean added;

    public WaterIntake(int id, int drinkId, int day, int amount, int hydroAmount, int dailyGoal, int unitIndex, long timestamp, boolean isAdded) {
        this.id = id;
        this.drinkId = drinkId;
        this.amount = amount;
        this.hydroAmount = hydroAmount;
        this.timestamp = timestamp;
        this.unitIndex = unitIndex;
        this.dailyGoal = dailyGoal;
        this.day = day;
        this.added = isAdded;
    }

    /**
     * Goal is weight × ratio × 800, truncated, rounded up to the next 100 and capped at 2500. Gender
     * 1 uses ratio 0.031, any other value uses 0.03. Example: weight 70 with ratio 0.03
     * gives 1680, which becomes 1700.
     */
    public static int computeWaterGoal(int gender, float weight){
        float ratio = gender == 1 ? 0.031f : 0.03f;
        return Math.min(2500, (int)(Math.ceil((int) (weight * ratio * 800) / 100d) * 100));
    }

    public static int computeRoundedGoal(int gender, float weight){
        int goal = computeWaterGoal(gender, weight);
        // Quarter of the goal (goal / 8 × 2), rounded up to a multiple of 50. Example: 1700 / 4 =
        // 425, which becomes 450.
        return (int)(Math.ceil(goal / 8d * 2 / 50) * 50);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getDrinkId() {
        return drinkId;
    }

    public int getAmount() {
        int selectedUnit = WaterPreferences.getInstance().getLiquidUnitId();
        // amount is held in this entry's own unit. It is returned unchanged when the selected
        // unit matches.
        if (selectedUnit == getUnit()){
            return amount;
        }

        // Here the entry is in oz, so dividing by the factor gives ml.
        if (selectedUnit == R.id.mlUnit){
            return Math.round(amount / 0.033814f);
        }

        return Math.round(amount * 0.033814f);
    }

    public int getId() {
        return id;
    }

    public boolean isAdded() {
        return added;
    }

    public int getUnit() {
        // Index 0 maps to ml; any other index maps to oz.
        return unitIndex == 0 ? R.id.mlUnit : R.id.ozUnit;
    }
}
