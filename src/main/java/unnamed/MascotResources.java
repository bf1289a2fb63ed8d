/*
 * Maps streak lengths to mascot drawables. Only 365, 21 and 7 days have one; every other length
 * gets a transparent color resource, and hasMascot returns false for it.
 */
package unnamed;

import com.velbetra.aquareminder.R;

public class MascotResources
{
	//region METHODS
	public static boolean hasMascot(StreakLength length)
	{
		switch (length)
		{
			case DAY_365:
			case DAY_21:
			case DAY_7:
				return true;
			default:
				return false;
		}
	}

	public static int getMascotResource(StreakLength length)
	{
		switch (length)
		{
			case DAY_365:
				return R.drawable.ic_mascot_365;
			case DAY_21:
				return R.drawable.ic_mascot_21;
			case DAY_7:
				return R.drawable.ic_mascot_7;
			default:
				return android.R.color.transparent;
		}
	}

	//endregion
}
