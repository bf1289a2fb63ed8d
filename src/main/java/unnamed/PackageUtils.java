/*
 * Checks whether a package is installed by asking the package manager for its info. Any exception,
 * including not-found, counts as not installed.
 */
package unnamed;

import android.content.pm.PackageManager;

import com.velbetra.drinkwater.Activity.WaterTimeApplication;

public class PackageUtils
{
	//region METHODS
	public static boolean isAppInstalledByRes(int res)
	{
		return isPackageInstalled(WaterTimeApplication.getInstance().getString(res));
	}

	public static boolean isPackageInstalled(String packageName)
	{
		try
		{
			WaterTimeApplication.getInstance().getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	//endregion
}
