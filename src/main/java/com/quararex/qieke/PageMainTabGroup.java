/*
 * Runs the app's main screen, which is a four-tab host under a shared title bar with a sort panel
 * that slides in from the left inside a Workspace. The panel's width follows the screen
 * orientation. onCreate registers broadcast receivers, builds the title bar and tabs, starts login
 * and version checks, and may show a cached full-screen ad. onResume and onTabChanged refresh
 * unread badges, push state and the title buttons for each tab. Static handlers receive the server
 * results for message counts and sort types, and they fill the User counters and the
 * speTypes/subTypes lists behind the sort adapter. Static accessors expose private state to the
 * listener, receiver, task and handler objects built with this activity, and onDestroy undoes
 * registrations, cancels unfinished tasks and, when quitOnExit is set, ends the process.
 */
package com.quararex.qieke;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKActivityGroup;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.SpeType;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.push.PushService;
import com.quararex.qieke.widget.CustomMainTitleBarWidget;
import com.quararex.qieke.widget.CustomTabHost;
import com.quararex.qieke.widget.Workspace;
import com.quararex.recommend.api.RecommendAPI;
import com.quararex.uvanmobile.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import unnamed.SpecialSortAdapter;
import unnamed.CountHolder;
import unnamed.SortableNameValuePair;
import unnamed.DebugFlags;
import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.MsgCountResult;
import unnamed.InCommonResult;
import unnamed.HttpRequestManager;
import unnamed.FeatureFlags;
import unnamed.DownloadHelper;
import unnamed.TypeCodeMapper;
import unnamed.OpenApiLogin;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.ScreenUtil;
import android.widget.TabHost.OnTabChangeListener;
import unnamed.TabGroupCloseReceiver;
import unnamed.TabGroupRefreshClick;
import unnamed.TabGroupTick10Task;
import unnamed.TabGroupTick9Task;
import unnamed.TabGroupTick11Task;
import unnamed.DialogDismissListener4;
import unnamed.QuitPromptConfirmListener;
import unnamed.TabGroupRefreshReceiver;
import unnamed.SortChangedReceiver;
import unnamed.OpenFriendsDynamicClick;
import unnamed.OpenSearchSpecialClick;
import unnamed.OpenSettingsClick;
import unnamed.ToggleTabClick;
import unnamed.SpecialMapBroadcastClick;
import unnamed.OpenMsgClick;
import unnamed.CheckVersionTask;
import unnamed.ClaimLaunchTask3;
import unnamed.TabGroupFlingListener;
import unnamed.DownloadUrlTask;
import unnamed.FullScreenAdTask;
import unnamed.ImageLoadTask;
import unnamed.MessageDispatcher;
import unnamed.LoginUserTask;
import unnamed.MsgCountTask;
import unnamed.UploadLogTask;
import unnamed.LocationUploadTask;
import unnamed.UploadSpeedLogTask;
import unnamed.SdtSignTask;
import unnamed.VenueTaskController;
import unnamed.UploadAddressBookTask;

public class PageMainTabGroup extends QKActivityGroup implements OnTabChangeListener {
    public static boolean mainTabVisible = false;
    private static final String TAG = PageMainTabGroup.class.getSimpleName();
    /**
     * Holds the venue tasks. Both result handlers and stopSessionTracker switch it to
     * non-cancellable, and onDestroy cancels everything it holds.
     */
    private VenueTaskController sessionTracker;
    /**
     * True only between onResume and onPause. handleUrlResult checks it so tab badges are redrawn
     * only while the screen is in front.
     */
    private boolean resumed;
    private CustomTabHost tabHost;
    private FrameLayout mainGroupContainer;
    private CustomMainTitleBarWidget titleBar;
    /**
     * Top-level sort types from the server, with a recommendation entry appended by setSpeTypes.
     * selectSpeType reads entries at selectedTypeIndex.
     */
    private ArrayList speTypes;
    /**
     * The list the sort adapter currently shows. It is either the top-level types or the children
     * of the chosen group, and it is replaced in place so the adapter keeps the same list object.
     */
    private ArrayList subTypes;
    private DownloadUrlTask urlTask;
    private CallbackHandler mainHandler;
    private LoginUserTask taskT;
    private CheckVersionTask taskU;
    private UploadLogTask taskV;
    private UploadSpeedLogTask taskW;
    private LocationUploadTask taskX;
    private SdtSignTask taskY;
    private UploadAddressBookTask taskZ;
    private FullScreenAdTask zoomTaskB;
    private ImageLoadTask zoomTaskC;
    private MsgCountTask zoomTaskA;
    private ClaimLaunchTask3 taskS;
    private String deviceId;
    /**
     * Tag of the visible tab: SPECIAL, EVENT, CHECKIN or ME. It decides the title bar buttons and
     * whether the speed log check runs.
     */
    private String currentTabTag;
    private View.OnClickListener friendsClickListener;
    private View.OnClickListener mapClickListener;
    private View.OnClickListener settingClickListener;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * True when the search row is shown and the sort header is hidden. It is false while the panel
     * lists a group's sub types.
     */
    private boolean sortVisible = true;
    private View.OnClickListener sortClickListener;
    private LinearLayout sortHeader;
    private LinearLayout sortHeaderParent;
    private LinearLayout searchLayout;
    private LinearLayout sortSearchLayout;
    private Workspace workspace;
    private LinearLayout sortLayout;
    private ListView sortListView;
    private SpecialSortAdapter sortAdapter;
    private View cellTwoView;
    /**
     * Sort panel width in pixels, computed in updateSidebarWidth. dispatchTouchEvent uses it as
     * the x boundary that closes the panel.
     */
    private int sidebarWidth;
    private GestureDetector gestureDetector;
    private SharedPreferences appPrefs;
    private final float sidebarWidthRatio = 0.78F;
    private final float narrowSidebarWidthRatio = 0.5F;
    /**
     * Top of the visible display frame, taken in onWindowFocusChanged. It stays 0 until the window
     * first gains focus.
     */
    private int statusBarHeight;
    private SharedPreferences.Editor appPrefsEditor;
    /**
     * Set through setMarketUrl. openMarketOrUrl picks its path from this value's scheme.
     */
    private String marketUrl = null;
    /**
     * Filled only when resolveMarketApp finds the com.android.vending package. A later call that
     * finds none does not clear it.
     */
    private ResolveInfo marketResolveInfo;
    private String selectedSortName;
    private View.OnClickListener searchClickListener;
    /**
     * When true, onDestroy stops analytics and calls System.exit(0). The back key without a prompt
     * sets it to true, and setQuitOnExit can change it.
     */
    private boolean quitOnExit = true;
    /**
     * Index into speTypes of the group whose children are listed. 0 means the top level is shown,
     * and setSpeTypes resets it to 0.
     */
    private int selectedTypeIndex = 0;

