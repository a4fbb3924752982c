package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the login module keeps on the device, in its preferences: the account saved for logging in
 * again, the login flag, the user id, and how a WAP network is reached (through its proxy, or
 * through the gateway with the host header).
 */
class ActivityHelper {
    private static final String PREFS_NAME = "openapi_login";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * null when no account with a password is saved.
     */
    static SavedAccount getSavedAccount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String name = prefs.getString("account", "");
        String password = prefs.getString("password", "");
        if (NetworkTypeChecker.isEmpty(name) || NetworkTypeChecker.isEmpty(password)) {
            return null;
        }
        return new SavedAccount(name, password);
    }

    static void setLoginFlag(Context context, boolean loggedIn) {
        getPrefs(context).edit().putBoolean("login_flag", loggedIn).commit();
    }

    /**
     * The user saved by the last login, "" when none.
     */
    static String getUserId(Context context) {
        return getPrefs(context).getString("user", "");
    }

    /**
     * Whether requests on a WAP network go straight to the host through the proxy. The gateway
     * route is the default.
     */
    static boolean isWapNetwork(Context context) {
        return getPrefs(context).getBoolean("wap_proxy", false);
    }

    /**
     * The gateway refused the request (HTTP 499): use the proxy from now on.
     */
    static void onProxyRejected(Context context) {
        getPrefs(context).edit().putBoolean("wap_proxy", true).commit();
    }

    /**
     * The request through the proxy failed: go back to the gateway.
     */
    static void onNetworkFailed(Context context) {
        getPrefs(context).edit().putBoolean("wap_proxy", false).commit();
    }
}
