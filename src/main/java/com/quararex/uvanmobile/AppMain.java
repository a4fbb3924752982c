/*
 * Hosts the signed-in user's main screen as five tabs: friends, check-in places, explore, to-do
 * and me. The START_PAGE setting decides whether friends or places comes first. onCreate registers
 * two broadcast receivers, loads preferences, and either redirects a logged-out user or builds the
 * tabs and starts update checks. Most background work is requested by sending numbered messages to
 * a CallbackHandler that wraps MainHandlerCallback. Static setters and getters give other classes
 * that hold this activity access to its private fields and tasks. Running tasks are cancelled in
 * onPause once the activity is finishing.
 */
package com.quararex.uvanmobile;

import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.quararex.qieke.PageFriendsDynamicList;
import com.quararex.qieke.PageMe;
import com.quararex.qieke.error.APIFailedException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

import unnamed.AddressBookUploadTimerTask;
import unnamed.UploadLogTask;
import unnamed.DelayedInitTimerTask;
import unnamed.DeviceInfo;
import unnamed.LoaderTask;
import unnamed.ImageRequestManager;
import unnamed.LogoutReceiver;
import unnamed.Logger;
import unnamed.MainHandlerCallback;
import unnamed.MessageChangeReceiver;
import unnamed.CallbackHandler;
import unnamed.HttpRequestManager;
import unnamed.MsgCountResult;
import unnamed.NotificationClickListener;
import unnamed.PrimaryTask;
import unnamed.ProgressBarHost;
import unnamed.QuaternaryTask;
import unnamed.SecondaryTask;
import unnamed.ScreenUtil;
import unnamed.ServiceHelper;
import unnamed.Settings;
import unnamed.UploadAddressBookTask;
import unnamed.TabHelper;
import unnamed.TertiaryTask;
import unnamed.UploadSpeedLogTask;

public class AppMain extends TabActivity implements OnTabChangeListener, ProgressBarHost {

	/**
	 * Receives the numbered messages this class sends (1, 3, 4, 5, 6 and 7); what each number does
	 * is decided by MainHandlerCallback.
	 */
	private CallbackHandler handler;
	/**
	 * App-specific preferences from getUvanPreferences; they hold version-check, daily-log and
	 * address-book timestamps.
	 */
	private SharedPreferences prefs;
	/**
	 * Default preferences; they hold START_PAGE, DEVICEID and the help flags cleared in onCreate.
	 */
	private SharedPreferences settingPrefs;
	/**
	 * Both editors are created once in onCreate and reused, so edits take effect only when commit
	 * is called on them.
	 */
	private SharedPreferences.Editor settingsEditor;
	private SharedPreferences.Editor prefsEditor;

	private ProgressBar progressBar;
	private TabHost tabHost;

	private ServiceHelper serviceHelper;
	private PrimaryTask primaryTask;
	private SecondaryTask secondaryTask;
	private TertiaryTask tertiaryTask;
	private QuaternaryTask quaternaryTask;
	private LoaderTask loaderTask;
	private UploadSpeedLogTask uploadTask;
	private GoogleAnalyticsTracker analyticsTracker;
	/**
	 * Holds the value isAnalyticsStarted() returned during onCreate, and is read only through
	 * isOfflineMode.
	 */
	private boolean offlineMode;

	private String pendingAction = null;

	/**
	 * Built with this activity at field initialisation, registered in onCreate and unregistered in
	 * onDestroy; the two calls must stay paired.
	 */
	private BroadcastReceiver loginReceiver = new LogoutReceiver(this);
	private UploadAddressBookTask syncHelper;
	private UploadLogTask backgroundTask;
	private String deviceId;
	/**
	 * Caches the last result of isConnected, which recomputes it on every call.
	 */
	private boolean connected;
	private Button notificationButton;
	/**
	 * True between onResume and onPause; handleTaskResult refreshes badges only while it is set.
	 */
	private boolean resumed;
	/**
	 * Set by onTabChanged; requestDailyLogs does anything only while it equals "MINE".
	 */
	private String currentTabId;
	private BroadcastReceiver messageReceiver = new MessageChangeReceiver(this);

	/**
	 * These static setters store the value and return it, so a caller can assign a field and use
	 * the value in one expression.
	 */
	public static PrimaryTask setPrimaryTask(AppMain appMain, PrimaryTask primaryTask) {
		appMain.primaryTask = primaryTask;
		return primaryTask;
	}

