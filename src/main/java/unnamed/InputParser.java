/*
 * Reads a numeric amount from a text field by stripping unwanted characters and parsing what
 * remains, with 1 as the fallback when nothing usable is left.
 */
package unnamed;

import android.widget.EditText;

import java.util.regex.Pattern;

public class InputParser
{
	//region VARIABLES AND CONSTANTS
	private static final Pattern NON_DIGITS = Pattern.compile("[^0-9]");
	private static final Pattern NON_DIGITS_OR_DOT = Pattern.compile("[^0-9.]");
	//endregion

	//region METHODS
	public static int parseIntInput(EditText amountView)
	{
		final String rawString = amountView.getText().toString();
		if (rawString.length() == 0)
			return 1;
		// Characters are stripped, not rejected, so input like 1a2 reads as 12 and -5 as 5.
		final String preparedString = NON_DIGITS.matcher(rawString)
				.replaceAll("");
		if (preparedString.length() == 0)
			return 1;
		// More digits than an int holds fall back to 1, like the float version.
		int prepared = 1;
		try
		{
			prepared = Integer.valueOf(preparedString);
		}
		catch (NumberFormatException ignored)
		{
		}
		// Signs are stripped, so only zero reaches the clamp to 1.
		return prepared <= 0 ? 1 : prepared;
	}

	public static float parseFloatInput(EditText amountView)
	{
		final String rawString = amountView.getText().toString();
		if (rawString.length() == 0)
			return 1.0f;
		// Dots are kept, so 1.2.3 fails to parse and yields 1.0; unlike the int version, zero is
		// returned as is.
		final String preparedString = NON_DIGITS_OR_DOT.matcher(
				rawString).replaceAll("");
		if (preparedString.length() == 0)
			return 1.0f;
		float prepared = 1.0f;
		try
		{
			prepared = Float.valueOf(preparedString);
		}
		catch (NumberFormatException ignored)
		{
		}
		return prepared;
	}
	//endregion
}
