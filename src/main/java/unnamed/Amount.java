/*
 * Holds an integer volume with its unit and converts between ML and OZ, rounding to whole numbers;
 * getDisplayAmount converts to the shared unit from UnitPreferences.
 */
package unnamed;

public class Amount
{
    private final int amount;
    private final VolumeUnit unit;

    public Amount(int amount, VolumeUnit unit) {
        this.amount = amount;
        this.unit = unit;
    }

    public Amount(int mlAmount) {
        this.amount = mlAmount;
        this.unit = VolumeUnit.ML;
    }

    public VolumeUnit getUnit() {
        return unit;
    }

    public int getDisplayAmount(){
        return convertTo(UnitPreferences.getVolumeUnit());
    }

    public int getAmount(){
        return convertTo(unit);
    }

    /**
     * With only two units, any mismatch is ML to OZ or back: 1000 ML to OZ gives round(33.814) =
     * 34, and 34 OZ back to ML gives 1006.
     */
    public int convertTo(VolumeUnit toUnit){
        if(unit == toUnit) return amount;

        if(toUnit == VolumeUnit.ML){
            return Math.round(amount / 0.033814f);
        }

        return Math.round(amount * 0.033814f);
    }

    @Override
    public String toString() {
        return amount + "";
    }
}