	public static SecondaryTask setSecondaryTask(AppMain appMain, SecondaryTask secondaryTask) {
		appMain.secondaryTask = secondaryTask;
		return secondaryTask;
	}

	public static TertiaryTask setTertiaryTask(AppMain appMain, TertiaryTask tertiaryTask) {
		appMain.tertiaryTask = tertiaryTask;
		return tertiaryTask;
	}

	public static QuaternaryTask setQuaternaryTask(AppMain appMain, QuaternaryTask quaternaryTask) {
		appMain.quaternaryTask = quaternaryTask;
		return quaternaryTask;
	}

	public static LoaderTask setLoaderTask(AppMain appMain, LoaderTask loaderTask) {
		appMain.loaderTask = loaderTask;
		return loaderTask;
	}

	public static UploadSpeedLogTask setUploadTask(AppMain appMain, UploadSpeedLogTask uploadTask) {
		appMain.uploadTask = uploadTask;
		return uploadTask;
	}

	public static UploadAddressBookTask setSyncHelper(AppMain appMain, UploadAddressBookTask syncHelper) {
		appMain.syncHelper = syncHelper;
		return syncHelper;
	}

	public static ServiceHelper setServiceHelper(AppMain appMain, ServiceHelper serviceHelper) {
		appMain.serviceHelper = serviceHelper;
		return serviceHelper;
	}

