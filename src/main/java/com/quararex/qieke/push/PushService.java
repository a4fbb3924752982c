/*
 * Keeps a push connection alive in a sticky service and turns pushed events into notifications.
 * Intents with the actions QIEKE.START, STOP, KEEP_ALIVE and RECONNECT come from the static
 * helpers and from AlarmManager, and are dispatched to startConnection, stopConnection,
 * sendKeepAlive and reconnectIfNecessary2. Starting runs a PushClient on its own thread, registers
 * two receivers and persists the started flag. Keep-alives send a raw HTTP request text built from
 * SIM, cell and user data. The PushClient reaches private state through the static accessors at
 * the end: it fills payload fields, then calls showNotificationFor, which reads them and clears
 * part of them.
 */
package com.quararex.qieke.push;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import com.quararex.qieke.PageBrandDetail;
import com.quararex.qieke.PageDownload;
import com.quararex.qieke.PageFeedsDetailGroupActivity;
import com.quararex.qieke.PageFriendsList;
import com.quararex.qieke.PageFriendsWithReqAndExh;
import com.quararex.qieke.PageMSG;
import com.quararex.qieke.PageMall;
import com.quararex.qieke.PageMessageDetail;
import com.quararex.qieke.PageMyAttention;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.Brand;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.basetype.User;
import com.quararex.recommend.api.RecommendAPI;
import com.quararex.uvanmobile.R;

import unnamed.ApkInstallReceiver;
import unnamed.HttpRequestManager;
import unnamed.ImageRequestManager;
import unnamed.Logger;
import unnamed.NetworkChangeReceiver;
import unnamed.PoiUtils;
import unnamed.PushClient;
import unnamed.ScreenUtil;
import unnamed.SpecialNavigator;
import unnamed.UninstallGuard;

public class PushService extends Service {

	private static final String logTag = PushService.class.getSimpleName();

	// how often to retry connecting
	private long retryDelay = 1000 * 10;

	// how often to check for Idle
	private long heartbeatInterval = 1000 * 60 * 3;

	/**
	 * GSM cell id and area code, rewritten by buildRequestUrl only when the current cell location
	 * is GSM; otherwise the last values (0 at first) are sent.
	 */
	private int cellId = 0;
	private int lac = 0;

	/**
	 * CDMA system, network and base-station ids, filled the same way when the cell location is
	 * CDMA.
	 */
	private int systemId = 0;
	private int networkId = 0;
	private int baseStationId = 0;
	private int serverPort = 5847;

	/**
	 * Payload for the next notification, set by the push thread through the static setters before
	 * showNotificationFor. After posting, showNotification clears userId, newMessageCount,
	 * nickName, special and poi, while dynamic keeps its value until overwritten.
	 */
	private String nickName = null;
	private Special special = null;
	private POI poi = null;
	private Dynamic dynamic = null;
	private int userId = 0;
	private int newMessageCount = 0;

	/**
	 * mcc, mnc and imsi are recomputed on every buildRequestUrl. updateVersion and updateUrl feed
	 * push type 10 and webUrl feeds type 20. deviceId is read from the DEVICEID preference in
	 * startThread and sent as tk.
	 */
	private String mcc, mnc, imsi, updateVersion = "", updateUrl = "",
			webUrl = "", pushToken, pendingMessage, deviceId;
	/**
	 * Runnable of the current connection thread; cancelKeepAlive tells it setRunning(false) and
	 * drops the reference.
	 */
	private PushClient pushThread;

	/**
	 * started mirrors the isStarted preference through saveStarted and gates stopping and
	 * keep-alives. threadError is raised by the push thread via setThreadError and cleared by
	 * startThread.
	 */
	private boolean threadError, started, connecting;

	/**
	 * sharedPrefs holds DEVICEID and isStarted; appPrefs supplies preference_server_type for the
	 * host mode.
	 */
	private SharedPreferences sharedPrefs, appPrefs;

	/**
	 * One editor, reused by every saveStarted call.
	 */
	private SharedPreferences.Editor prefsEditor;

	private long startTime;
	private ConnectivityManager connectivityManager;
	private NotificationManager notificationManager;

	/**
	 * Next id in the rotating 11 to 15 range, used by push types 13 and 15; other types post with
	 * id 0, and type 10 with 100.
	 */
	private int notificationIdCounter = 11;

