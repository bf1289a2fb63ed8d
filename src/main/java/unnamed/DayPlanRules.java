/*
 * Maps streak lengths to whether a day plan applies, a period in seconds and a size category.
 * Lengths left out of each switch fall to false, zero and SIZE_0.
 */
package unnamed;

public class DayPlanRules
{

	//region METHODS
	public static boolean isSupported(StreakLength length)
	{
		switch (length){
			case DAY_365:
			case DAY_100:
			case DAY_30:
			case DAY_21:
			case DAY_14:
			case DAY_7:
			case DAY_3:
				return true;
			default:
				return false;
		}
	}

	public static int getPeriodSeconds(StreakLength length)
	{
		switch (length)
		{
			case DAY_365:
				// 2592000 seconds is 30 days, 259200 is 3 days and 86400 is one day.
				return 2592000;
			case DAY_100:
			case DAY_30:
			case DAY_21:
			case DAY_14:
				return 259200;
			case DAY_7:
			case DAY_3:
				return 86400;
			default:
				return 0;
		}
	}

	public static Discount getSizeCategory(StreakLength length)
	{
		switch (length){
			case DAY_365:
			case DAY_100:
			case DAY_30:
				return Discount.SIZE_50;
			case DAY_21:
			case DAY_14:
			case DAY_7:
				return Discount.SIZE_33;
			case DAY_3:
				return Discount.SIZE_10;
			default:
				return Discount.SIZE_0;
		}
	}

	//endregion
}
