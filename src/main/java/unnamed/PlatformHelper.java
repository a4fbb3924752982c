package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

/**
 * Contact access that differs by platform version: ContactsContract from API 5 (Android 2.0) on,
 * the old Contacts provider before it.
 */
public abstract class PlatformHelper {

    public static PlatformHelper createInstance() {
        if (ScreenUtil.getSdkVersion() >= 5) {
            return new ModernPlatformHelper();
        }
        return new LegacyPlatformHelper();
    }

    public abstract List getAppList(Activity activity);

    public abstract List getTaskList(Activity activity);

    public abstract void createShortcut(Activity activity, String name, String phoneNumber, int restore_uvan_contact);

    public abstract void saveScreenshot(Activity activtiy, Bitmap bitmap, String phone);
}
