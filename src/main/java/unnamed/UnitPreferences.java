/*
 * Holds the selected volume and weight units in static fields shared process-wide, defaulting to
 * ML and KG, and maps a volume unit to its label string.
 */
package unnamed;

import android.content.Context;

import com.velbetra.aquareminder.R;

public class UnitPreferences
{
    private static VolumeUnit volumeUnit = VolumeUnit.ML;
    private static WeightUnit weightUnit = WeightUnit.KG;

    public static String getUnitLabel(Context context, VolumeUnit unit){
        return context.getString(getUnitLabelRes(unit));
    }

    public static int getUnitLabelRes(VolumeUnit unit){
        // Only OZ gets the oz label; ML and null both fall back to ml.
        if(unit == VolumeUnit.OZ){
            return R.string.oz;
        }
        return R.string.ml;
    }

    public static boolean isMetric(){
        return volumeUnit == VolumeUnit.ML;
    }

    public static VolumeUnit getVolumeUnit() {
        return volumeUnit;
    }

    public static void setVolumeUnit(VolumeUnit volumeUnit) {
        UnitPreferences.volumeUnit = volumeUnit;
    }

    public static void setWeightUnit(WeightUnit weightUnit) {
        UnitPreferences.weightUnit = weightUnit;
    }
}
