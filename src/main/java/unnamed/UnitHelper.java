/*
 * Maps unit indices to unit view ids, with 0 for ml and any other index for oz. A value is
 * converted to the stored liquid unit only when its source unit differs from it.
 */
package unnamed;

import com.velbetra.aquareminder.R;

public class UnitHelper
{
	//region METHODS
	public static int convertUnitValue(int indexFrom, int value)
	{
		if (getUnitViewId(indexFrom) == WaterPreferences.getInstance().getLiquidUnitId())
			return value;
		else
		{
			return WaterPreferences.convertToUnit(value, WaterPreferences.getInstance().getLiquidUnitId());
		}
	}

	public static int getUnitIndex(int unitId)
	{
		if (unitId == R.id.mlUnit)
			return 0;
		else
			return 1;
	}

	private static int getUnitViewId(int index)
	{
		return index == 0 ? R.id.mlUnit : R.id.ozUnit;
	}
	//endregion
}
