/*
 * Static helpers that read device state: the Android ID (kept in a static field once read),
 * whether external storage is mounted, the package name, and a title bar drawable chosen by theme
 * index.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.quararex.uvanmobile.R;

public class DeviceInfo
{

	public static final String getAndroidId(Context context)
	{
		String s = "";
		try
		{
			// The cached ID is reused when NetworkTypeChecker.isEmpty rejects it as empty;
			// otherwise the settings provider is queried again.
			if (!NetworkTypeChecker.isEmpty(androidId))
			{
				s = androidId;
			}
			else
			{
				androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
				// A null ID is returned as an empty string, and so is the result of any exception
				// during the lookup.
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

	/**
	 * Title bar background of the older version's screens for a theme index; an index without
	 * its own background gets the first.
	 */
	public static final int getTitleBarBackground(int themeIndex)
	{
		if (themeIndex < 0 || themeIndex >= TITLE_BAR_BACKGROUNDS.length)
		{
			return TITLE_BAR_BACKGROUNDS[0];
		}
		return TITLE_BAR_BACKGROUNDS[themeIndex];
	}

	/**
	 * With a single entry, every index, valid or not, resolves to top_bg.
	 */
	private static final int[] TITLE_BAR_BACKGROUNDS = { R.drawable.top_bg };

	private static String androidId = null;

}
