package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Start-up data of the login module: the app's version and the ids it is registered with (read
 * from the manifest meta-data "appid", "productid" and "channelid"), and the saved login token and
 * user, kept in preferences once initialize has run.
 */
public class AppInitializer {
    private static final String PREFS_NAME = "openapi_login";
    private static SharedPreferences prefs = null;

    public static void initialize(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppId(Context context) {
        return getMetaData(context, "appid");
    }

    public static String getProductId(Context context) {
        return getMetaData(context, "productid");
    }

    public static String getChannelId(Context context) {
        return getMetaData(context, "channelid");
    }

    /**
     * "" when the key is not declared.
     */
    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not declared
        }
        return "";
    }

    /**
     * "" before initialize or when nothing is saved.
     */
    public static String getSavedToken() {
        return prefs == null ? "" : prefs.getString("token", "");
    }

    public static void setSavedToken(String token) {
        if (prefs != null) {
            prefs.edit().putString("token", token).commit();
        }
    }

    public static void setSavedUser(String user) {
        if (prefs != null) {
            prefs.edit().putString("user", user).commit();
        }
    }
}
