/*
 * Checks the round trip between Calendar values and packed decimal dates in yyyyMMdd and
 * yyyyMMddHHmmss form.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

    @Test
    public void dateIntsEncodeAndDecodeWithZeroBasedMonths() {
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, so MARCH is 2, yet the packed value carries 03: encoding
        // adds one and fromDateInt takes it back off.
        c.set(2024, Calendar.MARCH, 7, 14, 25, 30);
        assertEquals(20240307, DateTimeUtils.toDateInt(c));
        assertEquals(20240307142530L, DateTimeUtils.toDateTimeLong(c));

        Calendar back = DateTimeUtils.fromDateInt(20240307);
        assertEquals(2024, back.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, back.get(Calendar.MONTH));
        assertEquals(7, back.get(Calendar.DAY_OF_MONTH));

        // Decoding a full timestamp restores the hour, minute and second as well as the date.
        Calendar full = DateTimeUtils.fromDateTimeLong(20241231235958L);
        assertEquals(20241231, DateTimeUtils.toDateInt(full));
        assertEquals(23, full.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, full.get(Calendar.MINUTE));
        assertEquals(58, full.get(Calendar.SECOND));
    }
}