	/**
	 * Replaced by the status-bar icon in onCreate on SDK 11 and later.
	 */
	private int notificationIcon = R.drawable.icon;

	/**
	 * Payload for push type 18, which posts only for a non-null brand with id above 0; it is not
	 * cleared after posting.
	 */
	private Brand brand = null;

	/**
	 * Payload for push type 19, which needs venueId above 0 and a non-empty venueName; neither is
	 * cleared after posting.
	 */
	private int venueId = 0;
	private String venueName = "";

	/**
	 * Released and nulled in onDestroy when set.
	 */
	private UninstallGuard connection;
	/**
	 * Registered in startConnection and unregistered in stopConnection. Unregistering a receiver
	 * that isn't registered throws, so both must be registered whenever started is true.
	 */
	private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(
			this);;

	private BroadcastReceiver downloadReceiver = new ApkInstallReceiver(this);

	/**
	 * Incremented by each scheduleKeepAlive and reset to 1 in onDestroy.
	 */
	private int alarmCount = 1;

	/**
	 * Host mode the current connection was started with. It is taken at construction, refreshed by
	 * startThread, and compared in startConnection to detect a server switch.
	 */
	private int cachedServerType = HttpRequestManager.getHostMode();

	/**
	 * Returns the counter, then advances it, wrapping from 16 back to 11. With the counter at 15
	 * it returns 15 and leaves 11, so at most five rotating notifications stand at once and the
	 * sixth reuses the oldest id.
	 */
	private int nextNotificationId() {
		int id = notificationIdCounter;
		notificationIdCounter++;
		if (notificationIdCounter >= 16)
			notificationIdCounter = 11;
		return id;
	}

	/**
	 * Starts the Service connection
	 * 
	 * @param context
	 *            the context to use
	 */
	public static void startService(Context context) {
		// Delivered to onStartCommand, which calls startConnection.
		Intent intent = new Intent(context, PushService.class);
		intent.setAction("QIEKE.START");
		context.startService(intent);
	}

