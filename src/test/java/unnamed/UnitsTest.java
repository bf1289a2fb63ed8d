/*
 * Checks volume conversion in Amount and UnitPreferences, and how InputParser cleans up typed
 * numbers. The chosen unit is global preference state, so resetUnits sets it back to ML after
 * every test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitsTest {

    @After
    public void resetUnits() {
        UnitPreferences.setVolumeUnit(VolumeUnit.ML);
    }

    @Test
    public void amountsConvertBetweenMillilitresAndOunces() {
        // Conversions round to whole units: 250 ml is 8 oz, and 8 oz back is 237 ml, so a round
        // trip loses precision.
        assertEquals(8, new Amount(250).convertTo(VolumeUnit.OZ));
        assertEquals(250, new Amount(250).convertTo(VolumeUnit.ML));
        assertEquals(237, new Amount(8, VolumeUnit.OZ).convertTo(VolumeUnit.ML));

        UnitPreferences.setVolumeUnit(VolumeUnit.OZ);
        // getDisplayAmount takes no unit and follows the stored unit setting.
        assertEquals(8, new Amount(250).getDisplayAmount());
        assertEquals("oz", UnitPreferences.getUnitLabel(RuntimeEnvironment.getApplication(), UnitPreferences.getVolumeUnit()));
    }

    @Test
    public void typedAmountsAreCleanedUp() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("");
        // For ints, empty input, "0" and an eleven-digit number all give 1, and non-digits are
        // dropped, so "1a2" is 12.
        assertEquals(1, InputParser.parseIntInput(field));
        assertEquals(1.0f, InputParser.parseFloatInput(field), 0f);
        field.setText("1a2");
        assertEquals(12, InputParser.parseIntInput(field));
        field.setText("12345678901");
        assertEquals(1, InputParser.parseIntInput(field));
        field.setText("0");
        assertEquals(1, InputParser.parseIntInput(field));
        // For floats, empty input gives 1.0 but "0" gives 0. Trailing text is ignored in "72.5
        // kg", and a second dot, as in "1.5.2", gives 1.0.
        assertEquals(0f, InputParser.parseFloatInput(field), 0f);
        field.setText("72.5 kg");
        assertEquals(72.5f, InputParser.parseFloatInput(field), 0.001f);
        field.setText("1.5.2");
        assertEquals(1.0f, InputParser.parseFloatInput(field), 0f);
    }
}
