package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.quararex.qieke.PageLoginEntry;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.apache.http.HttpHost;

import unnamed.UpdateInfo;
import unnamed.AppStartupTask;
import unnamed.AsyncHandler;
import unnamed.UpdateChecker;
import unnamed.SortableNameValuePair;
import unnamed.Settings;
import unnamed.ImageRequestManager;
import unnamed.UpdateState;
import unnamed.HttpRequestManager;
import unnamed.AppInitializer;
import unnamed.CrashHandler;
import unnamed.BestLocationListener;
import unnamed.Logger;
import unnamed.ScreenUtil;
import unnamed.Md5Hash;
import unnamed.UpdateService;
import unnamed.UpdateDispatcher;

/**
 * Process-wide state. Most members are static and usable only after onCreate has set instance, the
 * preference stores and the model arrays.
 */
public class UVANApplication extends Application {
	// initialize parameters
	private static UVANApplication instance = null;
	private static ImageRequestManager configStore = null;
	private BestLocationListener locationTracker = new BestLocationListener();
	private HandlerThread asyncThread;
	private AsyncHandler asyncHandler;
	/**
	 * Held in memory only, so it is true again in every new process.
	 */
	private static boolean firstRun = true;
	/**
	 * Starts true; only markBackground changes it here.
	 */
	private static boolean inForeground = true;
	private static boolean dataEnabled = true;
	/**
	 * Sent as the "apn" request parameter. It stays "cmnet" until getProxyHost sets it.
	 */
	private static String apnName = "cmnet";
	private static boolean proxyEnabled = false;
	private static boolean sdCardEnabled = true;
	/**
	 *  integer for definition of the android version
	 */
	private static int sdkVersion = ScreenUtil.getSdkVersion();
	/**
	 * Used APP channel
	 */
	public static String channelCode;
	/**
	 * Preference for users setting
	 */
	private static SharedPreferences uvanPrefs = null;
	/**
	 * Default shared preferences of the application
	 */
	private static SharedPreferences defaultPrefs = null;
	/**
	 * true if internal storage has more than 200M available
	 */
	private static boolean ampleStorage = false;
	/**
	 * The google analytics tracker
	 */
	private static GoogleAnalyticsTracker analyticsTracker = null;
	/**
	 * The boolean shows if google analytics has started
	 */
	private static boolean analyticsStarted = false;
	/**
	 * 高端机型
	 */
	private static String[] highEndModels;
	/**
	 * 中档机型
	 */
	private static String[] midEndModels;
	/**
	 * 低端机型
	 */
	private static String[] lowEndModels;

	/**
	 * Turns off automatic checking and resets the update state before each manual check is
	 * dispatched with the installed version name.
	 */
	public static void startUpdateCheck(Activity activity) {
		UpdateChecker.setAutoCheck(false);
		String version = ScreenUtil.getVersionName(instance);
		UpdateInfo updateinfo = new UpdateInfo();
		UpdateService.reset();
		UpdateState.running = false;
		UpdateDispatcher.getInstance(activity).checkForUpdate(version, activity, updateinfo);
	}

	/**
	 * Set if the user is connection to data environment
	 * 
	 * @param dataEnabled
	 *            if the user is connection to data environment
	 */
	public static synchronized void setDataEnabled(boolean dataEnabled) {
		UVANApplication.dataEnabled = dataEnabled;
	}

	/**
	 * Return the number of free-storage that current system has
	 * 
	 * @return number of free-storage
	 */
	@SuppressWarnings("deprecation")
	public static long getFreeStorage() {
		File pathFile;
		StatFs sf;
		long blocSize;
		long availableBlock;
		long space;
		// Uses external storage only when it is mounted, enabled and isLowMemoryDevice is false;
		// otherwise uses the data partition. The result is in bytes.
		if (isSdCardMounted() && !isLowMemoryDevice()) {
			pathFile = Environment.getExternalStorageDirectory();
			sf = new StatFs(pathFile.getPath());
			blocSize = sf.getBlockSize();
			availableBlock = sf.getAvailableBlocks();
			// blocSize is long, so the product is computed in long. For example, 4096-byte blocks
			// times 600,000 gives 2,457,600,000 bytes, past the int limit.
			space = blocSize * availableBlock;
			return space;
		} else {
			pathFile = Environment.getDataDirectory();
			sf = new StatFs(pathFile.getPath());
			blocSize = sf.getBlockSize();
			availableBlock = sf.getAvailableBlocks();
			space = blocSize * availableBlock;
			return space;
		}
	}