    /**
     * The activity's listeners, receivers and tasks are all constructed with this instance. The
     * static accessors below let them reach its private fields and methods.
     */
    public static String getUpdateUrl(PageMainTabGroup pagemaintabgroup) {
        return pagemaintabgroup.marketUrl;
    }

    /**
     * All three receivers are registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver loggedOutReceiver = new TabGroupCloseReceiver(this);
    private BroadcastReceiver msgChangeReceiver = new TabGroupRefreshReceiver(this);
    private BroadcastReceiver sortChangedReceiver = new SortChangedReceiver(this);

    public static SharedPreferences.Editor getVersionEditor(PageMainTabGroup pagemaintabgroup) {
        return pagemaintabgroup.prefsEditor;
    }

    public static SharedPreferences getPrefs(PageMainTabGroup pagemaintabgroup) {
        return pagemaintabgroup.prefs;
    }

    /**
     * Builds the getTypes request URL from the location's latitude, longitude and accuracy texts.
     * The geo parameter comes from the code that TypeCodeMapper gives for type 1.
     */
    public static String buildLocationQuery(PageMainTabGroup pagemaintabgroup, QKLocation qklocation) {
        String s = qklocation.getLatitudeText();
        String s1 = qklocation.getLongitudeText();
        String s2 = TypeCodeMapper.codeForType(1);
        String s3 = qklocation.getAccuracyText();
        List list = new ArrayList();
        list.add(new SortableNameValuePair("do", "getTypes"));
        list.add(new SortableNameValuePair("lat", s));
        list.add(new SortableNameValuePair("lng", s1));
        list.add(new SortableNameValuePair("geo", s2));
        list.add(new SortableNameValuePair("acc", s3));
        return QKApiUtil.buildUrl(list);
    }

    public static String setMarketUrl(PageMainTabGroup pagemaintabgroup, String s) {
        pagemaintabgroup.marketUrl = s;
        return s;
    }

    public static CheckVersionTask setTaskU(PageMainTabGroup pagemaintabgroup,
            CheckVersionTask checkversiontask) {
        pagemaintabgroup.taskU = checkversiontask;
        return checkversiontask;
    }

    public static ClaimLaunchTask3 setTaskS(PageMainTabGroup pagemaintabgroup,
            ClaimLaunchTask3 claimlaunchtask3) {
        pagemaintabgroup.taskS = claimlaunchtask3;
        return claimlaunchtask3;
    }

    public static FullScreenAdTask setTaskB(PageMainTabGroup pagemaintabgroup,
            FullScreenAdTask fullscreenadtask) {
        pagemaintabgroup.zoomTaskB = fullscreenadtask;
        return fullscreenadtask;
    }

    public static ImageLoadTask setTaskC(PageMainTabGroup pagemaintabgroup,
            ImageLoadTask imageloadtask) {
        pagemaintabgroup.zoomTaskC = imageloadtask;
        return imageloadtask;
    }

    public static LoginUserTask setTaskT(PageMainTabGroup pagemaintabgroup,
            LoginUserTask loginusertask) {
        pagemaintabgroup.taskT = loginusertask;
        return loginusertask;
    }

    public static MsgCountTask setTaskA(PageMainTabGroup pagemaintabgroup,
            MsgCountTask msgcounttask) {
        pagemaintabgroup.zoomTaskA = msgcounttask;
        return msgcounttask;
    }

    public static UploadLogTask setTaskV(PageMainTabGroup pagemaintabgroup,
            UploadLogTask uploadlogtask) {
        pagemaintabgroup.taskV = uploadlogtask;
        return uploadlogtask;
    }

    public static LocationUploadTask setTaskX(PageMainTabGroup qiekemaintabactivity,
            LocationUploadTask listlocationlogpostertask) {
        qiekemaintabactivity.taskX = listlocationlogpostertask;
        return listlocationlogpostertask;
    }

    public static UploadSpeedLogTask setTaskW(PageMainTabGroup qiekemaintabactivity,
            UploadSpeedLogTask netspeedlogloadertask) {
        qiekemaintabactivity.taskW = netspeedlogloadertask;
        return netspeedlogloadertask;
    }

    public static SdtSignTask setTaskY(PageMainTabGroup qiekemaintabactivity,
            SdtSignTask sportaskpostertask) {
        qiekemaintabactivity.taskY = sportaskpostertask;
        return sportaskpostertask;
    }

    public static UploadAddressBookTask setTaskZ(PageMainTabGroup qiekemaintabactivity,
            UploadAddressBookTask aapostertask) {
        qiekemaintabactivity.taskZ = aapostertask;
        return aapostertask;
    }

    /**
     * Schedules the delayed tick task three seconds ahead; see scheduleDelayedTask.
     */
    public static void refreshTabs(PageMainTabGroup qiekemaintabactivity) {
        qiekemaintabactivity.scheduleDelayedTask();
    }

    /**
     * Sets the title bar's left button to the chosen entry's name. The name field it reads depends
     * on whether the top level or a group is being shown.
     */
    public static void selectSpeType(PageMainTabGroup qiekemaintabactivity, int i) {
        // Top level shown (index 0): the tapped row's typeName is used. For example,
        // selectSpeType(3) shows subTypes[3].typeName.
        if (qiekemaintabactivity.selectedTypeIndex == 0
                && i < qiekemaintabactivity.subTypes.size()) {
            SpeType spetype1 = (SpeType) qiekemaintabactivity.subTypes.get(i);
            if (spetype1 != null && !TextUtils.isEmpty(spetype1.typeName)
                    && qiekemaintabactivity.titleBar != null) {
                qiekemaintabactivity.selectedSortName = spetype1.typeName;
                qiekemaintabactivity.titleBar.setLeftButtonText(qiekemaintabactivity.selectedSortName);
            }
        } else if (i != 0
                || qiekemaintabactivity.selectedTypeIndex >= qiekemaintabactivity.speTypes.size()) 
        {
              if (i < qiekemaintabactivity.subTypes.size()) {
                  SpeType spetype = (SpeType) qiekemaintabactivity.subTypes.get(i);
                  if (spetype != null && !TextUtils.isEmpty(spetype.subTypeName) && qiekemaintabactivity.titleBar != null) {
                      qiekemaintabactivity.selectedSortName = spetype.subTypeName;
                      qiekemaintabactivity.titleBar.setLeftButtonText(qiekemaintabactivity.selectedSortName);
                  }
            }
        } else {
            SpeType spetype2 = (SpeType) qiekemaintabactivity.speTypes
                    .get(qiekemaintabactivity.selectedTypeIndex);
            if (spetype2 != null && !TextUtils.isEmpty(spetype2.typeName)
                    && qiekemaintabactivity.titleBar != null) {
                qiekemaintabactivity.selectedSortName = spetype2.typeName;
                qiekemaintabactivity.titleBar.setLeftButtonText(qiekemaintabactivity.selectedSortName);
            }
        }
    }

