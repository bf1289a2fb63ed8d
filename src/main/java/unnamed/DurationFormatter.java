/*
 * Formats durations as zero-padded hours:minutes:seconds. formatSeconds converts to milliseconds
 * and hands over to formatMillis, which drops partial seconds.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public class DurationFormatter
{

	//region METHODS
	public static String formatSeconds(int seconds)
	{
		// Widened to long before multiplying, so large second counts do not overflow int.
		return formatMillis((long) seconds * 1000L);
	}

	public static String formatMillis(long millis)
	{
		// Zero and negative values both print as "00:00:00".
		if (millis <= 0)
		{
			return "00:00:00";
		}

		StringBuilder result = new StringBuilder();
		// Hours are not wrapped at 24: 3725 s gives "01:02:05" and 100 h gives "100:00:00".
		int hours = (int) TimeUnit.MILLISECONDS.toHours(millis);
		if (hours < 10)
			result.append(0);
		result.append(hours);
		result.append(":");
		// % 60 keeps only the minutes within the hour: 3725000 ms is 62 minutes, printed as 02.
		int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millis) % 60L);
		if (minutes < 10)
			result.append(0);
		result.append(minutes);
		result.append(":");
		// Leftover milliseconds are dropped, so 1999 ms prints as 00:00:01.
		int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millis) % 60L);
		if (seconds < 10)
			result.append(0);
		result.append(seconds);
		return result.toString();
	}
	//endregion
}
