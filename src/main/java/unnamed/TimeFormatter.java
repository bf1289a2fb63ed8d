/*
 * Converts a time by parsing it with a 24-hour pattern and formatting the result with a 12-hour
 * one.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Shows a stored 24-hour time ("H:mm" or "HH:mm") in 12-hour form, e.g. "13:05" gives "1:05 PM".
 */
public class TimeFormatter
{

	//region METHODS
	public static String to12HourFormat(String time)
	{
		try
		{
			// H accepts one or two digits, so "7:30" and "07:30" both give "7:30 AM".
			return new SimpleDateFormat("h:mm a").format(new SimpleDateFormat("H:mm").parse(time));
		}
		catch (ParseException e)
		{
			// A value that is not a time is shown as it is.
			return time;
		}
	}

	public static String formatTime(String time)
	{
		// Returns exactly what to12HourFormat returns.
		return to12HourFormat(time);
	}
	//endregion
}