    /**
     * msgcountresult must not be null. A status message is shown first. On success, the counts are
     * stored in User, but the tab badges are redrawn only while resumed; onResume redraws them
     * later. An expired session that handleResponse reports as handled returns without
     * logging. Any other failure replaces the exception with one holding the server's error
     * message, so it gets logged.
     */
    public static void handleUrlResult(PageMainTabGroup pagemaintabgroup, MsgCountResult msgcountresult,
            Exception exception) {
        if (msgcountresult.response != null && msgcountresult.response.isOk()) {
            msgcountresult.response.saveAutoLogin(pagemaintabgroup);
            if (msgcountresult.response.isCode100()) {
                CountHolder countholder = msgcountresult.counts;
                if (countholder != null) {
                    User.updateNewPrivateMsgCount(countholder.totalCount);
                    User.updateNewCommentMsgCount(countholder.count);
                    User.updateNewSystemMsgCount(countholder.newCount);
                    if (pagemaintabgroup.resumed) {
                        pagemaintabgroup.refreshNewCounts();
                    }
                }
            } else if (msgcountresult.response.hasResponseCode()) {
                if (msgcountresult.response.isSpecialCode()) {
                    if (msgcountresult.response.handleResponse(pagemaintabgroup, msgcountresult.response)) {
                        return;
                    }
                } else {
                    exception = new QKException(msgcountresult.response.getMessage());
                }
            }
        }
        // Also reached when the response is missing or not ok, or ok without a response code. In
        // those cases only the caller's exception, if any, is logged.
        if (exception != null) {
            String s = TAG;
            Logger logger = Logger.getInstance();
            logger.error(s, exception);
        }
    }

    /**
     * On success, the types replace both lists with the recommendation entry appended.
     * setCancellable(false) always runs at the end, and also before the early return when an
     * expired session was handled.
     */
    public static void handleSortResult(PageMainTabGroup pagemaintabgroup, InCommonResult attentionresult,
            Exception exception) {
        // Unlike handleUrlResult, a null result is tolerated here and goes straight to the final
        // setCancellable call.
        if (attentionresult != null && attentionresult.response != null && attentionresult.response.isOk()) {
            attentionresult.response.saveAutoLogin(pagemaintabgroup);
            if (attentionresult.response.isCode100()) {
                pagemaintabgroup.setSpeTypes(attentionresult.items, true);
            } else if (attentionresult.response.hasResponseCode()) {
                if (attentionresult.response.isSpecialCode()) {
                    if (attentionresult.response.handleResponse(pagemaintabgroup, attentionresult.response)) {
                        pagemaintabgroup.sessionTracker.setCancellable(false);
                        return;
                    }
                } else {
                    new QKException(attentionresult.response.getMessage());
                }
            }
        }
        pagemaintabgroup.sessionTracker.setCancellable(false);
    }

    public static void logEvent(PageMainTabGroup qiekemaintabactivity, String s, String s1, String s2, int i) {
        qiekemaintabactivity.trackEvent(s, s1, s2, i);
    }

    public static void setSpeTypesForGroup(PageMainTabGroup qiekemaintabactivity,
            ArrayList arraylist, boolean flag) {
        qiekemaintabactivity.setSpeTypes(arraylist, flag);
    }

    public static boolean setQuitOnExit(PageMainTabGroup qiekemaintabactivity,
            boolean flag) {
        qiekemaintabactivity.quitOnExit = flag;
        return flag;
    }

    public static ArrayList getSpeTypes(
            PageMainTabGroup qiekemaintabactivity) {
        return qiekemaintabactivity.speTypes;
    }

    /**
     * Opens a group in the sort panel, but only when the group has at least one sub type.
     * Otherwise nothing changes, including selectedTypeIndex.
     */
    public static void selectSpeTypeGroup(PageMainTabGroup qiekemaintabactivity, int i) {
        if (qiekemaintabactivity.speTypes.size() > 0
                && i < qiekemaintabactivity.speTypes.size()) 
        {
            SpeType spetype = (SpeType) qiekemaintabactivity.speTypes.get(i);
            if (spetype != null && spetype.subTypes != null && spetype.subTypes.size() > 0) {
                // subTypes is cleared and refilled rather than replaced, because the adapter was
                // handed this same list.
                qiekemaintabactivity.subTypes.clear();
                qiekemaintabactivity.subTypes.addAll(spetype.subTypes);
                qiekemaintabactivity.sortAdapter.setItems(qiekemaintabactivity.subTypes);
                qiekemaintabactivity.sortAdapter.notifyDataSetChanged();
                qiekemaintabactivity.selectedTypeIndex = i;
                // Switching sortVisible to false hides the search row and shows the sort header.
                qiekemaintabactivity.sortVisible = false;
                qiekemaintabactivity.updateSortHeaderVisibility();
            }
        }
    }

    public static CallbackHandler getHandler(PageMainTabGroup qiekemaintabactivity) {
        return qiekemaintabactivity.mainHandler;
    }

    public static Workspace getWorkspace(PageMainTabGroup qiekemaintabactivity) {
        return qiekemaintabactivity.workspace;
    }

    public static boolean isSortVisible(
            PageMainTabGroup qiekemaintabactivity) {
        return qiekemaintabactivity.sortVisible;
    }

