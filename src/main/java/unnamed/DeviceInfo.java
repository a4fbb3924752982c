package unnamed;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

public class DeviceInfo
{

	/**
	 * The id is cached after the first non-empty read. Null or empty results are not cached, so
	 * later calls query again. Returns "" rather than null, also on exceptions.
	 */
	public static final String getAndroidId(Context context)
	{
		String s = "";
		try
		{
			if (!NetworkTypeChecker.isEmpty(androidId))
			{
				s = androidId;
			}
			else
			{
				androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
				s = androidId == null ? "" : androidId;
			}
		} catch (Exception exception)
		{
		}
		return s;
	}

	public static final boolean isSdCardMounted()
	{
		boolean flag = false;
		try
		{
			// "mounted" is Environment.MEDIA_MOUNTED. Any exception counts as not mounted.
			flag = "mounted".equals(Environment.getExternalStorageState());
		} catch (Exception exception)
		{
		}
		return flag;
	}

	public static final String getAppPackage(Context context)
	{
		return context.getPackageName();
	}

	private static String androidId = null;

}
