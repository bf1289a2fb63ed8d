/*
 * Packs dates into decimal ints of the form yyyyMMdd and date-times into longs of the form
 * yyyyMMddHHmmss. It unpacks them into Calendar fields by division and remainder by powers of ten.
 * Calendar months are zero-based, so packing adds one and unpacking subtracts one.
 */
package unnamed;

import java.util.Calendar;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.YEAR;

public class DateTimeUtils
{

	// Encodes the date as yyyyMMdd
	public static int toDateInt(Calendar calendar)
	{
		int year = calendar.get(YEAR);
		int month = calendar.get(MONTH) + 1;
		int day = calendar.get(DAY_OF_MONTH);
		return 10000 * year + 100 * month + day;
	}

	public static int today()
	{
		return toDateInt(Calendar.getInstance());
	}

	// Encodes the date and time as yyyyMMddHHmmss
	public static long toDateTimeLong(Calendar calendar)
	{
		// Example: 14:05:09 packs to 140509, which fills the six low digits once the date is
		// shifted left by a million.
		int time = calendar.get(HOUR_OF_DAY) * 10000 + calendar.get(MINUTE) * 100 + calendar.get(SECOND);
		// The cast to long comes before the multiply, since the date int times a million would
		// overflow an int.
		return (long) toDateInt(calendar) * 1000000L + time;
	}

	public static long now()
	{
		return toDateTimeLong(Calendar.getInstance());
	}

	public static Calendar fromDateInt(int value)
	{
		Calendar calendar = Calendar.getInstance();
		// Only year, month and day are set; the time of day stays at the moment of the call.
		calendar.set(yearFromDateInt(value), monthFromDateInt(value), dayFromDateInt(value));
		return calendar;
	}

	public static int dayFromDateInt(int value)
	{
		return value % 100;
	}

	public static int monthFromDateInt(int value)
	{
		// Drops the year, keeps the middle two digits, and subtracts one for Calendar's zero-based
		// month.
		return (value % 10000) / 100 - 1;
	}

	public static int yearFromDateInt(int value)
	{
		return value / 10000;
	}

	public static Calendar fromDateTimeLong(long value)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(yearFromDateTime(value), monthFromDateTime(value), dayFromDateTime(value), hourFromDateTime(value), minuteFromDateTime(value), secondFromDateTime(value));
		return calendar;
	}

	public static int dayFromDateTime(long value)
	{
		return (int) ((value % 100000000L) / 1000000L);
	}

	public static int monthFromDateTime(long value)
	{
		return (int) ((value % 10000000000L) / 100000000L - 1L);
	}

	public static int yearFromDateTime(long value)
	{
		return (int) (value / 10000000000L);
	}

	public static int hourFromDateTime(long value)
	{
		return (int) ((value % 1000000L) / 10000L);
	}

	public static int minuteFromDateTime(long value)
	{
		return (int) ((value % 10000L) / 100L);
	}

	public static int secondFromDateTime(long value)
	{
		return (int) (value % 100L);
	}
}