    public static ClaimLaunchTask3 getTaskS(PageMainTabGroup qiekemaintabactivity) {
        return qiekemaintabactivity.taskS;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static LoginUserTask getTaskT(PageMainTabGroup qiekemaintabactivity) {
        return qiekemaintabactivity.taskT;
    }

    public static CheckVersionTask getTaskU(PageMainTabGroup qiekemaintabactivity) {
        return qiekemaintabactivity.taskU;
    }

    public static UploadLogTask getTaskV(PageMainTabGroup qiekemaintabactivity) {
        return qiekemaintabactivity.taskV;
    }

    public static UploadSpeedLogTask getTaskW(
            PageMainTabGroup qiekemaintabactivity) {
        return qiekemaintabactivity.taskW;
    }

    public static LocationUploadTask getTaskX(
            PageMainTabGroup qiekemaintabactivity) {
        return qiekemaintabactivity.taskX;
    }

    public static SdtSignTask getTaskY(PageMainTabGroup qiekemaintabactivity) {
        return qiekemaintabactivity.taskY;
    }

    public static UploadAddressBookTask getTaskZ(
            PageMainTabGroup qiekemaintabactivity) {
        return qiekemaintabactivity.taskZ;
    }

    public static MsgCountTask getTaskA(PageMainTabGroup qiekemaintabactivity) {
        return qiekemaintabactivity.zoomTaskA;
    }

    public static FullScreenAdTask getTaskB(PageMainTabGroup qiekemaintabactivity) {
        return qiekemaintabactivity.zoomTaskB;
    }

    public static ImageLoadTask getTaskC(PageMainTabGroup qiekemaintabactivity) {
        return qiekemaintabactivity.zoomTaskC;
    }

    public static VenueTaskController getSessionTracker(
            PageMainTabGroup qiekemaintabactivity) {
        return qiekemaintabactivity.sessionTracker;
    }

    // http(s) links start a download task, market links go to the resolved market app, anything else is opened as is
    public static void openMarketOrUrl(PageMainTabGroup qiekemaintabactivity) {
        // An empty or null marketUrl skips both branches below and opens the market details page
        // for this app's own package.
        if (!TextUtils.isEmpty(qiekemaintabactivity.marketUrl)) {
            if (!qiekemaintabactivity.marketUrl.startsWith("http://")
                    && !qiekemaintabactivity.marketUrl.startsWith("https://")) 
            {
                // The market branch needs marketResolveInfo, which only resolveMarketApp sets.
                // Without it, the URL is opened through a plain VIEW intent.
                if (qiekemaintabactivity.marketUrl.startsWith("market://")
                        && qiekemaintabactivity.marketResolveInfo != null) 
                {
                    // Targets the resolved market activity directly, and the stored URL is
                    // replaced by the details URL for this package.
                    ActivityInfo activityinfo = qiekemaintabactivity.marketResolveInfo.activityInfo;
                    ComponentName componentname = new ComponentName(
                            activityinfo.applicationInfo.packageName, activityinfo.name);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setComponent(componentname);
                    intent.setData(Uri
                            .parse((new StringBuilder("market://details?id="))
                                    .append(qiekemaintabactivity.getPackageName()).toString()));
                    qiekemaintabactivity.startActivity(intent);
                } else {
                    qiekemaintabactivity.openUrl(qiekemaintabactivity.marketUrl);
                }
            } else if (qiekemaintabactivity.urlTask == null || qiekemaintabactivity.urlTask
                    .getStatus() == android.os.AsyncTask.Status.FINISHED) 
            {
                qiekemaintabactivity.urlTask = new DownloadUrlTask(qiekemaintabactivity);
                qiekemaintabactivity.urlTask.execute(new Void[0]);
            }
        } else {
            qiekemaintabactivity
                    .openUrl((new StringBuilder("market://details?id="))
                            .append(qiekemaintabactivity.getPackageName()).toString());
        }
    }

    public static void openRecommendPage(
            PageMainTabGroup qiekemaintabactivity) {
        qiekemaintabactivity.trackEvent("Button", "Click", "Setting_app", 0);
        // The init result is kept. The setters below run either way, but the recommendation screen
        // opens only when init returned true.
        boolean flag = RecommendAPI.init(qiekemaintabactivity, qiekemaintabactivity
                .getString(R.string.snda_client_service_key), qiekemaintabactivity
                .getString(R.string.market_channel));
        // The stored account text is decrypted. An empty result, including the empty default,
        // leaves the sdid unset.
        String s = ScreenUtil.decryptText(qiekemaintabactivity.prefs.getString(
                "account_encoded", ""));
        if (!TextUtils.isEmpty(s)) {
            RecommendAPI.setSdid(s);
        }
        if (!TextUtils.isEmpty(User.getCurrentMobile()))
            RecommendAPI.setPhoneNum(User.getCurrentMobile());
        RecommendAPI.setFromPos(qiekemaintabactivity, 0);
        if (flag) {
            RecommendAPI.openRecommendActivity(qiekemaintabactivity);
        }
    }

    public static void stopSessionTracker(PageMainTabGroup qiekemaintabactivity) {
        qiekemaintabactivity.sessionTracker.setCancellable(false);
    }

    public static void checkVersionUpdate(
            PageMainTabGroup qiekemaintabactivity) {
        qiekemaintabactivity.checkVersion();
    }

    // Asks once per user for a mobile number when none is bound yet
    public static void sendSmsForMobile(PageMainTabGroup qiekemaintabactivity) {
        try {
            // flag is true when the user already has a mobile number. flag1 is true when this user
            // was already asked.
            boolean flag = !TextUtils.isEmpty(User.getCurrentMobile());
            boolean flag1 = qiekemaintabactivity.prefs.getBoolean(
                    (new StringBuilder("has_send_sms_for_mobile")).append(
                            String.valueOf(User.getCurrentUserId())).toString(), false);
            // User id 0 is excluded, so no flag is written without a signed-in user.
            if (!flag && !flag1 && User.getCurrentUserId() != 0) {
                // The flag is committed before message 7 is sent, so the request happens at most
                // once per user even if the step that follows fails.
                qiekemaintabactivity.prefs.edit().putBoolean(
                        (new StringBuilder("has_send_sms_for_mobile")).append(
                                String.valueOf(User.getCurrentUserId())).toString(), true).commit();
                qiekemaintabactivity.mainHandler.sendEmptyMessage(7);
            }
        } catch (Exception exception) {
            String s = TAG;
            Logger logger = Logger.getInstance();
            logger.error(s, exception);
        }
    }

    public static void scheduleLocationLog(PageMainTabGroup qiekemaintabactivity) {
        // Today as yyyyMMdd, which is compared with the last stored run date. This method only
        // reads the key and never writes it.
        String s = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
        if (!qiekemaintabactivity.prefs.getString("postLoctionLogDate", "").equals(s)) {
            (new Timer()).schedule(new TabGroupTick10Task(qiekemaintabactivity), 30000L);
        }
    }

    public static void scheduleFullScreenAds(PageMainTabGroup qiekemaintabactivity) {
        String s = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
        if (!qiekemaintabactivity.prefs.getString("FULL_SCREEN_ADS_REQUEST_DATE", "").equals(s)) {
            (new Timer()).schedule(new TabGroupTick11Task(qiekemaintabactivity), 15000L);
        }
    }

    public static void startPushServiceForGroup(PageMainTabGroup qiekemaintabactivity) {
        qiekemaintabactivity.startPushService();
    }

    // Returns 0 when no app handles market links, 1 when Google Play is found, 2 otherwise
    public static int resolveMarketApp(PageMainTabGroup qiekemaintabactivity) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse((new StringBuilder("market://details?id="))
                .append(qiekemaintabactivity.getPackageName()).toString()));
        PackageManager packagemanager = qiekemaintabactivity.getPackageManager();
        List list = packagemanager.queryIntentActivities(intent, 0);
        Object obj = null;
        if (list != null && !list.isEmpty()) {
            // A TreeMap keyed by label makes iteration alphabetical. Apps with identical labels
            // keep only the last entry found.
            java.util.TreeMap treemap = new java.util.TreeMap();
            ResolveInfo resolveinfo;
            for (Iterator iterator = list.iterator(); iterator.hasNext(); treemap.put(
                    resolveinfo.loadLabel(packagemanager).toString(), resolveinfo))
                resolveinfo = (ResolveInfo) iterator.next();

            obj = new ArrayList(treemap.values());
        }
        // queryIntentActivities found nothing, so no market app is available.
        if (obj == null || ((List) (obj)).isEmpty()) {
            return 0;
        }
        ResolveInfo resolveinfo1;
        for (Iterator iterator1 = ((List) (obj)).iterator(); iterator1
                .hasNext(); ) 
        {
            resolveinfo1 = (ResolveInfo) iterator1.next();
            ActivityInfo activityinfo = resolveinfo1.activityInfo;
            String s = TAG;
            Logger logger = Logger.getInstance();
            logger.debug(s,
                    (new StringBuilder("package name=")).append(
                            activityinfo.applicationInfo.packageName).toString());
            String s1 = TAG;
            Logger logger1 = Logger.getInstance();
            logger1.debug(s1, (new StringBuilder("activity name=")).append(activityinfo.name)
                    .toString());
            // Only an exact package name match, ignoring case, is stored. The loop logs each
            // candidate until it finds one.
            if (activityinfo.applicationInfo.packageName.equalsIgnoreCase("com.android.vending")) {
                qiekemaintabactivity.marketResolveInfo = resolveinfo1;
                return 1;
            }
        }

