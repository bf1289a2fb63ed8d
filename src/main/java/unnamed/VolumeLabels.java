/*
 * Supplies the 200 labels of the volume picker in either unit and converts between picker values
 * and Amounts; label index i stands for picker value i + 1, that is (i + 1) * 10 ml or i + 1 oz.
 */
package unnamed;

import android.content.Context;

import com.velbetra.aquareminder.R;

public class VolumeLabels {

    private static String[] mlLabels;
    private static String[] ozLabels;

    private static void initLabels(Context context) {
        // Built once and cached statically, so both arrays keep the unit strings of the first
        // context passed.
        if(mlLabels != null) {
            return;
        }

        mlLabels = new String[200];
        ozLabels = new String[200];
        final String ml = context.getString(R.string.ml);
        final String oz = context.getString(R.string.oz);
        for(int i = 0; i < 200; i++) {
            mlLabels[i] = (i + 1) * 10 + " " + ml;
            ozLabels[i] = (i + 1) + " " + oz;
        }
    }

    public static String[] getLabels(Context context, VolumeUnit unit) {
        initLabels(context);
        if(unit == VolumeUnit.ML) {
            return mlLabels;
        }
        return ozLabels;
    }

    public static Amount fromAmount(int amount, VolumeUnit unit) {
        if(unit == VolumeUnit.ML) {
            // Picker value 25 becomes 250 ml in ML mode and 25 oz otherwise.
            return new Amount(amount * 10, VolumeUnit.ML);
        }
        return new Amount(amount, VolumeUnit.OZ);
    }

    public static int toIndex(Amount amount, VolumeUnit unit) {
        int value;
        if(unit == VolumeUnit.ML) {
            // Integer division drops the remainder: 255 ml gives value 25.
            value = amount.convertTo(VolumeUnit.ML) / 10;
        }
        else {
            value = amount.convertTo(VolumeUnit.OZ);
        }
        // Values above 200 are capped to 200, the last label, and below 1 (10 ml in oz) raised to 1,
        // the first (picker values run 1 to 200).
        if(value > 200) {
            value = 200;
        }
        if(value < 1) {
            value = 1;
        }
        return value;
    }

}
