package com.quararex.qieke;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.mapapi.BMapManager;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.quararex.qieke.basetype.User;
import com.quararex.uvanmobile.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.apache.http.HttpHost;

import unnamed.MapGeneralListener;
import unnamed.MediaStateReceiver;
import unnamed.AlarmCenter;
import unnamed.AppHandler;
import unnamed.SortableNameValuePair;
import unnamed.CacheManager;
import unnamed.ImageRequestManager;
import unnamed.HttpRequestManager;
import unnamed.CrashHandler;
import unnamed.BestLocationListener;
import unnamed.Logger;
import unnamed.ScreenUtil;
import unnamed.Md5Hash;

public class QKApplication extends Application
{
	public static String channelName;
	/**
	 * Key hashed into the auth parameter of the register requests; a placeholder to be configured.
	 */
	public static final String authKey = "AUTH_KEY_PLACEHOLDER";

	private static QKApplication instance = null;
	private static SharedPreferences appPrefs = null;
	private static SharedPreferences defaultPrefs = null;
	private static int sdkVersion = ScreenUtil.getSdkVersion();
	private static boolean firstLaunch = true;
	private static boolean startupPending = true;
	private static boolean locationEnabled = true;
	private static String apnName = "cmnet";
	private static boolean sdCardEnabled = true;
	private static boolean largeStorage = false;
	private static GoogleAnalyticsTracker analyticsTracker = null;
	private static boolean analyticsStarted = false;
	private static PendingIntent welcomePendingIntent = null;

	private HandlerThread asyncThread;
	private AppHandler asyncHandler;

	private BestLocationListener locationHelper = new BestLocationListener();

	private BMapManager mapManager = null;
	private static String [] highEndModels;
	private static String [] midEndModels;
	private static String [] lowEndModels;