        return 2;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Runs the UI thread at display priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        registerReceiver(loggedOutReceiver, new IntentFilter(
                "com.quararex.uvanmobile.intent.action.LOGGED_OUT"));
        registerReceiver(msgChangeReceiver, new IntentFilter(
                "com.quararex.qieke.intent.action.new.msg.change"));
        registerReceiver(sortChangedReceiver, new IntentFilter(
                "com.quararex.qieke.intent.action.sort_changed"));
        // The same receiver gets a second action. A single unregisterReceiver in onDestroy removes
        // both filters.
        registerReceiver(sortChangedReceiver, new IntentFilter(
                "com.qieke.action.start_res_sort_list"));
        setContentView(R.layout.page_main_tab);
        speTypes = new ArrayList(1);
        subTypes = new ArrayList(1);
        // The handler must exist before the sort adapter, checkVersion and onResume, which all
        // post messages to it.
        mainHandler = new CallbackHandler(new MessageDispatcher(this));
        sessionTracker = new VenueTaskController();
        // prefs is the application's own preference store, and appPrefs is its default store. Both
        // editors are kept for later writes.
        prefs = ((QKApplication) getApplication()).getAppPrefs();
        appPrefs = ((QKApplication) QKApplication.getAppContext()).getDefaultPrefs();
        appPrefsEditor = appPrefs.edit();
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("user_first_use_qieke", false).commit();
        // Set to true here and back to false in onDestroy, so the flag is true while this screen
        // exists.
        prefsEditor.putBoolean("MAIN_TAB_HAS_CREATE", true).commit();
        if (!User.hasCurrentUser()) {
            QKApplication.logoutToLogin(this);
        }
        // Picks the server host from a stored setting, with 0 as the default.
        HttpRequestManager.setHostMode(prefs.getInt("preference_server_type", 0));
        friendsClickListener = new OpenFriendsDynamicClick(this);
        searchClickListener = new OpenSearchSpecialClick(this);
        settingClickListener = new OpenSettingsClick(this);
        sortClickListener = new ToggleTabClick(this);
        mapClickListener = new SpecialMapBroadcastClick(this);
        cellTwoView = findViewById(R.id.cell_two);
        sortHeaderParent = (LinearLayout) findViewById(R.id.page_spe_sort_header_ll_parent);
        sortHeader = (LinearLayout) findViewById(R.id.page_spe_sort_header_ll);
        searchLayout = (LinearLayout) findViewById(R.id.page_spe_search_ll);
        sortSearchLayout = (LinearLayout) findViewById(R.id.page_spe_sort_search_ll);
        sortSearchLayout.setOnClickListener(searchClickListener);
        sortHeader.setOnClickListener(new TabGroupRefreshClick(this));
        workspace = (Workspace) findViewById(R.id.workspace);
        sortLayout = (LinearLayout) findViewById(R.id.sort_layout);
        // sortLayout and workspace must be found first, because this call resizes both. It assumes
        // portrait, and the onOrientation call at the end corrects it for landscape.
        updateSidebarWidth(true);
        sortListView = (ListView) findViewById(R.id.page_spe_sort_listview);
        sortAdapter = new SpecialSortAdapter(this, mainHandler);
        sortListView.setAdapter(sortAdapter);
        // The title bar must be found before setupTabs, whose updateTitleBar writes to it.
        titleBar = (CustomMainTitleBarWidget) findViewById(R.id.page_main_title_bar);
        trackEvent("Button", "Show", "Notification", 0);
        titleBar.setNotificationClickListener(new OpenMsgClick(this));
        RecommendAPI.getUpdateCount(this);
        appPrefsEditor.remove("POILIST_USER_HELP").commit();
        appPrefsEditor.remove("POIINTEGRATION_USER_HELP").commit();
        setupTabs();
        gestureDetector = new GestureDetector(getApplicationContext(),
                new TabGroupFlingListener(this));
        if (!OpenApiLogin.isInitialized()) {
            OpenApiLogin.init(this);
        }
        if (!OpenApiLogin.isReady()) {
            OpenApiLogin.startReadyThread();
        }
        OpenApiLogin.autoLogin(this, false, null);
        ((QKApplication) getApplication()).sendAsyncStart();
        // The version check and the delayed tick run only when no startup step is pending;
        // otherwise onResume sends message 5.
        if (!QKApplication.isStartupPending()) {
            checkVersion();
            scheduleDelayedTask();
        }
        // Shows the cached full screen ad at most once a day while it is valid
        String s = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
        if (!prefs.getString("FULL_SCREEN_ADS_DISPLAY_DATE", "").equals(s)) {
            String s1 = prefs.getString("FULL_SCREEN_ADS_IMG_URL", "");
            String s2 = prefs.getString("FULL_SCREEN_ADS_REDIRECT_URL", "");
            // The stored expiry is in seconds and is multiplied by 1000 to compare with the clock
            // in milliseconds. The default of -1 never passes.
            long l = prefs.getLong("FULL_SCREEN_ADS_EXPIRE_TIME", -1L);
            int i = prefs.getInt("FULL_SCREEN_ADS_SHOW_COUNT", 0);
            // The ad shows only if its image is already cached, it has not expired and shows
            // remain. For example, a count of 3 shows it today and stores 2.
            if (!TextUtils.isEmpty(s1)
                    && ImageRequestManager.getInstance().getCacheEntry(s1) != null
                    && l * 1000L > System.currentTimeMillis() && i > 0) {
                // The date and the decremented count are committed before the activity starts, so
                // a restart on the same day does not show the ad again.
                prefsEditor.putString("FULL_SCREEN_ADS_DISPLAY_DATE", s)
                        .putInt("FULL_SCREEN_ADS_SHOW_COUNT", i - 1).commit();
                Intent intent = new Intent(this, PageFullScreenAds.class);
                intent.putExtra("fullscreen_image_url", s1);
                intent.putExtra("fullscreen_redirect_url", s2);
                startActivity(intent);
            }
        }
        // true marks this as the initial orientation, which picks the screen_init event labels.
        onOrientation(true, getResources().getConfiguration());
    }

    /**
     * true selects the 0.78 portrait ratio and false the 0.5 landscape ratio. The result is
     * truncated, so a 720-pixel-wide screen gives 561 and a 1280-pixel one gives 640.
     */
    private void updateSidebarWidth(boolean flag) {
        android.util.DisplayMetrics displaymetrics = getApplicationContext().getResources()
                .getDisplayMetrics();
        float f1;
        if (flag) {
            f1 = 0.78F;
        } else {
            f1 = 0.5F;
        }
        sidebarWidth = (int) (f1 * (float) displaymetrics.widthPixels);
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(
                sidebarWidth, -1);
        sortLayout.setLayoutParams(layoutparams);
        // The Workspace gets the new page sizes and is re-scrolled so the current screen lines up
        // with the new width.
        workspace.setPageMetrics(displaymetrics.widthPixels, sidebarWidth);
        workspace.scrollToCurrentScreen();
    }

    /**
     * Adds the four tabs in order: SPECIAL, EVENT, CHECKIN, ME. onNewIntent passes its index
     * straight to the tab host, and any exception is only logged as a warning.
     */
    private void setupTabs() {
        try {
            mainGroupContainer = (FrameLayout) findViewById(R.id.main_group);
            tabHost = (CustomTabHost) findViewById(R.id.tabs);
            tabHost.setOnTabChangeListener(this);
            Intent intent = (new Intent(this, PageSpecialEntry.class)).addFlags(0x20000);
            tabHost.addTab(mainGroupContainer, "SPECIAL",
                    R.drawable.selector_tab_special, getResources().getString(
                            R.string.common_tab_page_special), intent);
            Intent intent1 = (new Intent(this, PageEventEntry.class)).addFlags(0x20000);
            tabHost.addTab(mainGroupContainer, "EVENT",
                    R.drawable.selector_tab_event, getResources().getString(
                            R.string.common_tab_page_event), intent1);
            Intent intent2 = (new Intent(this, PageVenueList.class)).addFlags(0x20000);
            tabHost.addTab(mainGroupContainer, "CHECKIN",
                    R.drawable.selector_tab_checkin, getResources().getString(
                            R.string.common_tab_page_checkin), intent2);
            Intent intent3 = (new Intent(this, PageMe.class)).addFlags(0x20000);
            // The ME tab gets the current user's id, nickname and icon when the tabs are built,
            // and they are not updated afterwards.
            intent3.putExtra("USERID", User.getCurrentUserId());
            intent3.putExtra("USERNAME", User.getCurrentNickname());
            intent3.putExtra("USERICON35", User.getCurrentIcon35());
            tabHost.addTab(mainGroupContainer, "ME", R.drawable.selector_tab_me,
                    getResources().getString(R.string.me), intent3);
            tabHost.setCurrentTab("SPECIAL");
            // The tag is set here explicitly, because updateTitleBar needs it to be non-null.
            currentTabTag = "SPECIAL";
            updateTitleBar();
        } catch (Exception exception) {
            String s = TAG;
            Logger logger = Logger.getInstance();
            logger.warn(s, exception);
        }
    }

    /**
     * Synchronized, and it builds the tabs on demand if they are missing.
     */
    public synchronized void refreshNewCounts() {
        if (tabHost == null) {
            setupTabs();
        }
        View view = tabHost.getTabView("ME");
        if (view != null) {
            ImageView imageview = (ImageView) view.findViewById(R.id.tabMain_ivNew);
            // The dot on the ME tab shows when the pending requests and the two phone counts sum
            // to more than zero.
            if (User.getCurrentRequestCount() + User.getCurrentReqPhoneNew() + User.getCurrentConfirmPhoneNew() > 0) {
                imageview.setVisibility(View.VISIBLE);
            } else {
                imageview.setVisibility(View.GONE);
            }
        }
        // The three message counts are summed. For example, 2 private, 1 comment and 0 system give
        // the text " 3" and the active notification background.
        int i = User.getCurrentNewPrivateMsgCount() + User.getCurrentNewCommentMsgCount() + User.getCurrentNewSystemMsgCount();
        if (i > 0) {
            titleBar.setNotificationText((new StringBuilder(" ")).append(String.valueOf(i))
                    .toString());
            titleBar.setNotificationBackground(R.drawable.selector_notifications);
        } else {
            titleBar.setNotificationText("");
            titleBar.setNotificationBackground(R.drawable.selector_notifications_none);
        }
    }

    /**
     * Posts message 3 with a flag from the stored check result. On a new day it posts false. On
     * the same day it posts only when the frequency is 0: stored 1 posts false, 2 posts true, and
     * any other value posts nothing.
     */
    private void checkVersion() {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd");
        String s = simpledateformat.format(new Date());
        long l = prefs.getLong("checkVersionTime", 0L);
        // The default time 0 formats to a day far in the past, so a first run always takes the
        // new-day branch.
        String s1 = simpledateformat.format(new Date(l));
        int i = prefs.getInt("checkVersionFrequency", 0);
        if (s1.equals(s)) {
            if (i == 0) {
                switch (prefs.getInt("checkVersionHasUpdate", 1)) {
                case 1:
                    mainHandler.sendMessage(mainHandler.obtainMessage(3,
                            Boolean.valueOf(false)));
                    return;

                case 2:
                    mainHandler.sendMessage(mainHandler.obtainMessage(3,
                            Boolean.valueOf(true)));
                    return;

                default:
                    return;
                }
            }
        } else {
            mainHandler.sendMessage(mainHandler.obtainMessage(3, Boolean.valueOf(false)));
        }
    }

    /**
     * Runs only on the ME tab. It posts message 6 once per day, going by postSpeedLogDate.
     */
    private void checkSpeedLog() {
        if (currentTabTag != null && currentTabTag.equals("ME")) {
            String s = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
            if (!prefs.getString("postSpeedLogDate", "").equals(s)) {
                mainHandler.sendEmptyMessage(6);
            }
        }
    }

    /**
     * Each call creates its own Timer, so repeated calls schedule separate runs three seconds out.
     */
    private void scheduleDelayedTask() {
        (new Timer()).schedule(new TabGroupTick9Task(this), 3000L);
    }

    protected void onResume() {
        super.onResume();
        // Set first, so a count result that arrives during this call already redraws badges.
        resumed = true;
        if (QKApplication.isFirstLaunch()) {
            mainHandler.sendEmptyMessage(1);
        }
        if (QKApplication.isStartupPending()) {
            mainHandler.sendEmptyMessage(5);
        } else {
            startPushService();
            refreshNewCounts();
        }
        if (QKApplication.isLocationEnabled()) {
            mainHandler.sendEmptyMessage(4);
        }
        checkSpeedLog();
        // When either feature flag is on, every resume switches to the ME tab.
        if ((FeatureFlags.getSecondFlag() || FeatureFlags.getThirdFlag()) && tabHost != null) {
            tabHost.setCurrentTab("ME");
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        onOrientation(false, configuration);
    }

    private void onOrientation(boolean flag, Configuration configuration) {
        // Orientation 1 is portrait and 2 is landscape. Any other value leaves the width unchanged
        // and logs nothing.
        if (configuration.orientation == 1) {
            updateSidebarWidth(true);
            trackEvent("Button", "Show",
                    flag ? "screen_init_portrait" : "screen_change_portrait", 0);
        } else if (configuration.orientation == 2) {
            updateSidebarWidth(false);
            trackEvent("Button", "Show",
                    flag ? "screen_init_landscape" : "screen_change_landscape", 0);
        }
    }

    protected void onPause() {
        super.onPause();
        resumed = false;
        // Analytics are dispatched only when the activity is really closing, not on every pause.
        if (isFinishing()) {
            ((QKApplication) getApplication()).dispatchAnalytics();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        prefsEditor.putBoolean("MAIN_TAB_HAS_CREATE", false).commit();
        unregisterReceiver(loggedOutReceiver);
        unregisterReceiver(msgChangeReceiver);
        unregisterReceiver(sortChangedReceiver);
        // The first three tasks are cleared even when they have finished. The later ones are
        // cleared only when they were still running and got cancelled.
        if (taskT != null) {
            if (taskT.getStatus() != android.os.AsyncTask.Status.FINISHED) {
                taskT.cancel(true);
            }
            taskT = null;
        }
        if (taskU != null) {
            if (taskU.getStatus() != android.os.AsyncTask.Status.FINISHED) {
                taskU.cancel(true);
            }
            taskU = null;
        }
        if (taskV != null) {
            if (taskV.getStatus() != android.os.AsyncTask.Status.FINISHED) {
                taskV.cancel(true);
            }
            taskV = null;
        }
        if (taskW != null && taskW.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            taskW.cancel(true);
            taskW = null;
        }
        if (taskX != null && taskX.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            taskX.cancel(true);
            taskX = null;
        }
        if (taskZ != null && taskZ.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            taskZ.cancel(true);
            taskZ = null;
        }
        if (zoomTaskA != null && zoomTaskA.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            zoomTaskA.cancel(true);
            zoomTaskA = null;
        }
        if (zoomTaskB != null && zoomTaskB.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            zoomTaskB.cancel(true);
            zoomTaskB = null;
        }
        if (zoomTaskC != null && zoomTaskC.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            zoomTaskC.cancel(true);
            zoomTaskC = null;
        }
        if (sessionTracker != null) {
            sessionTracker.cancelAll();
        }
        // Stopping analytics and map resources runs before the process is ended, because nothing
        // after System.exit runs.
        if (quitOnExit) {
            ((QKApplication) getApplication()).stopAnalytics();
            ((QKApplication) getApplication()).destroyBaiduMap();
            System.exit(0);
        }
    }

    @Override
    public void onTabChanged(String s) {
        currentTabTag = s;
        // Any tab switch first slides the sort panel shut.
        closeSortPanel();
        updateTitleBar();
        checkSpeedLog();
    }

    public boolean onKeyDown(int i, KeyEvent keyevent) {
        boolean flag;
        // Key code 4 is the back key, and it is always consumed here. Leaving the screen is left
        // to the dialog or to the finish call below.
        if (i == 4) {
            if (((QKApplication) QKApplication.getAppContext()).getAppPrefs().getBoolean(
                    "QUIT_WITH_PROMPT", true)) 
            {
                // The dialog's checkbox is handed to the confirm listener, which reads it when the
                // user confirms.
                View view = LayoutInflater.from(this).inflate(R.layout.dlg_checkbox, null);
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.dlg_checkbox_ck);
                (new android.app.AlertDialog.Builder(this))
                        .setTitle(R.string.common_hint)
                        .setView(view)
                        .setPositiveButton(R.string.common_confirm, new QuitPromptConfirmListener(this, checkbox))
                        .setNegativeButton(R.string.common_cancel, new DialogDismissListener4(this)).show();
            } else {
                // Without a prompt, quitting always ends the process, through the quitOnExit check
                // in onDestroy.
                quitOnExit = true;
                finish();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(i, keyevent);
        }
        return flag;
    }

    /**
     * Shows only the title bar's progress indicator; the bar itself stays visible either way.
     */
    public void showTitleBar() {
        if (titleBar != null) {
            titleBar.showProgress();
        }
    }

    /**
     * Hides only the title bar's progress indicator.
     */
    public void hideTitleBar() {
        if (titleBar != null) {
            titleBar.hideProgress();
        }
    }

    /**
     * A null or empty list is ignored and the current lists are kept. When flag is true, the
     * recommendation entry (level 1, icon -100) is appended to the caller's list itself, and
     * the top-level speTypes are replaced. In both cases the adapter shows the list,
     * selectedTypeIndex resets to 0 and the search row is shown again.
     */
    private void setSpeTypes(ArrayList arraylist, boolean flag) {
        if (arraylist != null && arraylist.size() > 0) {
            if (flag) {
                // Appends the app recommendation entry to the top level types
                SpeType spetype = new SpeType();
                spetype.typeName = getString(R.string.common_app_recommend);
                spetype.level = 1;
                spetype.icon = -100;
                arraylist.add(spetype);
                speTypes.clear();
                speTypes.addAll(arraylist);
            }
            subTypes.clear();
            subTypes.addAll(arraylist);
            sortAdapter.setItems(subTypes);
            sortAdapter.notifyDataSetChanged();
            selectedTypeIndex = 0;
            sortVisible = true;
            updateSortHeaderVisibility();
        }
    }


    private void updateSortHeaderVisibility() {
        if (sortVisible) {
            sortHeaderParent.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
            sortHeaderParent.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPushEnabled() {
        boolean flag = false;
        // Returns true unless the cached push switch value is exactly 1, and the default of 0
        // counts as enabled.
        if (ImageRequestManager.getInstance().getIntCache("qieke_push_switch", 0) != 1) {
            flag = true;
        }
        return flag;
    }

    // Restarts the push service process when it is not running, push is off or a debug flag forces it
    private void startPushService() {
        boolean serviceRunning = false;
        // The current state is recorded as 1 or 0 in the same int cache before the process check.
        if (isPushEnabled())
            ImageRequestManager.getInstance().putIntCache("pushstate", 1);
        else
            ImageRequestManager.getInstance().putIntCache("pushstate", 0);
        boolean forceStart = DebugFlags.enabled || DebugFlags.verbose;
        String s = PushService.class.getName();
        // Only up to 30 running services are scanned. A match on PushService's class name ends the
        // loop.
        Iterator iterator = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningServices(30).iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningServiceInfo runningserviceinfo = (ActivityManager.RunningServiceInfo) iterator
                    .next();
            String s1 = TAG;
            Logger logger = Logger.getInstance();
            logger.verbose(s1, (new StringBuilder("running service:"))
                    .append(runningserviceinfo.service.getClassName()).toString());
            if (runningserviceinfo.service.getClassName().toString().equals(s)) {
                String s2 = TAG;
                Logger logger1 = Logger.getInstance();
                logger1.debug(s2, "service is running");
                serviceRunning = true;
                break;
            }
        }

        // With the service running and push enabled, nothing happens unless a debug flag is set.
        if (!serviceRunning || !isPushEnabled() || forceStart) {
            // The device id and a logged-in flag are committed to the default preferences before
            // the broadcast goes out.
            deviceId = ScreenUtil.getDeviceId3();
            appPrefsEditor.putString("DEVICEID", deviceId);
            appPrefsEditor.putBoolean("APP_IS_LOGIN", true);
            appPrefsEditor.commit();
            Intent intent = new Intent();
            intent.setAction("com.quararex.qieke.intent.action.SERVICE_PROCESS");
            sendBroadcast(intent);
        }
    }

    protected void openUrl(String s) {
        try {
            Uri uri = Uri.parse(s);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            startActivity(intent);
        } catch (Exception exception) {
            String s1 = TAG;
            Logger logger = Logger.getInstance();
            logger.error(s1, exception);
            Toast.makeText(
                    this,
                    (new StringBuilder(String.valueOf(getString(R.string.webview_open_link_failure)))).append(s)
                            .toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public void openDownloadOrUrl(String s) {
        // SDK level 9 and above uses DownloadHelper with a file name taken from the URL. Older
        // levels open the URL in a viewer. An empty URL opens this app's market details page in
        // both cases.
        if (QKApplication.getSdkVersion() >= 9) {
            if (!TextUtils.isEmpty(s)) {
                DownloadHelper.downloadFile(this, s, PageDownload.extractApkName(s));
            } else {
                openUrl((new StringBuilder("market://details?id="))
                        .append(getPackageName()).toString());
            }
        } else if (TextUtils.isEmpty(s)) {
            openUrl((new StringBuilder("market://details?id="))
                    .append(getPackageName()).toString());
        } else {
            openUrl(s);
        }
    }

    /**
     * currentTabTag must be set before this runs. EVENT and any unknown tag fall through to the
     * branch that hides both buttons.
     */
    private void updateTitleBar() {
        if (currentTabTag.equalsIgnoreCase("SPECIAL")) {
            if (!TextUtils.isEmpty(selectedSortName)) {
                // The left button shows the chosen sort name, or the "all" text when none has been
                // chosen.
                titleBar.setLeftButton(R.drawable.ic_sort_button, selectedSortName);
            } else {
                titleBar.setLeftButton(R.drawable.ic_sort_button, getString(R.string.common_all));
            }
            titleBar.setLeftButtonClickListener(sortClickListener);
            titleBar.setRightButton(R.drawable.ic_map_icon, getString(R.string.common_map));
            titleBar.setRightButtonClickListener(mapClickListener);
        } else if (currentTabTag.equalsIgnoreCase("CHECKIN")) {
            titleBar.setLeftButtonVisible(false);
            titleBar.setRightButtonVisible(true);
            titleBar.setRightButton(R.drawable.ic_main_titler_dynamic,
                    getString(R.string.common_tab_page_friends));
            titleBar.setRightButtonClickListener(friendsClickListener);
        } else if (currentTabTag.equalsIgnoreCase("ME")) {
            titleBar.setLeftButtonVisible(false);
            titleBar.setRightButtonVisible(true);
            titleBar.setRightButton(R.drawable.ic_main_titler_setting,
                    getString(R.string.common_setting));
            titleBar.setRightButtonClickListener(settingClickListener);
        } else {
            titleBar.setLeftButtonVisible(false);
            titleBar.setRightButtonVisible(false);
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // -1 means no tab was requested, and the current tab stays.
        int i = intent.getIntExtra("main_tab_show_index", -1);
        if (i != -1) {
            tabHost.setCurrentTab(i);
        }
    }

    protected void onActivityResult(int i, int j, Intent intent) {
        // Only request code 1 with result 103 sends the user back to login. Other results are
        // ignored.
        if (i == 1 && j == 103) {
            QKApplication.logoutToLogin(this);
        }
    }

    // Touches right of the open sort panel close it; the status bar height is subtracted first
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        boolean flag = true;
        // The fling detector sees every event first. When it consumes one, the event goes no
        // further and true is returned.
        if (!gestureDetector.onTouchEvent(motionevent)) {
            // The event is shifted in place from window coordinates to content coordinates. The
            // gesture detector has already seen the unshifted values.
            motionevent.offsetLocation(0.0F, -statusBarHeight);
            // Screen 0 means the sort panel is open. For example, with sidebarWidth 561 a touch at
            // x 600 closes it and is reported as handled, while x 300 goes to the panel.
            if (workspace.getCurrentScreen() == 0) {
                if (motionevent.getX() > (float) sidebarWidth) {
                    closeSortPanel();
                } else {
                    flag = sortLayout.dispatchTouchEvent(motionevent);
                }
            } else {
                flag = workspace.dispatchTouchEvent(motionevent);
            }
        }
        return flag;
    }

    public void closeSortPanel() {
        if (workspace != null) {
            // The second screen is the main content, so snapping to it hides the sort panel.
            workspace.snapToSecondScreen();
        }
    }

    public boolean isSortReady() {
        // Sorting is allowed only on the SPECIAL tab once types have loaded. Otherwise message 13
        // is posted and false is returned.
        if (currentTabTag == "SPECIAL" && speTypes.size() > 0)
            return true;
        mainHandler.sendEmptyMessage(13);
        return false;
    }

    public void onWindowFocusChanged(boolean flag) {
        super.onWindowFocusChanged(flag);
        android.graphics.Rect rect = new android.graphics.Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is the status bar height, and it is taken again on every
        // focus change.
        statusBarHeight = rect.top;
    }
}