	/**
	 * Stops the service
	 * 
	 * @param context
	 *            the context to use
	 */
	public static void stopService(Context context) {
		// Stopping also goes through startService, so the STOP action reaches onStartCommand,
		// which releases receivers and the reconnect alarm before stopSelf; onDestroy then stops
		// the thread and the keep-alive alarm.
		Intent intent = new Intent(context, PushService.class);
		intent.setAction("QIEKE.STOP");
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		startTime = System.currentTimeMillis();
		appPrefs = ((QKApplication) getApplication()).getAppPrefs();
		// Host mode comes from the stored preference before any connection starts.
		// cachedServerType was taken at construction, so if the preference differs, the first
		// startConnection sees a server switch.
		HttpRequestManager.setHostMode(appPrefs.getInt(
				"preference_server_type", 0));

		// Initialise the prefsEditor
		this.sharedPrefs = ((QKApplication) QKApplication.getAppContext())
				.getDefaultPrefs();
		prefsEditor = sharedPrefs.edit();

		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		try {
			// Uses the status-bar icon on SDK 11 and later; a failure while checking is logged and
			// the default icon is kept.
			if (ScreenUtil.getSdkVersion() >= 11) {
				notificationIcon = R.drawable.ic_stat_notify_qieke;
			}
		} catch (Exception e) {
			Logger.getInstance().error(logTag, e);
		}

		QKApplication appContext = (QKApplication) QKApplication
				.getAppContext();
		// Started with the service key and market channel strings; stopped again in onDestroy.
		RecommendAPI.startService(
				appContext,
				appContext
						.getString(R.string.snda_client_service_key),
				appContext.getResources().getString(R.string.market_channel));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// stop all threads
		String msg = "Service destroyed (started=" + started + ")";
		// The keep-alive counter starts over, and cancelKeepAlive below runs even when the
		// connection was never started.
		this.alarmCount = 1;
		// Stop the push thread and the keep-alive alarm
		cancelKeepAlive();
		// Receivers and the reconnect alarm are released only for a started connection, as
		// stopConnection requires.
		if (this.started == true) {
			stopConnection();
		}
		RecommendAPI.stopService((QKApplication) QKApplication
				.getAppContext());

		if (connection != null) {
			connection.release();
			connection = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Same dispatch as onStartCommand. It assumes a non-null intent and action; any other
		// action is ignored.
		String msg = "Service started with intent=" + intent.getAction();

		// Do an appropriate action based on the intent.
		if (intent.getAction().equals("QIEKE.STOP") == true) {
			stopConnection();
			this.stopSelf();
		} else if (intent.getAction().equals("QIEKE.START") == true) {
			startConnection();
		} else if (intent.getAction().equals("QIEKE.KEEP_ALIVE") == true) {
			sendKeepAlive();
		} else if (intent.getAction().equals("QIEKE.RECONNECT") == true) {
			if (isNetworkConnected()) {
				reconnectIfNecessary2();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A START_STICKY restart after the process was killed redelivers a null intent, and a
		// fresh instance has started false, so the connection is started from scratch.
		if (intent == null) {
			// Service restart
			startConnection();
		} else {
			// STOP releases receivers and the reconnect alarm before stopSelf. RECONNECT does
			// nothing without an active network. An unknown action is ignored, but the service
			// stays sticky.
			String msg = "Service started command with intent="
					+ intent.getAction();

			// Do an appropriate action based on the intent.
			if (intent.getAction().equals("QIEKE.STOP") == true) {
				stopConnection();
				this.stopSelf();
			} else if (intent.getAction().equals("QIEKE.START") == true) {
				startConnection();
			} else if (intent.getAction().equals("QIEKE.KEEP_ALIVE") == true) {
				sendKeepAlive();
			} else if (intent.getAction().equals("QIEKE.RECONNECT") == true) {
				if (isNetworkConnected()) {
					reconnectIfNecessary2();
				}
			}
		}

		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding isn't supported; clients reach the service only through start intents.
		return null;
	}

	/**
	 * commit writes isStarted synchronously before the in-memory flag changes, so both agree once
	 * this returns.
	 */
	private void saveStarted(boolean started) {
		prefsEditor.putBoolean("isStarted", started).commit();
		this.started = started;
	}

	/**
	 * Attempts to start a connection to the server
	 */
	private synchronized void startConnection() {

		// A server switch is found by comparing the host mode the thread was started with against
		// the current one. For example, cached 0 and current 1 restarts even an active connection.
		boolean serverTypeChanged = (cachedServerType != HttpRequestManager
				.getHostMode());
		if (this.started == true && !serverTypeChanged) {
			Log.i(logTag,
					"Attempt to start connection that is already active");
		} else {
			// Push counts as on unless the cached pushstate holds something other than 1; when
			// off, nothing starts.
			if (ImageRequestManager.getInstance().getIntCache("pushstate",
					1) == 1) {
				// On a server switch, the old thread and keep-alive alarm go first. Then
				// stopConnection unregisters both receivers, so they aren't registered a second
				// time below.
				if (serverTypeChanged) {
					// clear link to old server
					cancelKeepAlive();
					stopConnection();
				}
				// startThread leaves started false when no DEVICEID is stored; the receivers below
				// are registered either way.
				startThread();
				registerReceiver(connectivityReceiver, new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION));
				registerReceiver(downloadReceiver, new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			} else {
				Log.i(logTag, "connect is not success because push_state is false and mStarted is "
						+ this.started);
			}

		}
	}

	private synchronized void stopConnection() {
		// A no-op unless started. This releases only the receivers and the reconnect alarm; the
		// push thread and keep-alive alarm are stopped by cancelKeepAlive, which onDestroy and a
		// server switch call alongside this.
		if (this.started == false) {
			Log.i(logTag, "Attempt to stop connection not active.");
		} else {
			Log.i(logTag, "stop");

			unregisterReceiver(connectivityReceiver);
			unregisterReceiver(downloadReceiver);

			cancelReconnectAlarm();
			saveStarted(false);
		}
	}

	/**
	 * Returns a complete raw HTTP GET request text, not a bare URL: a request line, a Keep-Alive
	 * header and the blank line ending the headers. As a side effect it refreshes the mcc, mnc,
	 * imsi and cell fields.
	 */
	private String buildRequestUrl(int requestType) {
		StringBuilder requestBuilder = new StringBuilder();
		TelephonyManager tm = (TelephonyManager) QKApplication
				.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		// A null location matches neither instanceof test below, so the cell fields keep their
		// previous values.
		CellLocation location = tm.getCellLocation();
		String operator = tm.getSimOperator();
		// An operator code of at least five characters splits into three characters for mcc and
		// the rest for mnc, so 12345 gives 123 and 45. Shorter or null codes use the fixed
		// defaults.
		if (operator != null && operator.length() >= 5) {
			mcc = operator.substring(0, 3);
			mnc = operator.substring(3, operator.length());
		} else {
			mcc = "460";
			mnc = "00";
		}
		imsi = tm.getSimSerialNumber();
		// A null or empty SIM serial is replaced by a fixed value, so the imsi parameter is never
		// empty.
		if (TextUtils.isEmpty(imsi)) {
			imsi = "12345678";
		}
		// gsm
		if (location instanceof GsmCellLocation) {
			cellId = ((GsmCellLocation) location).getCid();
			lac = ((GsmCellLocation) location).getLac();
		} else if (location instanceof CdmaCellLocation) {
			// cdma
			systemId = ((CdmaCellLocation) location).getSystemId();
			networkId = ((CdmaCellLocation) location).getNetworkId();
			baseStationId = ((CdmaCellLocation) location)
					.getBaseStationId();
		}

		// Loads the user if needed; with a current user id of 0, the u parameter is sent empty.
		if (!User.hasCurrentUser()) {
			User.loadUserFromService(this);
		}
		// get request string
		requestBuilder.append("GET ");
		requestBuilder.append("http://push.example:5847/?");
		// t is the caller's request type; sendKeepAlive passes 0.
		requestBuilder.append("t=" + requestType);
		requestBuilder.append("&ct=2");
		String userId = "";
		int _userId = User.getCurrentUserId();
		if (_userId != 0) {
			userId = String.valueOf(_userId);
		}
		requestBuilder.append("&u=" + userId);
		requestBuilder.append("&k=YOUR_PUSH_APP_KEY");
		// String concatenation writes null literally if deviceId hasn't been read yet; keep-alives
		// run only after startThread found one.
		requestBuilder.append("&tk=" + deviceId);
		requestBuilder.append("&mnc=" + mnc);
		requestBuilder.append("&mcc=" + mcc);
		requestBuilder.append("&imsi=" + imsi);
		requestBuilder.append("&bid=" + baseStationId);
		requestBuilder.append("&nid=" + networkId);
		requestBuilder.append("&sid=" + systemId);
		requestBuilder.append("&cid=" + cellId);
		requestBuilder.append("&lac=" + lac);
		// 版本号
		String version = ScreenUtil.getShortVersionName(this);
		requestBuilder.append("&v=" + version);
		// Each header line ends in CRLF, and the extra CRLF ends the header block, as HTTP
		// requires.
		requestBuilder.append(" HTTP/1.1\r\n");
		requestBuilder.append("Connection: Keep-Alive\r\n\r\n");
		return requestBuilder.toString();
	}

	private synchronized void startThread() {
		// Reads DEVICEID each time. Without one, no thread starts and started and threadError are
		// left as they were.
		deviceId = sharedPrefs.getString("DEVICEID", null);
		String msg = "get current push set state:checkin_vibrate:"
				+ ImageRequestManager.getInstance()
						.getStringCache("push_vibrate")
				+ "ring stone:"
				+ (ImageRequestManager.getInstance().getStringCache(
						"push_ringtone"));
		if (deviceId != null) {
			this.threadError = false;

			// Records the host mode this thread uses, so startConnection sees no server switch
			// until the mode changes again.
			cachedServerType = HttpRequestManager.getHostMode();
			pushThread = new PushClient(this);
			Thread thread = new Thread(pushThread);
			thread.start(); // Start the PushClient
			saveStarted(true);
		}
	}

	public void rescheduleConnection() {
		if (ImageRequestManager.getInstance().getIntCache("pushstate",
				1) == 1) {
			// Runs only when push is enabled; the alarm fires retryDelay milliseconds after this
			// moment.
			long nextRetry = System.currentTimeMillis();
			// exponential back-off.
			retryDelay *= 2;
			String msg = "Rescheduling connection in " + retryDelay + "ms.";
			// The delay doubles before use, so from 10 s the retries come after 20, 40, 80, 160,
			// 320, 640 and 1280 s. The next doubling gives 2560 s, above the 1800000 ms cap, so
			// that retry uses 10 s and the cycle restarts.
			if (retryDelay > 1800000L) {
				retryDelay = 1000 * 10;
			}
			Intent i = new Intent();
			i.setClass(this, PushService.class);
			i.setAction("QIEKE.RECONNECT");
			// FLAG_CANCEL_CURRENT with request code 0 and the RECONNECT action replaces any
			// pending reconnect, so at most one is scheduled. RTC_WAKEUP wakes the device, and
			// onStartCommand then calls reconnectIfNecessary2 if the network is up.
			PendingIntent pi = PendingIntent.getService(this, 0, i,
					PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, nextRetry + retryDelay, pi);
		}
	}

	// Sends a HeartBag to the server
	private synchronized void sendKeepAlive() {
		try {
			// Sends a type 0 request over the push thread only while started and while no thread
			// error is flagged. Any exception, including one from a pushThread already cleared by
			// cancelKeepAlive, cancels both alarms and stops the thread.
			if (started && !threadError) { // send only when connection is on
				pushThread.send(buildRequestUrl(0));
			}
		} catch (Exception e) {
			// cancel all alarms
			cancelKeepAlive();
			cancelReconnectAlarm();
		}
	}

	/**
	 * Cancels the keep alive alarm
	 */
	public void cancelKeepAlive() {
		// Besides cancelling the alarm, this stops the push thread: the client is told
		// setRunning(false) and the reference is dropped, so later keep-alives can't reach it.
		if (pushThread != null) {
			pushThread.setRunning(false);
			pushThread = null;
		}
		Intent i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction("QIEKE.KEEP_ALIVE");
		// Built to match scheduleKeepAlive's PendingIntent (same component, action and request
		// code 0), so cancel finds the repeating alarm; extras play no part in that match.
		PendingIntent pi = PendingIntent.getService(this, 0, i,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pi);
	}

	/**
	 * Cancels the reconnect alarm
	 */
	public void cancelReconnectAlarm() {
		Intent i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction("QIEKE.RECONNECT");
		// Matches the PendingIntent from rescheduleConnection, so only the RECONNECT alarm is
		// cancelled and the KEEP_ALIVE one keeps running.
		PendingIntent pi = PendingIntent.getService(this, 0, i,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pi);
	}

	/**
	 * Schedules a keep-alive for the connection.
	 */
	public static void scheduleKeepAlive(PushService service) {
		// Static, so the push client can call it with the service. FLAG_CANCEL_CURRENT replaces
		// any earlier schedule, so each call restarts the cycle instead of adding alarms.
		Intent i = new Intent();
		i.setClass(service, PushService.class);
		i.setAction("QIEKE.KEEP_ALIVE");
		PendingIntent pi = PendingIntent.getService(service, 0, i,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) service
				.getSystemService(ALARM_SERVICE);
		service.alarmCount += 1;

		// With the default interval of 180000 ms, a call at time T fires at T+180000, T+360000 and
		// so on. An interval set through setHeartbeatInterval applies from the next call.
		long nextTime = System.currentTimeMillis()
				+ service.heartbeatInterval;

		am.setRepeating(AlarmManager.RTC_WAKEUP, nextTime,
				service.heartbeatInterval, pi);

		String msg = "next sent heartbag time is:" + service.heartbeatInterval;
	}

	private synchronized void showNotification(int pushType, String text, int id) {

		String showMsg = "try to show,push type=" + pushType
				+ ",message=" + text + ",id=" + id;
		// Without a current user, even after trying to load one, nothing is posted.
		if (!User.hasCurrentUser())
			User.loadUserFromService(this);
		if (!User.hasCurrentUser())
			return;

		Notification n = new Notification();
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		// Vibrates only for push types 1 and 6 when push_vibrate is 1; every other case clears
		// vibration explicitly.
		if (pushType == 1
				&& ImageRequestManager.getInstance().getIntCache(
						"push_vibrate", 0) == 1) {
			// only use default vibrate
			n.defaults |= Notification.DEFAULT_VIBRATE;
		} else if (pushType == 6
				&& ImageRequestManager.getInstance().getIntCache(
						"push_vibrate", 0) == 1) {
			// only use default vibrate
			n.defaults |= Notification.DEFAULT_VIBRATE;
		} else {
			// remove default vibrate
			n.defaults &= ~Notification.DEFAULT_VIBRATE;
		}

		// The ringtone is played directly, not attached to the notification, and before the
		// switch, so it sounds even for types that later return without posting. A push_mute of 1
		// silences it.
		if (ImageRequestManager.getInstance().getIntCache("push_mute", 0) != 1) {
			String ringtoneUriStr = ImageRequestManager.getInstance()
					.getStringCache("push_ringtone");
			if (ringtoneUriStr != null) {
				Uri ringtoneUri = Uri.parse(ringtoneUriStr);
				if (ringtoneUri != null) {
					Ringtone r = RingtoneManager.getRingtone(this,
							ringtoneUri);
					if (r != null) {
						r.setStreamType(AudioManager.STREAM_NOTIFICATION);
						r.play();
					}
				}
			}
		}

		n.icon = notificationIcon;

		n.when = System.currentTimeMillis();

		Intent intent = null;
		// Stays 0 for most types, so each new notification of those types replaces the previous
		// one; types 13 and 15 take a rotating id instead.
		int notifyId = 0;
		switch (pushType) {
		case 1:
		case 6:
			// Types 1 and 6 need a dynamic from the push thread; without one nothing is posted.
			// dynamic isn't cleared afterwards.
			if (dynamic != null) {
				intent = new Intent(this, PageFeedsDetailGroupActivity.class);
				intent.putExtra("DYNAMIC", dynamic);
				String launchMsg = "launch PageFriendsCheckinDetails from push, feed id="
						+ dynamic.feedId;
			} else {
				String ignoreMsg = "unrecognized check in dynamic, ignore it,"
						+ "pushType=" + pushType;
				return;
			}
			break;
		case 4:
			// start messages
			intent = new Intent(this, PageMessageDetail.class);
			// The message group id arrives as id; user, nickname and count come from the fields
			// set just before.
			intent.putExtra("user_id",
					this.userId);
			intent.putExtra("nick_name",
					this.nickName);
			intent.putExtra("message_group_id", id);
			intent.putExtra("new_message_count",
					this.newMessageCount);
			String messageMsg = "launch PageMessageDetail from push, msg id=" + id;
			break;
		case 5:
			intent = new Intent(this, PageFriendsWithReqAndExh.class);
			intent.putExtra(
					"com.quararex.qieke.PageFriendsWithReqAndExh.tab_typ",
					1);
			break;
		case 11:
			// An id above 0 opens that user's page. Otherwise the current user's own friend list
			// opens, titled with the nickname plus a suffix, or with a plain title when the
			// nickname is empty.
			if (id > 0) {
				intent = new Intent(this, PageOtherUser.class);
				intent.putExtra("USERID", id);
			} else {
				// goto current user's friend list page
				intent = new Intent(this, PageFriendsList.class);
				intent.putExtra("USERID", User.getCurrentUserId());
				intent.putExtra(
						"com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_WHOSE",
						"mine");
				intent.putExtra("com.quararex.qieke.PageFriendsList.showBanner", false);
				String nickname = User.getCurrentNickname();
				if (TextUtils.isEmpty(nickname)) {
					intent.putExtra("com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_TITLE",
							getString(R.string.common_friend));
				} else {
					intent.putExtra("com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_TITLE",
							nickname
									+ getString(R.string.common_friend_suffix));
				}
			}
			break;
		case 12:
			// A negative id counts as 0 new system messages.
			if (id >= 0) {
				User.updateNewSystemMsgCount(id);
			} else {
				User.updateNewSystemMsgCount(0);
			}
			intent = new Intent(this, PageMSG.class);
			intent.putExtra("com.quararex.qieke.PageMSG.start.tab", 0);
			break;
		case 13:
			// Posts nothing when PoiUtils returns no intent for the payload POI.
			intent = PoiUtils.createVenueIntent(this, poi);
			if (intent == null)
				return;
			notifyId = nextNotificationId();
			break;
		case 10:
			// 客户端更新走另外一条分支
			Notification downnotify = new Notification();

			// The update notice is built separately with fixed id 100 and always vibrates and
			// flashes. It returns early, so it never replaces the other notifications and skips
			// the payload reset below.
			downnotify.flags |= Notification.FLAG_SHOW_LIGHTS;
			downnotify.flags |= Notification.FLAG_AUTO_CANCEL;
			downnotify.defaults = Notification.DEFAULT_VIBRATE;
			downnotify.defaults |= Notification.DEFAULT_LIGHTS;
			downnotify.icon = notificationIcon;
			downnotify.when = System.currentTimeMillis();

			Intent intentDown = new Intent(this, PageDownload.class);
			intentDown.putExtra("INTENT_PARAM_COME_FROM_PUSH", true);
			intentDown.putExtra(
					"com.quararex.qieke.PageDownload.update.version",
					updateVersion);
			intentDown
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			// The download URL reaches PageDownload through the image cache under a fixed key
			// rather than as an extra.
			ImageRequestManager.getInstance().putStringCache(
					"com.quararex.qieke.PageDownload.url", updateUrl);
			PendingIntent pintentDown = PendingIntent.getActivity(this, 0,
					intentDown, PendingIntent.FLAG_CANCEL_CURRENT);
			downnotify.tickerText = text;
			downnotify.setLatestEventInfo(this, "切客更新", text, pintentDown);

			NotificationManager nmDown = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nmDown.notify(100, downnotify);
			return;
		case 15:
			// The rotating id is taken before the checks below, so a skipped special still
			// advances it. special must be non-null here. Rank 0 opens the special itself, rank 1
			// opens the venue built from the special's POI fields, and any other rank leaves
			// intent null, so nothing is posted.
			notifyId = nextNotificationId();
			if (special.rank == 0) {
				intent = SpecialNavigator.buildSpecialIntent(this, special);
			} else if (special.rank == 1) {
				final POI _poi = new POI();
				_poi.poiId = special.poiId;
				_poi.poiName = special.poiName;
				_poi.isMall = special.isMall;
				intent = PoiUtils.createVenueIntent(this, _poi);
				intent.putExtra("SPECIAL_ID",
						special.specialId);
			}
			if (intent == null)
				return;
			intent.putExtra("push_special_ref", true);
			break;
		case 16:
			intent = new Intent(this, PageMyAttention.class);
			intent.putExtra("my_attention_start_tab", 1);
			break;
		case 17:
			intent = new Intent(this, PageMyAttention.class);
			intent.putExtra("my_attention_start_tab", 0);
			break;
		case 18:
			// Without a brand of positive id, intent stays null and no notification is posted.
			if (brand != null && brand.id > 0) {
				intent = new Intent(this, PageBrandDetail.class);
				intent.putExtra("BRAND_ID", brand.id);
				intent.putExtra("brand_name",
						brand.name);
				intent.putExtra("brand_logo",
						brand.imageUrl);
			}
			break;
		case 19:
			if (venueId > 0 && !TextUtils.isEmpty(venueName)) {
				intent = new Intent(this, PageMall.class);
				intent.putExtra("venue_id", venueId);
				intent.putExtra("venue_name", venueName);
			}
			break;
		case 20:
			intent = new Intent(this, PageWebView.class);
			// The page opens even when webUrl is empty, just without the URL extra.
			if (!TextUtils.isEmpty(webUrl)) {
				intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", webUrl);
			}
			break;
		default:
			// Unknown push types are ignored.
			return;
		}

		// A null intent here, from types 18 or 19 lacking data, skips both posting and the reset.
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.putExtra("from_ref", 1);
			// notifyId doubles as the request code. PendingIntents for the same screen and request
			// code are shared, and FLAG_UPDATE_CURRENT overwrites their extras with the newest
			// push; the rotating ids 11 to 15 keep earlier type 13 and 15 intents apart.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			n.tickerText = text;
			n.setLatestEventInfo(this, getString(R.string.app_name), text,
					pendingIntent);
			this.notificationManager.notify(notifyId, n);

			// reset these
			userId = 0;
			// Only these five are cleared; dynamic, brand, venueId, venueName and webUrl keep
			// their values.
			newMessageCount = 0;
			nickName = null;
			special = null;
			poi = null;
		}
		String addedMsg = "added notification,push type=" + pushType
				+ ",message=" + text + ",id=" + id;
	}

	/*
	 * Checks the network connection
	 */
	private boolean isNetworkConnected() {
		// No active network counts as disconnected.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if (networkInfo == null) {
			return false;
		} else
			return networkInfo.isConnected();
	}

	private synchronized void reconnectIfNecessary2() {
		String msg = "come in reconnectIfNecessary()，threadError："
				+ threadError;
		// Restarts the thread only after the push thread has flagged an error on a started
		// connection; startThread clears the flag again.
		if (this.started == true && threadError == true) {
			startThread();
		}
	}

	/**
	 * Static accessors let the push client reach private fields and methods; each setter returns
	 * the value it assigned.
	 */
	static public int setServerPort(PushService arg0, int arg1) {
		return arg0.serverPort = arg1;
	}

	static public long setRetryDelay(PushService arg0, long arg1) {
		return arg0.retryDelay = arg1;
	}

	static public Brand setBrand(PushService arg0, Brand arg1) {
		return arg0.brand = arg1;
	}

	static public Dynamic setDynamic(PushService arg0, Dynamic arg1) {
		return arg0.dynamic = arg1;
	}

	static public POI setPoi(PushService arg0, POI arg1) {
		return arg0.poi = arg1;
	}

	static public Special setSpecial(PushService arg0, Special arg1) {
		return arg0.special = arg1;
	}

	static public String setPushToken(PushService arg0, String arg1) {
		return arg0.pushToken = arg1;
	}

	/**
	 * Runs on the caller's thread and takes the service lock, since showNotification is
	 * synchronized.
	 */
	static public void showNotificationFor(PushService arg0, int arg1, String arg2, int arg3) {
		arg0.showNotification(arg1, arg2, arg3);
	}

	static public boolean isConnecting(PushService arg0) {
		return arg0.connecting;
	}

	static public boolean setConnecting(PushService arg0, boolean arg1) {
		return arg0.connecting = arg1;
	}

	/**
	 * Takes effect the next time scheduleKeepAlive is called.
	 */
	static public long setHeartbeatInterval(PushService arg0, long arg1) {
		return arg0.heartbeatInterval = arg1;
	}

	static public String buildRequestFor(PushService arg0, int arg1) {
		return arg0.buildRequestUrl(arg1);
	}

	static public String setPendingMessage(PushService arg0, String arg1) {
		return arg0.pendingMessage = arg1;
	}

	static public boolean checkNetwork(PushService arg0) {
		return arg0.isNetworkConnected();
	}

	/**
	 * Setting true lets the next RECONNECT intent or triggerReconnect restart the thread.
	 */
	static public boolean setThreadError(PushService arg0, boolean arg1) {
		return arg0.threadError = arg1;
	}

	static public int setUserId(PushService arg0, int arg1) {
		return arg0.userId = arg1;
	}

	static public long setStartTime(PushService arg0, long arg1) {
		return arg0.startTime = arg1;
	}

	static public String setUpdateVersion(PushService arg0, String arg1) {
		return arg0.updateVersion = arg1;
	}

	/**
	 * Unlike the RECONNECT intent, this doesn't check the network first.
	 */
	static public void triggerReconnect(PushService arg0) {
		arg0.reconnectIfNecessary2();
	}

	static public int setNewMessageCount(PushService arg0, int arg1) {
		return arg0.newMessageCount = arg1;
	}

	static public String getPendingMessage(PushService arg0) {
		return arg0.pendingMessage;
	}

	static public String setUpdateUrl(PushService arg0, String arg1) {
		return arg0.updateUrl = arg1;
	}

	static public void doNothing1() {
		return;
	}

	static public int setVenueId(PushService arg0, int arg1) {
		return arg0.venueId = arg1;
	}

	static public void doNothing2() {
	return;
	}

	static public long getStartTime(PushService arg0) {
		return arg0.startTime;
	}

	static public String setNickName(PushService arg0, String arg1) {
		return arg0.nickName = arg1;
	}

	static public int getServerPort(PushService arg0) {
		return arg0.serverPort;
	}

	static public String getPushToken(PushService arg0) {
		return arg0.pushToken;
	}

	static public String setVenueName(PushService arg0, String arg1) {
		return arg0.venueName = arg1;
	}

	static public String setWebUrl(PushService arg0, String arg1) {
		return arg0.webUrl = arg1;
	}

	static public SharedPreferences getSharedPrefs(PushService arg0) {
		return arg0.sharedPrefs;
	}

	static public boolean isThreadError(PushService arg0) {
		return arg0.threadError;
	}

	/**
	 * Calls only stopConnection, so it doesn't stop the push thread, the keep-alive alarm or the
	 * service itself.
	 */
	static public void requestStop(PushService arg0) {
		arg0.stopConnection();
	}

}