	@Override
	public ProgressBar getProgressBar() {
		return this.progressBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A failing cast or tracker lookup is logged and skipped, leaving analyticsTracker null
		// and offlineMode false.
		try {
			analyticsTracker = ((UVANApplication) getApplication())
					.getAnalyticsTracker();
			offlineMode = ((UVANApplication) getApplication()).isAnalyticsStarted();
		} catch (Exception e) {
			Logger.getInstance().error(AppMain.class.getName(), e);
		}
		// Must run before setContentView, or Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Both receivers are registered before the login check, so they are registered even when
		// the user is redirected; onDestroy unregisters both unconditionally and relies on this.
		this.registerReceiver(this.loginReceiver, new IntentFilter(
				"com.quararex.uvanmobile.intent.action.LOGGED_OUT"));
		this.registerReceiver(this.messageReceiver, new IntentFilter("com.quararex.uvanmobile.intent.action.new.msg.change"));
		
		setContentView(R.layout.page_main);

		handler = new CallbackHandler(new MainHandlerCallback(this));
		prefs = ((UVANApplication) getApplication()).getUvanPreferences();

		settingPrefs = ((UVANApplication) UVANApplication.getAppContext())
				.getDefaultPreferences();
		settingsEditor = settingPrefs.edit();
		prefsEditor = prefs.edit();
		// This value is only staged in prefsEditor; it is saved once some caller commits the
		// editor, which is exposed through getPrefsEditor.
		prefsEditor.putBoolean("user_first_use_qieke", false);

		// A user is needed either from the current session or from stored data. On redirect,
		// progressBar, notificationButton and tabHost stay null because they are set only in the
		// else branch.
		if (Settings.isLoggedIn() == false && Settings.loadUser(this) == null) {
			UVANApplication.redirectIfLoggedOut(this);
		} else {
			// Server type 0 is used when the preference was never set.
			HttpRequestManager.setHostMode(prefs.getInt("preference_server_type", 0));
			
			progressBar = (ProgressBar) findViewById(R.id.widget_common_titlebar_progressbar);
			notificationButton = (Button) findViewById(R.id.widget_common_titlebar_notification_btn);
			notificationButton.setVisibility(View.VISIBLE);
			notificationButton.setOnClickListener(new NotificationClickListener(this));

			settingsEditor.remove("POILIST_USER_HELP");
			settingsEditor.commit();
			settingsEditor.remove("POIINTEGRATION_USER_HELP");
			settingsEditor.commit();

			try {
				tabHost = getTabHost();
				tabHost.setOnTabChangedListener(this);

				if (settingPrefs.getInt("START_PAGE", 0) == 0) {
					// 朋友，签到，待执行，探索，我
					Intent intent = new Intent(this, PageFriendsDynamicList.class);
					TabHelper.addTab(
							tabHost,
							"FRIENDS",
									intent, TabHelper.createIndicator(tabHost.getContext(), getResources()
											.getString(R.string.common_tab_page_friends), -1,
											R.drawable.selector_tab_friends, null));

					intent = new Intent(this, PagePOIList.class);
					TabHelper.addTab(
							tabHost,
							"POI",
									intent, TabHelper.createIndicator(tabHost.getContext(), getResources()
											.getString(R.string.common_tab_page_checkin), -1,
											R.drawable.selector_tab_places, null));
				} else {
					// 签到，朋友，待执行，探索，我
					Intent intent = new Intent(this, PagePOIList.class);
					TabHelper.addTab(
							tabHost,
							"POI",
									intent, TabHelper.createIndicator(tabHost.getContext(), getResources()
											.getString(R.string.common_tab_page_checkin), -1,
											R.drawable.selector_tab_places, null));

					intent = new Intent(this, PageFriendsDynamicList.class);
					TabHelper.addTab(
							tabHost,
							"FRIENDS",
									intent, TabHelper.createIndicator(tabHost.getContext(), getResources()
											.getString(R.string.common_tab_page_friends), -1,
											R.drawable.selector_tab_friends, null));
				}

				{
					Intent intent = new Intent(this, PageExplore.class);
					TabHelper.addTab(
							tabHost,
							"DISCOVER", intent, TabHelper.createIndicator(tabHost.getContext(),
											getResources().getString(
													R.string.common_tab_page_explore), -1,
													R.drawable.selector_tab_explore, null));
				}
				{
					Intent intent = new Intent(this, PageWantToDo.class);
					TabHelper.addTab(
							tabHost,
							"TODO",
									intent, TabHelper.createIndicator(tabHost.getContext(), getResources()
											.getString(R.string.common_tab_page_wanttogo), -1,
											R.drawable.selector_tab_wanttogo, null));
				}
				{
					Intent intent = new Intent(this, PageMe.class);
					// PageMe gets the signed-in user's id, name and small icon as extras.
					intent.putExtra("USERID", Settings.getUserId());
					intent.putExtra("USERNAME", Settings.getUserName());
					intent.putExtra("USERICON35", Settings.getUserIcon35());

					TabHelper.addTab(tabHost, "MINE", intent, TabHelper.createIndicator(
									tabHost.getContext(), getResources()
									.getString(R.string.me), -1, R.drawable.selector_tab_me,
									null));
				}

				// Index 0 is FRIENDS or POI, depending on START_PAGE.
				tabHost.setCurrentTab(0);

			} catch (Exception e) {
				// A failure while building tabs is only logged, so the activity keeps whatever
				// tabs were added before it.
				Logger.getInstance().warn(AppMain.class.getSimpleName(), e);
			}

			if (UVANApplication.isProxyEnabled() == false) {
				UVANApplication.startUpdateCheck(this);
			}
			((UVANApplication) getApplication()).requestRefresh();

			// When isAppForeground() is false, the version check runs and delayed initialisation
			// is scheduled three seconds later.
			if (UVANApplication.isAppForeground() == false) {
				checkVersionUpdate();
				scheduleDelayedInit();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		this.unregisterReceiver(this.loginReceiver);
		this.unregisterReceiver(this.messageReceiver);

		((UVANApplication) this.getApplication()).stopAnalytics();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming Back stops the default handling, so the Back key never closes this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("COME_FROM_PUSH", false)) {// 点击push进入客户端
			// nPage is the FRIENDS tab index and forward is the POI tab index, and the two always
			// differ. With START_PAGE 0, nPage is 0 and forward is 1; with START_PAGE 2, nPage is
			// 1 and forward is 0.
			int iPage= this.settingPrefs.getInt("START_PAGE", 0);
			// The push message type comes from the ImageRequestManager int cache and defaults to
			// -1 when absent.
			int nMessageType = ImageRequestManager.getInstance().getIntCache("INTENT_PARAM_PUSH_MESSAGE_TYPE", -1);
			int nPage=1;
			if(0==iPage){
				nPage=0;
			}
			int forward=1;
			if(0==iPage){
				forward=1;
			}else{
				forward=0;
			}
			Logger.getInstance().debug("AppMain", " push messType is " + nMessageType);
			// Types -1 and 0 leave the tab unchanged. Types 4, 5 and 9 open MINE at index 4, types
			// 1 and 6 open FRIENDS, and any other type opens POI.
			switch (nMessageType) {          
			case -1:
			case 0:
				break;
			case 4:
			case 5:
			case 9:
				{
				tabHost.setCurrentTab(4);
				break;
				}
			case 1:
			case 6:{
				tabHost.setCurrentTab(nPage);
				break;
			}
			default:{
				tabHost.setCurrentTab(forward);
				break;
			}
			}
			// Once the push is handled, a flag is saved under the same cache key.
			ImageRequestManager.getInstance().saveCacheFlag("INTENT_PARAM_PUSH_MESSAGE_TYPE", true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.resumed = false;
		// Tasks are cancelled only when the activity is really finishing, not on an ordinary
		// pause. The primary and secondary fields are always cleared, while tertiary, loader and
		// upload are cleared only when they were still running and got cancelled.
		if (this.isFinishing() == true) {
			if (this.primaryTask != null) {
				if (this.primaryTask.getStatus() != AsyncTask.Status.FINISHED) {
					this.primaryTask.cancel(true);
				}
				this.primaryTask = null;
			}
			if (this.secondaryTask != null) {
				if (this.secondaryTask.getStatus() != AsyncTask.Status.FINISHED) {
					this.secondaryTask.cancel(true);
				}

				this.secondaryTask = null;
			}
			if (this.tertiaryTask != null
					&& this.tertiaryTask.getStatus() != AsyncTask.Status.FINISHED) {
				this.tertiaryTask.cancel(true);
				this.tertiaryTask = null;
			}
			if (this.loaderTask != null
					&& this.loaderTask.getStatus() != AsyncTask.Status.FINISHED) {
				this.loaderTask.cancel(true);
				this.loaderTask = null;
			}
			if (this.uploadTask != null
					&& this.uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
				this.uploadTask.cancel(true);
				this.uploadTask = null;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Button titleButton = (Button) findViewById(R.id.widget_common_titlebar_title);
		// The title background is reapplied on each resume, so a theme chosen elsewhere shows when
		// the user returns.
		titleButton.setBackgroundResource(DeviceInfo.getTitleBarBackground(Settings.getThemeIndex()));
		this.resumed = true;
		if (UVANApplication.isFirstRun()) {
			handler.sendEmptyMessage(1);
		}

		// In the foreground case the work goes through message 5; otherwise the push service check
		// and the badge refresh run directly here.
		if (UVANApplication.isAppForeground()) {
			handler.sendEmptyMessage(5);
		} else {
			startPushServiceIfNeeded();
			updateTabBadges();
		}

		if (UVANApplication.isNetworkAvailable()) {
			handler.sendEmptyMessage(4);
		}
		this.requestDailyLogs();
	}

	private void startPushServiceIfNeeded() {
		if (this.isConnected()) {
			// Records under "pushstate" whether any push type is enabled: 1 if so, 0 if not.
			ImageRequestManager.getInstance().putIntCache("pushstate", 1);
		} else {
			ImageRequestManager.getInstance().putIntCache("pushstate", 0);
		}

		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		ArrayList<ActivityManager.RunningServiceInfo> services = (ArrayList<ActivityManager.RunningServiceInfo>) am
				.getRunningServices(30);
		boolean flag = false;
		for (int i = 0; i < services.size(); i++) {
			System.out.println(services.get(i).service.getClassName());
			if (services.get(i).service.getClassName().toString()
					.equals("com.quararex.uvanmobile.push.PushService")) {
				System.out.println("service is running");
				flag = true;
				break;
			}
		}

		// Runs when PushService was not found, or when every push type is off. For example, a
		// running service with all three push types disabled still leads to the broadcast. The
		// device id and login flag are committed before the broadcast is sent.
		if (!flag || !this.isConnected()) {
			deviceId = ScreenUtil.getDeviceId3();
			settingsEditor.putString("DEVICEID", deviceId);
			settingsEditor.putBoolean("APP_IS_LOGIN", true);
			settingsEditor.commit();

			Intent pushIntent = new Intent();
			pushIntent.setAction("com.quararex.uvanmobile.intent.action.SERVICE_PROCESS");
			this.sendBroadcast(pushIntent);
		}
	}

	public boolean isConnected() {
		// Returns true when at least one of push types 1, 2 or 3 is enabled.
		if (Settings.isPushEnabled(1) == false
				&& Settings.isPushEnabled(2) == false
				&& Settings.isPushEnabled(3) == false) {
			this.connected = false;
		} else {
			this.connected = true;
		}

		return this.connected;
	}

	private void requestDailyLogs() {
		// Dates are compared as yyyyMMdd strings. A missing preference reads as "", which never
		// equals today, so both logs are queued on first use.
		if (this.currentTabId != null && this.currentTabId.equals("MINE")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String today = sdf.format(new Date());
			String speedDate = this.prefs.getString("postSpeedLogDate", "");
			String locationDate = this.prefs.getString("postLoctionLogDate", "");
			
			ArrayList<Integer> dailyTasks = new ArrayList<Integer>();
			// Code 4 is queued when the location log was not sent today, and code 5 when the speed
			// log was not. For example, a location date of today and a speed date of yesterday
			// gives [5]. Message 6 is sent only when the list is not empty.
			if (locationDate.equals(today) == false) {
				dailyTasks.add(4);
			}
			
			if (speedDate.equals(today) == false) {
				dailyTasks.add(5);
			}
			
			if (dailyTasks.size() > 0) {
				this.handler.sendMessage(this.handler.obtainMessage(6, dailyTasks));
			}
		}
	}

	private void checkVersionUpdate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String today = sdf.format(new Date());
		// A missing timestamp defaults to 0, which formats as an epoch date and never matches
		// today, so the first run always sends message 3 with false.
		long lastCheck = prefs.getLong("checkVersionTime",
				0);
		String lastCheckStr = sdf.format(new Date(lastCheck));
		int nextFrequncy = prefs.getInt(
				"checkVersionFrequency", 0);
		// Message 3 with false is sent when the last check was not today or the stored frequency
		// is non-zero. Otherwise the cached checkVersionHasUpdate decides: 2 sends true, 1 (the
		// default) sends false, and any other value sends nothing.
		if (!lastCheckStr.equals(today) || nextFrequncy != 0) {
			handler.sendMessage(handler.obtainMessage(
					3, false));
		} else {
			int hasNewVersion = prefs.getInt(
					"checkVersionHasUpdate", 1);
			switch (hasNewVersion) {
			case 2:
				handler.sendMessage(handler.obtainMessage(
						3, true));
				break;
			case 1:
				handler.sendMessage(handler.obtainMessage(
						3, false));
				break;
			}
		}
	}

	/**
	 * 提醒用户手机号码
	 */
	private void sendSmsReminder() {
		try {
			// App 判断是否发送过短信
			boolean hassmssend = ((UVANApplication)getApplication()).getUvanPreferences().getBoolean("has_send_sms_for_mobile"+String.valueOf(Settings.getUserId()), false);//store per account
			if (!hassmssend && Settings.getUserId() != 0)
			{
				handler.sendEmptyMessage(7);
			}
		} catch (Exception e) {
			Logger.getInstance().error("AppMain", e);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		this.currentTabId = tabId;// track it
		// Switching to MINE can immediately queue the daily log uploads.
		requestDailyLogs();
	}
	
	/**
	 * Changes the icons of tabs that have messages to show.
	 */
	public void updateTabBadges() {
		// Child 4 is always the MINE tab, because of the fixed tab order set in onCreate.
		ImageView tab = (ImageView) tabHost.getTabWidget().getChildAt(4).findViewById(R.id.tabMain_ivIcon);
		// The me-tab icon switches to its unread variant when the unread comment, reply and
		// message counts add up to more than zero.
		if (Settings.getUnreadCommentCount() + Settings.getUnreadReplyCount() + Settings.getUnreadMessageCount() > 0) {
			tab.setImageResource(R.drawable.selector_tab_me_unread);
		}
		else {
			tab.setImageResource(R.drawable.selector_tab_me);
		}

		int nCount=Settings.getPendingInviteCount() + Settings.getPendingFriendCount() + Settings.getPendingNoticeCount();
		// Both branches set the same text and background, so any positive total, for example 3 or
		// 12, is shown as its number. A total of zero or less clears the text and uses the empty
		// background.
		if (nCount> 0) {
			if( nCount<10 ){
				notificationButton.setText(String.valueOf(nCount));
				notificationButton.setBackgroundResource(R.drawable.selector_notifications);
			}
			else{
				notificationButton.setText(String.valueOf(nCount));
				notificationButton.setBackgroundResource(R.drawable.selector_notifications);
			}
		} else {
			notificationButton.setText("");
			notificationButton.setBackgroundResource(R.drawable.selector_notifications_none);
		}
	}

	private void scheduleDelayedInit() {
		// Each call creates a new Timer, and DelayedInitTimerTask runs on that timer's thread
		// after 3000 ms, not on the UI thread.
		Timer timer = new Timer();
		timer.schedule(new DelayedInitTimerTask(this), 3 * 1000);
	}

	public static void triggerDelayedInit(AppMain appMain) {
		appMain.scheduleDelayedInit();
	}

	/**
	 * result must not be null, since it is dereferenced directly.
	 */
	public static void handleTaskResult(AppMain appMain, MsgCountResult result, Exception exception) {
		Exception exception2 = exception;
		if (result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(appMain);
			// On code 100 with counts present, totalCount, count and newCount become the pending
			// invite, friend and notice counts. The badges are redrawn only when the activity is
			// resumed; otherwise the next onResume shows them.
			if (result.response.isCode100()) {
				if (result.counts != null) {
					Settings.setPendingInviteCount((result.counts).totalCount);
					Settings.setPendingFriendCount((result.counts).count);
					Settings.setPendingNoticeCount((result.counts).newCount);

					if (appMain.resumed)
						appMain.updateTabBadges();
				}
			}
			else if (!result.response.isCode100()) {
				// An ordinary non-100 code is turned into an APIFailedException and logged. A
				// special code goes to handleResponse, and this method returns early, without
				// logging, when that call returns true.
				if (!result.response.isSpecialCode())
					exception2 = new APIFailedException(result.response.getMessage());
				else if (result.response.handleResponse(appMain, result.response))
					return;
			}
		}

		if (exception2 != null) {
			Logger.getInstance().error(AppMain.class.getSimpleName(), exception2);
		}
	}

	public static void runVersionCheck(AppMain appMain) {
		appMain.checkVersionUpdate();
	}

	public static void sendSmsReminder(AppMain appMain) {
		appMain.sendSmsReminder();
	}

	public static void scheduleAddressBookUpload(AppMain appMain) {
		long lastUpload = appMain.prefs.getLong(
				"autoUploadAddressBook", 0l);
		boolean shouldRefresh = false;
		// A missing timestamp (0) always triggers an upload. Otherwise the threshold is 30 days,
		// 2,592,000,000 ms, which is computed in long literals because it exceeds the int range.
		// For example, 31 days since the last upload is 2,678,400,000 ms, which passes the
		// threshold.
		if (lastUpload > 0) {
			long delta = System.currentTimeMillis() - lastUpload;
			if (delta >= 30l * 24l * 3600l * 1000l) {// 30 days
				shouldRefresh = true;
			}
		} else {
			shouldRefresh = true;
		}

		if (shouldRefresh) {
			Timer timer = new Timer();
			// The upload task runs on a new Timer's thread 30 seconds later.
			timer.schedule(new AddressBookUploadTimerTask(appMain), 30 * 1000);
		}
	}

	public static void startBackgroundTask(AppMain appMain) {
		// At most one UploadLogTask runs at a time. A fresh instance is created each time because
		// an AsyncTask can execute only once.
		if (appMain.backgroundTask == null
				|| appMain.backgroundTask.getStatus() == AsyncTask.Status.FINISHED) {
			appMain.backgroundTask = new UploadLogTask(appMain);
			appMain.backgroundTask.execute();
		}
	}

	public static void ensurePushService(AppMain appMain) {
		appMain.startPushServiceIfNeeded();
	}

	/**
	 * These static getters return the private fields unchanged, for code outside this class that
	 * holds the activity.
	 */
	public static GoogleAnalyticsTracker getAnalyticsTracker(AppMain appMain) {
		return appMain.analyticsTracker;
	}

	public static CallbackHandler getHandler(AppMain appMain) {
		return appMain.handler;
	}

	public static SharedPreferences.Editor getPrefsEditor(AppMain appMain) {
		return appMain.prefsEditor;
	}

	public static UploadAddressBookTask getSyncHelper(AppMain appMain) {
		return appMain.syncHelper;
	}

	public static ServiceHelper getServiceHelper(AppMain appMain) {
		return appMain.serviceHelper;
	}

	public static PrimaryTask getPrimaryTask(AppMain appMain) {
		return appMain.primaryTask;
	}
	
	public static SecondaryTask getSecondaryTask(AppMain appMain) {
		return appMain.secondaryTask;
	}

	public static TertiaryTask getTertiaryTask(AppMain appMain) {
		return appMain.tertiaryTask;
	}

	public static QuaternaryTask getQuaternaryTask(AppMain appMain) {
		return appMain.quaternaryTask;
	}

	public static LoaderTask getLoaderTask(AppMain appMain) {
		return appMain.loaderTask;
	}

	public static UploadSpeedLogTask getUploadTask(AppMain appMain) {
		return appMain.uploadTask;
	}

	public static boolean isOfflineMode(AppMain appMain) {
		return appMain.offlineMode;
	}
	
	public static String setPendingAction(AppMain appMain, String pendingAction) {
		appMain.pendingAction = pendingAction;
		return pendingAction;
	}

	public static String getPendingAction(AppMain appMain) {
		return appMain.pendingAction;
	}
}
