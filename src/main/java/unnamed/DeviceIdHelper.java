/*
 * Derives a short device identifier. On API 26 and up it uses a serial number, below that the
 * Android ID. A fixed suffix is appended, then the result is MD5-hashed, Base64-encoded and cut to
 * five characters. It also has a helper that marks the prize code as activated in the preferences.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdHelper
{

	public static String getHashedDeviceId(Context context)
	{
		final byte[] hash = computeDeviceHash(context);
		final String hashStr = Base64.encodeToString(hash, Base64.DEFAULT);
		final String truncated = truncateHash(hashStr);

		return truncated;
	}

	private static String readSerialNumber()
	{
		String sn = "error";
		try
		{
			// System properties are read by reflection; an exception, or "error" from both keys,
			// falls back to Build.SERIAL.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			sn = (String) (get.invoke(c, "sys.serialnumber", "error"));
			if (sn.equals("error"))
			{
				sn = (String) (get.invoke(c, "ril.serialnumber", "error"));
			}
		}
		catch (Exception e)
		{
			sn = "error";
		}
		return sn.equals("error") ? Build.SERIAL : sn;
	}

	private static byte[] computeDeviceHash(Context context)
	{
		MessageDigest digest = null;
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}

		digest.reset();

		String id;
		if (Build.VERSION.SDK_INT >= 26)
		{
			id = readSerialNumber();
		}
		else
		{
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		id += "DEVICE_HASH_SALT_PLACEHOLDER";
		digest.update(id.getBytes());
		return digest.digest();
	}

	private static String truncateHash(String hash)
	{
		// An MD5 digest is 16 bytes, which Base64 turns into 24 characters, so five are always
		// there to take.
		return hash.substring(0, 5);
	}

	public static void resetAppState()
	{
		WaterPreferences.getInstance().setPrizeCodeActivated();
	}

}