	/**
	 * Redirect if user is logged out
	 * 
	 * @param activity
	 *            the Activity that current user logged in
	 */
	public static final void redirectIfLoggedOut(Activity activity) {
		// if not logged or login timeout, redirect
		if (!Settings.isLoggedIn() && Settings.loadUser(activity) == null) {
			// Reached only when no session is active and restoring one failed. restoreLogin is not
			// called while logged in.
			Intent intent = new Intent(activity, PageLoginEntry.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			activity.startActivity(intent);
			// Announces the logout to registered receivers before this activity finishes.
			activity.sendBroadcast(new Intent("com.quararex.uvanmobile.intent.action.LOGGED_OUT"));
			activity.finish();
		}
	}

	/**
	 * Set the boolean to show if the user can use proxy in his network
	 * 
	 * @param proxyEnabled
	 *            if the user can use proxy or not
	 */
	public static boolean setProxyEnabled(boolean proxyEnabled) {
		// Returns the new value, so it can be assigned and tested in one expression.
		return UVANApplication.proxyEnabled = proxyEnabled;
	}

	/**
	 * Logout the current user to PageLoginEntry
	 * 
	 * @param activity
	 *            the Activity that current user logged in
	 */
	public static final void showLoginPage(Activity activity) {
		// Same redirect as redirectIfLoggedOut, but without checking login state.
		Intent intent = new Intent(activity, PageLoginEntry.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		activity.startActivity(intent);
		activity.sendBroadcast(new Intent("com.quararex.uvanmobile.intent.action.LOGGED_OUT"));
		activity.finish();
	}

	/**
	 * Return if the current application is foreground application
	 * 
	 * @return if the current application is foreground application
	 */
	public static boolean isAppForeground() {
		return inForeground;
	}

	/**
	 * Set the boolean shows if the SD card in the android system is currently
	 * available
	 * 
	 * @param sdCardEnabled
	 *            if the SD card in the android system is currently available
	 */
	public static boolean setSdCardEnabled(boolean sdCardEnabled) {
		return UVANApplication.sdCardEnabled = sdCardEnabled;
	}

	/**
	 * Mark the current application is background application, set boolean
	 * inForeground to false
	 */
	public static synchronized void markBackground() {
		inForeground = false;
	}

	/**
	 * Jump to the main page immediately
	 * 
	 * @param activity
	 *            the Activity that current user logged in
	 */
	public static final void startMainPage(Activity activity) {
		Intent intent = new Intent(activity, AppMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Return the first run boolean for the current Application
	 * 
	 * @return the first run boolean for the current Application
	 */
	public static boolean isFirstRun() {
		return firstRun;
	}

	/**
	 * Clear the first run boolean for the current Application, and it will not
	 * be occured any more
	 */
	public static synchronized void clearFirstRun() {
		// Cleared for the rest of the process only; nothing here persists it.
		firstRun = false;
	}

	/**
	 * Return the current status of data environment, if true the phone is
	 * connecting to some data environment
	 * 
	 * @return the current status of data environment
	 */
	public static boolean isNetworkAvailable() {
		return dataEnabled;
	}

	/**
	 * Return the current application context
	 * 
	 * @return the current application context
	 */
	public static Context getAppContext() {
		// Null until onCreate has run.
		return instance != null ? instance.getApplicationContext() : null;
	}

	/**
	 * Return the current application itself
	 * 
	 * @return the current application
	 */
	public static Context getContext() {
		return instance;
	}

	/**
	 * Return the current android version
	 * 
	 * @return the current android version
	 */
	public static int getSdkVersion() {
		return sdkVersion;
	}

	/**
	 * Return the boolean if the proxy can be used in the current environment
	 * 
	 * @return the boolean if the proxy can be used
	 */
	public static boolean isProxyEnabled() {
		return proxyEnabled;
	}

	/**
	 * Build the request parameters for the auto login
	 * 
	 * @return the login parameters
	 */
	public static final List buildLoginParams() {

		final String identifier = ScreenUtil.getDeviceId3();
		// apn holds whatever the last getProxyHost call recorded.
		final String apn = apnName;

		List loipl = new ArrayList();
		// Missing auto-login ids are sent as empty strings. Needs uvanPrefs and instance, so call
		// only after onCreate.
		loipl.add(new SortableNameValuePair("sessID", uvanPrefs.getString("autoLoginSessionID", "")));
		loipl.add(new SortableNameValuePair("autoID", uvanPrefs.getString("autoLoginAutoID", "")));
		loipl.add(new SortableNameValuePair("ct", String.valueOf(2)));
		loipl.add(new SortableNameValuePair("v", ScreenUtil.getVersionName(instance)));
		loipl.add(new SortableNameValuePair("rv", instance.getString(R.string.market_channel)));
		loipl.add(new SortableNameValuePair("apn", apn));
		// Current time in milliseconds, so each request carries a different reqID.
		loipl.add(new SortableNameValuePair("reqID", String.valueOf(System.currentTimeMillis())));
		loipl.add(new SortableNameValuePair("identify", identifier));
		return loipl;
	}

	/**
	 * Build the common request parameters describing the device and client
	 * 
	 * @return the request parameters
	 */
	public static final List buildRequestParams() {

		final String identifier = ScreenUtil.getDeviceId3();
		// For example "android.sdk.8" on API level 8.
		final String os = "android.sdk." + String.valueOf(ScreenUtil.getSdkVersion());
		// Strips the "version " prefix, so "version 3.2" becomes "3.2". buildLoginParams sends the
		// name unchanged.
		final String versionName = ScreenUtil.getVersionName(instance).replaceAll("version ", "");

		List<SortableNameValuePair> paramsList = new ArrayList<SortableNameValuePair>();
		paramsList.add(new SortableNameValuePair("auto", "1"));
		paramsList.add(new SortableNameValuePair("identify", identifier));
		paramsList.add(new SortableNameValuePair("os", os));
		paramsList.add(new SortableNameValuePair("ct", String.valueOf(2)));
		paramsList.add(new SortableNameValuePair("v", versionName));
		paramsList.add(new SortableNameValuePair("rv", instance.getString(R.string.market_channel)));
		paramsList.add(new SortableNameValuePair("apn", apnName));
		paramsList.add(new SortableNameValuePair("reqID", String.valueOf(System.currentTimeMillis())));
		return paramsList;
	}

	/**
	 * Return the proxy which can be used in the current network situation due
	 * to the mobile phone
	 * 
	 * @return the used proxy for connection
	 */
	public static final HttpHost getProxyHost() {
		try {
			// Returns null for a direct connection and updates apnName as a side effect. Any
			// exception, including a null cursor from the query, is logged and leaves apnName
			// "unknown".
			ConnectivityManager cm = (ConnectivityManager) UVANApplication.getAppContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();

			if (info != null && info.isAvailable()) {

				String type = info.getTypeName();
				String internetName = info.getExtraInfo();

				if (type.equalsIgnoreCase("MOBILE")) {

					// apnName first takes the raw extra info, which a normalized name below may
					// replace.
					apnName = internetName == null ? "unknown" : internetName;
					if(internetName!=null){	
					// These prefixes are compared lower-cased, while "ctwap" and "ctnet" below are
					// case-sensitive.
					if (internetName.toLowerCase().startsWith("cmwap")
							|| internetName.toLowerCase().startsWith("uniwap")
							|| internetName.toLowerCase().startsWith("3gwap")) {
						return new HttpHost("10.0.0.172", 80);
					}  else if (internetName.startsWith("#777")) {
						Uri contentUri = Uri.parse("content://telephony/carriers/preferapn");
						ContentResolver cr = UVANApplication.getAppContext().getContentResolver();
						Cursor cursor = cr.query(contentUri, null, null, null, null);
						try {
						// Only the first row of the preferred APN is read.
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							String user = cursor.getString(cursor.getColumnIndex("user"));
							if (user != null && !user.equals("")) {
								if (user.startsWith("ctwap")) {
									apnName = "ctwap";
									return new HttpHost("10.0.0.200", 80);
								} else if (user.toLowerCase().startsWith("wap")) {
									apnName = "1x_wap";
									return new HttpHost("10.0.0.200", 80);
								} else if (user.startsWith("ctnet")) {
									apnName = "ctnet";
									return null;
								} else if (user.toLowerCase().startsWith("card")) {
									// Records the name but falls through to the null return.
									apnName = "1x_net";
								}
							}
						}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
					}
				} else if (type.equalsIgnoreCase("WIFI") || type.equalsIgnoreCase("WI FI")) {
					// Other network types leave apnName unchanged.
					apnName = "wifi";
				}
				
			}
		} catch (Exception e) {
			Logger.getInstance().error("UVANApplication", e);
			apnName = "unknown";
		}
		return null;
	}

	/**
	 * Return if the SD card in current android system is mounted to use
	 * 
	 * @return if the SD card in current android system is mounted to use
	 */
	public static boolean isSdCardMounted() {
		String sdStatus = Environment.getExternalStorageState();
		// Requires both the app's own flag and the system mounted state.
		return sdCardEnabled && sdStatus.equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Return whether internal storage should be used instead of the SD card
	 * 
	 * @return true if internal storage is ample or the model is GT-I9000
	 */
	public static boolean isLowMemoryDevice() {
		// Decided either by ampleStorage, measured once at startup, or by the model name. A true
		// result sends getFreeStorage to internal storage.
		return ampleStorage || Build.MODEL.equalsIgnoreCase("GT-I9000");
	}

	/**
	 * Get the image level, from the preferences or from the device model
	 * @return the image level
	 */
	public static int getImageLevel() {
		// 0 means no level is stored. The derived level is returned but never saved.
		int imageLevel = uvanPrefs.getInt("IMAGE_LEVEL", 0);
		if(imageLevel == 0)
		{
			String model = Build.MODEL;
			// Lists are checked high, then mid, then low; the first match wins and an unlisted
			// model gets 2. The arrays are null until onCreate finishes.
			for(String m : highEndModels)
			{
				if(model.equalsIgnoreCase(m))
				{
					imageLevel = 3;
					return imageLevel;
				}
			}
			for(String m : midEndModels)
			{
				if(model.equalsIgnoreCase(m))
				{
					imageLevel = 2;
					return imageLevel;
				}
			}
			for(String m : lowEndModels)
			{
				if(model.equalsIgnoreCase(m))
				{
					imageLevel = 1;
					return imageLevel;
				}
			}
			imageLevel = 2;
			return imageLevel;
		}
		return imageLevel;
	}
	
	public BestLocationListener registerLocationObserver(Observer observer) {
		locationTracker.addObserver(observer);
		// The tracker is started again on every registration.
		locationTracker.startUpdates((LocationManager) this.getSystemService(Context.LOCATION_SERVICE), true);
		return locationTracker;
	}

	public void requestRefresh() {
		// Handled on the background thread. asyncHandler exists only after onCreate.
		asyncHandler.sendEmptyMessage(1);
	}

	public void unregisterLocationObserver(Observer observer) {
		locationTracker.deleteObserver(observer);	
		stopLocation();
	}

	public SharedPreferences getUvanPreferences() {
		return uvanPrefs;
	}
	
	public SharedPreferences getDefaultPreferences() {
		return defaultPrefs;
	}
	
	public boolean isAnalyticsStarted() {
		return analyticsStarted;
	}
	public void startAnalytics() {
		// Also retries after a failed start. The flag is cleared first, so a failure leaves it
		// false.
		if(!analyticsStarted || analyticsTracker == null) {
			analyticsStarted = false;
			try {
				analyticsTracker = GoogleAnalyticsTracker.getInstance();
				
				analyticsTracker.start(getString(R.string.google_analytics_key), this);
				
				analyticsStarted = true;
				
			} catch (Exception e) {
				Logger.getInstance().error("UVANApplication", e);
			}
		}
	}
	
	public void stopAnalytics() {
		if(analyticsStarted && analyticsTracker != null) {
			try {
				/**
				 * Dispatch pending tracking calls.
				 */
				analyticsTracker.dispatch();
				
				/**
				 * Stop the tracker
				 */
				analyticsTracker.stop();
				
				analyticsStarted = false;
				
			} catch (Exception e) {
				Logger.getInstance().error("UVANApplication", e);
			}
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getAppContext and the static helpers work for the rest of this method
		// and for everything it starts.
		instance = this;
		HttpRequestManager.getInstance();
		AppInitializer.initialize(this);
		// init config manager
		configStore = ImageRequestManager.getInstance();
		configStore.setApplication(this);
		// init shared preferences
		uvanPrefs = getSharedPreferences("UVANMOBILE", android.content.Context.MODE_PRIVATE);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		// init async thread
		asyncThread = new HandlerThread("UVANApplication-AsyncThread");
		asyncThread.start();
		// getLooper waits until the thread is running, so start() must come first.
		asyncHandler = new AsyncHandler(this, asyncThread.getLooper());
		new AppStartupTask(this).execute();
		// 
		File pathFile = Environment.getDataDirectory();
		StatFs sf = new StatFs(pathFile.getPath());

		long blocSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		long availableBlock = sf.getAvailableBlocks();
		// 手机内存最小空间,200M
		if (availableBlock * blocSize > 1024 * 1024 * 200) {
			ampleStorage = true;
		}
		
		
		Logger.getInstance().debug("UVANApplication",
				"Internal block size:" + blocSize + ",block num:" + blockCount + ",total:" + blockCount * blocSize / 1024 + "KB");
		Logger.getInstance().debug("UVANApplication",
				"Internal available block num:" + availableBlock + ",available size:" + availableBlock * blocSize / 1024 + "KB");
		
		/*
		 * Moves settings from the default preferences into the UVANMOBILE
		 * preferences.
		 */
		SharedPreferences.Editor uvanPrforE = uvanPrefs.edit();
		// The migration copies only values that differ from their defaults, then removes them from
		// the default store.
		SharedPreferences.Editor defaultPrefsE = defaultPrefs.edit();

		//first use boolean of UVAN
		boolean firstuse = defaultPrefs.getBoolean("user_first_use_qieke", true);
		if (!firstuse) {
			uvanPrforE.putBoolean("user_first_use_qieke", false);
			defaultPrefsE.remove("user_first_use_qieke");
		}
		//open site choosing of UVAN
		int openSite = defaultPrefs.getInt("openSite", -1);
		if (openSite != -1) {
			uvanPrforE.putInt("openSite", openSite);
			defaultPrefsE.remove("openSite");
		}
		//whether the password is saved
		boolean rememberPassword = defaultPrefs.getBoolean("remember_password", true);
		if (!rememberPassword) {
			uvanPrforE.putBoolean("remember_password", false);
			defaultPrefsE.remove("remember_password");
		}
		String loginName = defaultPrefs.getString("login_account", null);
		if (loginName != null) {
			uvanPrforE.putString("login_account", loginName);
			// Also copied when openSite was never stored (-1).
			if(openSite!=0 && openSite!=1) {
				uvanPrforE.putString("login_sina_weibo_account", loginName);
			}
			defaultPrefsE.remove("login_account");
		}
		
		String loginPassword = defaultPrefs.getString("login_password", null);
		if (loginPassword != null) {
			uvanPrforE.putString("login_password", loginPassword);
			if(openSite!=0 && openSite!=1) {
				uvanPrforE.putString("login_sina_weibo_password", loginPassword);
			}
			defaultPrefsE.remove("login_password");
		}
		// The new store is committed before the old one is cleaned, so an interruption between the
		// two commits leaves the values in both stores rather than in neither.
		uvanPrforE.commit();
		defaultPrefsE.commit();
		
		/*
		 * Get the market channel from strings.xml
		 */
		final String market_channel = instance.getString(R.string.market_channel);
		
		Md5Hash enc = new Md5Hash();
		try {
			// On failure the error is only logged, and the digest is taken anyway.
			enc.update(market_channel, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.getInstance().error("UVANApplication", e);
		}
		
		// The digest must have at least 16 bytes for the indexes below.
		byte[] check = enc.digest();
		int nobodyNum=0;
		
		// high nibble of byte 15
		int lo = (int) (((check[15] >>> 4 ) & 0xf));
		// high nibble of byte 14
		int hi = (int) (((check[14] >>> 4 ) & 0xf));
		
		// Masking with 0xf removes the sign extension of the promoted byte, so each nibble is
		// 0..15. The index therefore ranges over 0..270 (15 + 15*17), and the nobody array needs
		// at least 271 entries. Example: byte 14 = 0xA3 and byte 15 = 0x2F give 10 + 2*17 = 44.
		nobodyNum = hi + lo*17;
		//new nobody num
		channelCode = instance.getResources().getStringArray(R.array.nobody)[nobodyNum];
		
		// Loaded last, so getImageLevel must not run before onCreate completes.
		highEndModels = this.getAppContext().getResources().getStringArray(R.array.high_mobile);
		midEndModels = this.getAppContext().getResources().getStringArray(R.array.normal_mobile);
		lowEndModels = this.getAppContext().getResources().getStringArray(R.array.low_mobile);
	}

	@Override
	public void onLowMemory() {
		Logger.getInstance().warn("UVANApplication", "onLowMemory()");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public GoogleAnalyticsTracker getAnalyticsTracker() {
		// Starts tracking on first use. A failed start is only logged, so the returned tracker can
		// be null or not started.
		startAnalytics();
		return analyticsTracker;
	}
	
	public void stopLocation() {
		LocationManager lman = (LocationManager) this.getSystemService(LOCATION_SERVICE);
		locationTracker.stopUpdates(lman);
	}
	
	public void releaseLocation() {		
		locationTracker.cache.requestRefresh();		
	}
	
	public String getApnName() {
		return apnName;
	}
	
	public void refreshLocation() {
		if(locationTracker != null) {
			LocationManager lman = (LocationManager) this.getSystemService(LOCATION_SERVICE);
			locationTracker.resetLocation(true);
		}
	}
}