	public void onCreate()
	{
		// Set first: getAppContext() and the code below read instance, and they return or throw
		// null until it is set.
		instance = this;

		HttpRequestManager.getInstance();
		CacheManager.getInstance();
		ImageRequestManager.getInstance().setApplication(this);

		// 加载系统首选项
		appPrefs = this.getSharedPreferences("UVANMOBILE",
				Context.MODE_PRIVATE);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// 设置当程序出现未捕获异常时的处理 handler
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

		// 创建异步线程，完成耗时操作
		asyncThread = new HandlerThread("QKApplication-AsyncThread");
		asyncThread.start();
		asyncHandler = new AppHandler(this, asyncThread.getLooper());

		// 注册SD卡插拔监听器
		new MediaStateReceiver(this).registerMediaReceiver();

		// 统计存储空间信息
		File sdCard = Environment.getDataDirectory();
		StatFs sf = new StatFs(sdCard.getPath());
		// Block values are held as long so that multiplying them for partitions larger than 2 GB
		// cannot overflow int.
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		long availCount = sf.getAvailableBlocks();
		// 209715200 bytes = 200 * 1024 * 1024, i.e. more than 200 MB free on the data partition.
		// This is set only here and never cleared.
		if (availCount * blockSize > 209715200L)
			largeStorage = true;
		Logger.getInstance().debug(
				"QKApplication",
				"Internal block size:" + blockSize + ",block num:"
						+ blockCount + ",total:" + blockCount * blockSize
						/ 1024 + "KB");
		Logger.getInstance().debug(
				"QKApplication",
				"Internal available block num:" + availCount
						+ ",available size:" + availCount * blockSize / 1024
						+ "KB");

		// 兼容性处理
		SharedPreferences.Editor ePref = appPrefs.edit();
		SharedPreferences.Editor ePrefDefault = defaultPrefs.edit();
		// Only values that differ from the default are moved: false flags, a set openSite,
		// non-null strings.
		if (!defaultPrefs.getBoolean("user_first_use_qieke", true))
		{
			ePref.putBoolean("user_first_use_qieke", false);
			ePrefDefault.remove("user_first_use_qieke");
		}
		int openSite = defaultPrefs.getInt("openSite", -1);
		if (openSite != -1)
		{
			ePref.putInt("openSite", openSite);
			ePrefDefault.remove("openSite");
		}
		if (!defaultPrefs.getBoolean("remember_password", true))
		{
			ePref.putBoolean("remember_password", false);
			ePrefDefault.remove("remember_password");
		}
		String account = defaultPrefs.getString("login_account",
				null);
		if (account != null)
		{
			ePref.putString("login_account", account);
			// An absent openSite (-1) also falls into this branch, so the weibo keys get a copy
			// too.
			if (openSite != 0
					&& openSite != 1)
				ePref.putString("login_sina_weibo_account",
						account);
			ePrefDefault.remove("login_account");
		}
		String password = defaultPrefs.getString("login_password",
				null);
		if (password != null)
		{
			ePref.putString("login_password", password);
			if (openSite != 0
					&& openSite != 1)
				ePref.putString("login_sina_weibo_password",
						password);
			ePrefDefault.remove("login_password");
		}
		// These reads see only committed values, so plain values copied into appPrefs above are
		// encoded on a later launch, not in this run.
		account = appPrefs.getString("login_account", null);
		if (!TextUtils.isEmpty(account))
		{
			ePref.putString("account_encoded",
					ScreenUtil.encryptText(account));
			ePref.remove("login_account");
		}
		password = appPrefs
				.getString("login_password", null);
		if (!TextUtils.isEmpty(password))
		{
			ePref.putString("password_encoded",
					ScreenUtil.encryptText(password));
			ePref.remove("login_password");
		}
		account = appPrefs.getString("login_sina_weibo_account",
				null);
		if (!TextUtils.isEmpty(account))
		{
			ePref.putString("weibo_account_encoded",
					ScreenUtil.encryptText(account));
			ePref.remove("login_sina_weibo_account");
		}
		password = appPrefs.getString(
				"login_sina_weibo_password", null);
		if (!TextUtils.isEmpty(password))
		{
			ePref.putString("weibo_password_encoded",
					ScreenUtil.encryptText(password));
			ePref.remove("login_sina_weibo_password");
		}
		// appPrefs is committed before the default-prefs removals, so a failure in between leaves
		// a copy instead of losing the keys.
		ePref.commit();
		ePrefDefault.commit();

		// 获取渠道名
		String rv = instance.getString(R.string.market_channel);
		Md5Hash bmd5 = new Md5Hash();
		try
		{
			bmd5.update(rv, "UTF-8"); //$NON-NLS-1$
		}
		catch (UnsupportedEncodingException e)
		{
			Logger.getInstance().error("QKApplication", e);
		}
		byte md5[] = bmd5.digest();
		// The index is the high nibble of md5[14] plus 17 times the high nibble of md5[15], so it
		// ranges 0..270 and the array needs at least 271 entries. For example, bytes 0xA3 and 0x2F
		// give 10 + 17 * 2 = 44. The mask removes the sign bits the byte-to-int widening adds.
		channelName = instance.getResources().getStringArray(R.array.nobody)[
			(((md5[14] >>> 4) & 0x0F) + 17 * ((md5[15] >>> 4) & 0x0F))];
		Resources res = getAppContext().getResources();
		highEndModels = res.getStringArray(R.array.high_mobile);
		midEndModels = res.getStringArray(R.array.normal_mobile);
		lowEndModels = res.getStringArray(R.array.low_mobile);

		initBaiduMap();
				
		Intent routingPendingIntent = new Intent();
		routingPendingIntent.setClassName(getPackageName(), PageWelcome.class.getName());
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same intent, so only the
		// latest one stays valid.
		welcomePendingIntent =
			PendingIntent.getActivity(QKApplication.instance.getBaseContext(),
			0, routingPendingIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// 后台位置记录：闹钟按间隔采集位置，每天上传一次
		AlarmCenter.start(this);
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
	}

	public void onLowMemory()
	{
		Logger.getInstance().warn("QKApplication", "onLowMemory()");
	}

	public void onTerminate()
	{
		super.onTerminate();
	}

	/***************************************************************************
	 * Posts the start message to the async handler.
	 **************************************************************************/
	public void sendAsyncStart()
	{
		// Message code 1 is what AppHandler handles on the async thread.
		asyncHandler.sendEmptyMessage(1);
	}

	/***************************************************************************
	 * Get available storage. Uses external storage when it is mounted and
	 * internal storage is not large.
	 **************************************************************************/
	public static long getAvailableStorage()
	{
		long availableStorage = 0;

		// The SD card is used only when it is mounted, sdCardEnabled is true, and internal storage
		// is not large.
		if (isExternalStorageMounted() && !hasLargeStorage())
		{
			// Use SD card
			File sdCard = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdCard.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			availableStorage = blockSize * availCount;
		}
		else
		{
			// Use data partition
			File sdCard = Environment.getDataDirectory();
			StatFs sf = new StatFs(sdCard.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			availableStorage = blockSize * availCount;

		}

		return availableStorage;
	}

	public static boolean isStartupPending()
	{
		return startupPending;
	}

	public static synchronized void clearStartupPending()
	{
		startupPending = false;
	}

	public static boolean isFirstLaunch()
	{
		return firstLaunch;
	}

	public static synchronized void clearFirstLaunch()
	{
		firstLaunch = false;
	}

	public static boolean isLocationEnabled()
	{
		return locationEnabled;
	}

	public static synchronized void setLocationEnabled(boolean locationEnabled)
	{
		QKApplication.locationEnabled = locationEnabled;
	}

	public static Context getAppContext()
	{
		// Returns null before onCreate has run.
		if (instance != null)
			return instance.getApplicationContext();
		else
			return null;
	}

	public static int getSdkVersion()
	{
		return sdkVersion;
	}

	public SharedPreferences getAppPrefs()
	{
		return appPrefs;
	}

	public SharedPreferences getDefaultPrefs()
	{
		return defaultPrefs;
	}

	public boolean isAnalyticsStarted()
	{
		return analyticsStarted;
	}

	public BMapManager getMapManager() {
		return mapManager;
	}

	public void initBaiduMap() {
		// If init fails, mapManager stays null, so callers of getMapManager must handle null.
		try {
			mapManager = new BMapManager(this);
			String key = getAppContext().getResources().getString(R.string.baidu_map_api_key);
			mapManager.init(key, new MapGeneralListener());
		} catch (Exception e) {
			mapManager = null;
		}
	}

	public void destroyBaiduMap() {
		if (mapManager != null)
			mapManager.destroy();
	}

	/**
	 * The flag is cleared before trying, so a failed start leaves analyticsStarted false. The
	 * tracker may then be non-null but not started.
	 */
	public void startAnalytics()
	{
		if (analyticsStarted && analyticsTracker != null)
			return;

		analyticsStarted = false;
		try
		{
			analyticsTracker = GoogleAnalyticsTracker.getInstance();
			analyticsTracker
					.start(getString(R.string.google_analytics_key), this);
			analyticsStarted = true;
		}
		catch (Exception e)
		{
			Logger.getInstance().error("QKApplication", e);
		}
	}

	public void dispatchAnalytics()
	{
		if (!analyticsStarted || analyticsTracker == null)
			return;
		try
		{
			analyticsTracker.dispatch();
		}
		catch (Exception e)
		{
			Logger.getInstance().error("QKApplication", e);
		}
	}

	public void stopAnalytics()
	{
		if (!analyticsStarted || analyticsTracker == null)
			return;
		try
		{
			// The flag is cleared only if stop() succeeds, so a failed stop allows later retries.
			analyticsTracker.stop();
			analyticsStarted = false;
		}
		catch (Exception e)
		{
			Logger.getInstance().error("QKApplication", e);
		}
	}

	/**
	 * Starts analytics if needed and returns the tracker.
	 * 
	 * @return the analyticsTracker
	 */
	public GoogleAnalyticsTracker getAnalyticsTracker()
	{
		startAnalytics();
		return analyticsTracker;
	}
	
	public static PendingIntent getWelcomePendingIntent() {
		return welcomePendingIntent;
	}

	/**
	 * Redirects only when there is no current user and none can be loaded from the activity. The
	 * login page clears the task above it, stays out of recents, a logged-out broadcast goes out,
	 * and the caller finishes.
	 */
	public static final void ensureLoggedIn(Activity activity)
	{
		if (!User.hasCurrentUser()
				&& User.loadUserFromActivity(activity) == null)
		{
			Intent intent = new Intent(activity, PageLoginEntry.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			activity.startActivity(intent);
			activity.sendBroadcast(new Intent("com.quararex.uvanmobile.intent.action.LOGGED_OUT"));
			activity.finish();
		}
	}

	public static final void logoutToLogin(Activity activity)
	{
		Intent intent = new Intent(activity, PageLoginEntry.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		activity.startActivity(intent);
		activity.sendBroadcast(new Intent("com.quararex.uvanmobile.intent.action.LOGGED_OUT"));
		activity.finish();
	}

	public static final void openMainTab(Activity activity)
	{
		Intent intent = new Intent(activity, PageMainTabGroup.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Needs onCreate to have run, since appPrefs and instance are read. Missing session IDs are
	 * sent as empty strings, and apn is "cmnet" until getProxyHost has run.
	 */
	public static final List<SortableNameValuePair> getLoginParams()
	{

		String identify = ScreenUtil.getDeviceId3();

		List<SortableNameValuePair> loginParams = new ArrayList<SortableNameValuePair>();
		loginParams.add(new SortableNameValuePair("sessID", appPrefs.getString(
				"autoLoginSessionID", "")));
		loginParams.add(new SortableNameValuePair("autoID", appPrefs.getString(
				"autoLoginAutoID", "")));
		loginParams.add(new SortableNameValuePair("ct", String
				.valueOf(2)));
		loginParams.add(new SortableNameValuePair("v", ScreenUtil
				.getShortVersionName(instance)));
		loginParams.add(new SortableNameValuePair("rv", instance
				.getString(R.string.market_channel)));
		loginParams.add(new SortableNameValuePair("apn", apnName));
		// Lists built in the same millisecond share a reqID.
		loginParams.add(new SortableNameValuePair("reqID",
				String.valueOf(System.currentTimeMillis())));
		loginParams.add(new SortableNameValuePair("identify",
				identify));
		return loginParams;
	}

	public static final List<SortableNameValuePair> getStatsParams()
	{
		String identify = ScreenUtil.getDeviceId3();

		String os = "android.sdk." + String.valueOf(ScreenUtil.getSdkVersion());
		// Removes every "version " occurrence, e.g. "version 2.1" becomes "2.1".
		String version = ScreenUtil.getShortVersionName(instance).replaceAll(
				"version ", "");

		List<SortableNameValuePair> statsParams = new ArrayList<SortableNameValuePair>();
		statsParams.add(new SortableNameValuePair("auto", "1"));
		statsParams.add(new SortableNameValuePair("identify", identify));
		statsParams.add(new SortableNameValuePair("os", os));
		statsParams.add(new SortableNameValuePair("ct", String
				.valueOf(2)));
		statsParams.add(new SortableNameValuePair("v", version));
		statsParams.add(new SortableNameValuePair("rv", instance
				.getString(R.string.market_channel)));
		statsParams.add(new SortableNameValuePair("apn", apnName));
		statsParams.add(new SortableNameValuePair("reqID",
				String.valueOf(System.currentTimeMillis())));
		return statsParams;
	}

	public BestLocationListener startLocation(boolean notifyOnChange)
	{
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		locationHelper.startUpdates(locationManager, notifyOnChange);

		return locationHelper;
	}

	/**
	 * Add observer for current location updates
	 * 
	 * @param observer
	 */
	public BestLocationListener addLocationObserver(Observer observer)
	{
		locationHelper.addObserver(observer);

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationHelper.startUpdates(locationManager, true);

		return locationHelper;
	}

	public void stopLocation()
	{
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		locationHelper.stopUpdates(locationManager);
	}

	/**
	 * Remove observer for current location updates
	 * 
	 * @param observer
	 */
	public void removeLocationObserver(Observer observer)
	{
		locationHelper.deleteObserver(observer);

		stopLocation();
	}

	public void stopLocationUpdates()
	{
		// This only resets the listener's cache; it does not unregister from LocationManager.
		locationHelper.cache.requestRefresh();
	}

	/**
	 * Besides returning a proxy, this also updates apnName, which getLoginParams and
	 * getStatsParams send. If there is no active network or the type is neither mobile nor Wi-Fi,
	 * apnName stays unchanged.
	 */
	public static final HttpHost getProxyHost()
	{

		HttpHost proxy = null;
		try
		{
			ConnectivityManager connectivity = (ConnectivityManager) getAppContext()
					.getSystemService(CONNECTIVITY_SERVICE);
			android.net.NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable())
			{
				String name = info.getTypeName();
				String extraName = info.getExtraInfo();
				if (name.equalsIgnoreCase("MOBILE"))
				{
					apnName = extraName == null ? "unknown" : extraName;

					if (extraName != null)
					{
						String tmpName = extraName.toLowerCase();
						if (tmpName.startsWith("cmwap")
								|| tmpName.startsWith("uniwap")
								|| tmpName.startsWith("3gwap"))
						{
							proxy = new HttpHost("10.0.0.172", 80);
						}
						else if (extraName.startsWith("#777"))
						{
							Uri carrierUri = Uri
									.parse("content://telephony/carriers/preferapn");
							Cursor apnCursor = getAppContext().getContentResolver()
									.query(carrierUri, null, null, null, null);
							try
							{
							if (apnCursor.getCount() > 0)
							{
								apnCursor.moveToFirst();
								String tmpPGprs = apnCursor.getString(apnCursor
										.getColumnIndex("user"));
								// An empty user returns null at once, so apnName keeps the raw
								// extra info.
								if (tmpPGprs == null || tmpPGprs.equals(""))
									return null;
								if (tmpPGprs.startsWith("ctwap"))
								{
									proxy = new HttpHost("10.0.0.200", 80);
									apnName = "ctwap";
								}
								else if (tmpPGprs.toLowerCase().startsWith("wap"))
								{
									proxy = new HttpHost("10.0.0.200", 80);
									apnName = "1x_wap";
								}
								else if (tmpPGprs.startsWith("ctnet"))
								{
									apnName = "ctnet";
								}
								else if (tmpPGprs.toLowerCase().startsWith("card"))
								{
									apnName = "1x_net";
								}
							}
							}
							finally
							{
								if (apnCursor != null)
								{
									apnCursor.close();
								}
							}
						}
					}
				}
				else if (name.equalsIgnoreCase("WIFI")
						|| name.equalsIgnoreCase("WI FI"))
				{
					apnName = "wifi";
				}
			}
		}
		catch (Exception e)
		{
			Logger.getInstance().error("QKApplication", e);
			apnName = "unknown";
		}
		return proxy;
	}

	public String getApnName()
	{
		return apnName;
	}
	
	public void resumeLocation() {
		if (locationHelper != null)
		{
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locationHelper.resetLocation(true);
		}
	}

	public static boolean isExternalStorageMounted()
	{
		String appDir = Environment.getExternalStorageState();
		// Both the enabled flag and a mounted state are required.
		return sdCardEnabled
				&& appDir.equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean setSdCardEnabled(boolean enabled)
	{
		sdCardEnabled = enabled;
		return sdCardEnabled;
	}

	public static boolean hasLargeStorage()
	{
		// GT-I9000 counts as large regardless of measured free space.
		if (largeStorage || Build.MODEL.equalsIgnoreCase("GT-I9000"))
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Returns the stored IMAGE_LEVEL when it is non-zero. Otherwise it matches the model
	 * case-insensitively as a substring, checking the high, mid and low lists in that order, and
	 * the first hit wins. For example, "gt-i9000" matches an entry "I9000". Unmatched models get 3
	 * on Wi-Fi, else 2. The model arrays are filled in onCreate.
	 */
	public static int getImageLevel() {

		int levelImg = defaultPrefs.getInt("IMAGE_LEVEL", 0);

		if (levelImg != 0){
			return levelImg;
		}

		String model = Build.MODEL.toLowerCase();
		Logger.getInstance().debug("QKApplication", "device model : " + model); //$NON-NLS-1$

		for(String m:highEndModels) {
			if (model.indexOf(m.toLowerCase()) > -1) {
				return 3;
			}
		}
		for(String m:midEndModels) {
			if (model.indexOf(m.toLowerCase()) > -1) {
				return 2;
			}
		}
		for(String m:lowEndModels) {
			if (model.indexOf(m.toLowerCase()) > -1) {
				return 1;
			}
		}

		if (ScreenUtil.isWifiConnected(getAppContext())) {
			return 3;
		}
		return 2;
	}
}
