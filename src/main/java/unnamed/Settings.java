package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import com.quararex.uvanmobile.UVANApplication;

/**
 * The signed-in user of the older version and the counts its main screen shows. One user is
 * current; the static getters read it and answer 0, null or false without one. saveLoginInfo keeps
 * the user in the application's preferences (the keys the program's User uses), so loadUser can
 * restore it in a new process.
 */
public class Settings {

    private static Settings currentUser = null;

    public int userId = 0;
    public String userName = "";
    public String icon35 = "";
    public String sessionId = null;
    public String autoId = null;
    /**
     * 2 sends a newly activated user to the phone-number friends page, any other value to the
     * suggested friends.
     */
    public int friendType = 0;
    public int themeIndex = 0;
    /**
     * Push switches by type: 1 check-ins, 2 comments, 3 badges. Index 0 is unused.
     */
    public boolean[] pushEnabled = new boolean[4];
    public int pendingInviteCount = 0;
    public int pendingFriendCount = 0;
    public int pendingNoticeCount = 0;
    public int unreadCommentCount = 0;
    public int unreadReplyCount = 0;
    public int unreadMessageCount = 0;

    public static Settings getCurrentUser() {
        return currentUser;
    }

    public static boolean isLoggedIn() {
        return currentUser != null;
    }

    /**
     * Restores the saved user as the current one. Null, with the current user unchanged, when no
     * user id was saved.
     */
    public static Settings loadUser(Activity activity) {
        UVANApplication app = (UVANApplication) activity.getApplication();
        SharedPreferences appPrefs = app.getUvanPreferences();
        SharedPreferences prefs = app.getDefaultPreferences();
        int userId = prefs.getInt("user_id", 0);
        if (userId == 0) {
            return null;
        }
        Settings user = new Settings();
        user.userId = userId;
        user.userName = prefs.getString("user_nickname", "");
        user.icon35 = prefs.getString("user_head_icon_url_35", "");
        user.friendType = prefs.getInt("user_friend_type", 0);
        user.themeIndex = prefs.getInt("user_theme", 0);
        user.pushEnabled[1] = prefs.getBoolean("user_is_push_checkin_on", false);
        user.pushEnabled[2] = prefs.getBoolean("user_is_push_comment_on", false);
        user.pushEnabled[3] = prefs.getBoolean("user_is_push_badge_on", false);
        user.sessionId = appPrefs.getString("autoLoginSessionID", null);
        user.autoId = appPrefs.getString("autoLoginAutoID", null);
        currentUser = user;
        return user;
    }

    /**
     * Makes user the current one and saves it with its auto-login ids. Login entry 0 keeps the
     * account under login_account, 1 under the Sina Weibo keys; the password only when remember is
     * set.
     */
    public static void saveLoginInfo(Settings user, int loginEntry, String account, String password,
            boolean remember, Activity activity) {
        currentUser = user;
        if (user == null || activity == null)
            return;
        UVANApplication app = (UVANApplication) activity.getApplication();
        SharedPreferences.Editor appEditor = app.getUvanPreferences().edit()
                .putBoolean("canAutoLogin", true)
                .putString("autoLoginAutoID", user.autoId)
                .putString("autoLoginSessionID", user.sessionId)
                .putInt("openSite", loginEntry)
                .putBoolean("remember_password", remember);
        String accountKey = loginEntry == 1 ? "login_sina_weibo_account" : "login_account";
        String passwordKey = loginEntry == 1 ? "login_sina_weibo_password" : "login_password";
        appEditor.putString(accountKey, account);
        if (remember) {
            appEditor.putString(passwordKey, password);
        } else {
            appEditor.remove(passwordKey);
        }
        appEditor.commit();
        app.getDefaultPreferences().edit()
                .putInt("user_id", user.userId)
                .putString("user_nickname", user.userName)
                .putString("user_head_icon_url_35", user.icon35)
                .putInt("user_friend_type", user.friendType)
                .putInt("user_theme", user.themeIndex)
                .putBoolean("user_is_push_checkin_on", user.pushEnabled[1])
                .putBoolean("user_is_push_comment_on", user.pushEnabled[2])
                .putBoolean("user_is_push_badge_on", user.pushEnabled[3])
                .commit();
    }

    /**
     * Clears the counts a new sign-in starts without.
     */
    public void resetState() {
        pendingInviteCount = 0;
        pendingFriendCount = 0;
        pendingNoticeCount = 0;
        unreadCommentCount = 0;
        unreadReplyCount = 0;
        unreadMessageCount = 0;
    }

    public static int getUserId() {
        return currentUser != null ? currentUser.userId : 0;
    }

    public static String getUserName() {
        return currentUser != null ? currentUser.userName : "";
    }

    public static String getUserIcon35() {
        return currentUser != null ? currentUser.icon35 : "";
    }

    public static String getSessionKey() {
        return currentUser != null ? currentUser.sessionId : null;
    }

    public static int getFriendType() {
        return currentUser != null ? currentUser.friendType : 0;
    }

    public static int getThemeIndex() {
        return currentUser != null ? currentUser.themeIndex : 0;
    }

    public static boolean isPushEnabled(int type) {
        return currentUser != null && currentUser.pushEnabled[type];
    }

    public static int getPendingInviteCount() {
        return currentUser != null ? currentUser.pendingInviteCount : 0;
    }

    public static void setPendingInviteCount(int count) {
        if (currentUser != null)
            currentUser.pendingInviteCount = count;
    }

    public static int getPendingFriendCount() {
        return currentUser != null ? currentUser.pendingFriendCount : 0;
    }

    public static void setPendingFriendCount(int count) {
        if (currentUser != null)
            currentUser.pendingFriendCount = count;
    }

    public static int getPendingNoticeCount() {
        return currentUser != null ? currentUser.pendingNoticeCount : 0;
    }

    public static void setPendingNoticeCount(int count) {
        if (currentUser != null)
            currentUser.pendingNoticeCount = count;
    }

    public static int getUnreadCommentCount() {
        return currentUser != null ? currentUser.unreadCommentCount : 0;
    }

    public static int getUnreadReplyCount() {
        return currentUser != null ? currentUser.unreadReplyCount : 0;
    }

    public static int getUnreadMessageCount() {
        return currentUser != null ? currentUser.unreadMessageCount : 0;
    }
}
