package com.quararex.qieke;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.TextView;

import com.quararex.qieke.push.PushService;
import com.quararex.uvanmobile.R;

import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push service from the main tabs and from boot, its notifications, and the
 * background location log that its alarm uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@BeforeClass
	public static void server() throws Exception {
		StandIn.server();
	}

	@Test
	public void pushConnectsAfterLogInAndItsMessageOpensTheScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int id = newUser();
		StandIn.mainTabs();
		ServiceController<PushService> service = startedService(app);
		waitUntil(() -> online(id));

		Map<String, Object> msg = new LinkedHashMap<>();
		msg.put("pt", 11);
		msg.put("msg", "push test " + id);
		msg.put("id", 1);
		push(id, msg);
		Notification n = waitForNotification(app, "push test " + id);
		n.contentIntent.send();
		PageOtherUser other = StandIn.follow(app, PageOtherUser.class);
		assertEquals(1, other.getIntent().getIntExtra("USERID", 0));
		service.destroy();
	}

	@Test
	public void bootStartsThePushServiceOnlyWhenLoggedIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		newUser();
		PageMainTabGroup tabs = StandIn.mainTabs();
		ServiceController<PushService> service = startedService(app);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		StandIn.settle();
		serviceIntent(app, "QIEKE.START");

		PageSettings settings = SettingsTest.openSettings(tabs);
		settings.findViewById(R.id.setting_logout).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.settle();
		serviceIntent(app, "QIEKE.STOP");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		StandIn.settle();
		serviceIntent(app, "QIEKE.STOP");
		service.destroy();
	}

	@Test
	public void pushSwitchedOffInSettingsKeepsTheServiceOff() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000); // room for the cache
		int id = newUser();
		PageSettings settings = SettingsTest.openSettings(StandIn.mainTabs());
		ServiceController<PushService> service = startedService(app);
		waitUntil(() -> online(id));
		settings.findViewById(R.id.setting_push).performClick();
		PagePushSetting push = StandIn.follow(app, PagePushSetting.class);
		String url = shadowOf(PagePushSetting.getWebView(push)).getLastLoadedUrl();
		assertTrue(url, url.contains("_a=pushHtml"));
		assertTrue(SettingsTest.get(url).contains("Push settings"));
		push.findViewById(R.id.page_push_setting_lock).performClick();
		assertTrue(PagePushSetting.getPushCheckBox(push).isChecked());

		StandIn.mainTabs();
		service.withIntent(serviceIntent(app, "QIEKE.STOP")).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		waitUntil(() -> !online(id));
		push.findViewById(R.id.page_push_setting_lock).performClick(); // on again, for the tests after
	}

	@Test
	public void newerVersionIsOfferedAndPageDownloadFetchesIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Map<String, Object> config = (Map<String, Object>) SettingsTest.field(SettingsTest.store(), "config");
		Object version = config.put("version", "9.9");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // downloads go to the SD card
		try {
			newUser();
			StandIn.mainTabs();
			AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertTrue(String.valueOf(shadowOf(offer).getTitle()).contains("9.9"));
			offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			StandIn.settle();
			String apk = lastDownload(app);
			assertTrue(apk, apk.endsWith("Qieke_android_9.9.apk"));

			// the push side tells of the update too: its notification opens PageDownload
			ServiceController<PushService> service = startedService(app);
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			waitUntil(() -> shadowOf(nm).getNotification(100) != null);
			shadowOf(nm).getNotification(100).contentIntent.send();
			PageDownload download = StandIn.follow(app, PageDownload.class);
			assertTrue(((TextView) download.findViewById(R.id.tx_download_confirm)).getText().toString().contains("9.9"));
			download.findViewById(R.id.bt_confirm).performClick();
			waitUntil(() -> countDownloads(app) == 2);
			assertEquals(apk, lastDownload(app));
			assertTrue(SettingsTest.get(apk).length() > 0);
			service.destroy();
		} finally {
			config.put("version", version);
		}
	}

	@Test
	public void webPushOpensThePageAndItsLinksOpenTheirScreens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int id = newUser();
		StandIn.mainTabs();
		ServiceController<PushService> service = startedService(app);
		waitUntil(() -> online(id));
		Map<String, Object> msg = new LinkedHashMap<>();
		msg.put("pt", 20);
		msg.put("msg", "web push " + id);
		msg.put("url", "http://web.checkin.example/?_c=touch&_a=act&id=1");
		push(id, msg);
		waitForNotification(app, "web push " + id).contentIntent.send();
		PageWebView web = StandIn.follow(app, PageWebView.class);
		String url = shadowOf(web.webView).getLastLoadedUrl();
		String page = SettingsTest.get(url);
		Matcher link = Pattern.compile("href=\"([^\"]*_a=poi[^\"]*)\"").matcher(page);
		assertTrue(page, link.find());
		String target = URI.create(url).resolve(link.group(1).replace("&amp;", "&")).toString();
		assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, target));
		PageVenue venue = StandIn.follow(app, PageVenue.class);
		assertEquals(1, venue.getIntent().getIntExtra("venue_id", 0));
		service.destroy();
	}

	@Test
	public void locationLogReachesTheServerWhenItsAlarmFires() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences location = app.getSharedPreferences("Location", 0);
		// the server's collection window: all day
		Map<String, Object> window = (Map<String, Object>) ((Map<?, ?>) SettingsTest.field(SettingsTest.store(), "config")).get("locLog");
		Object start = window.put("start_time", 0), end = window.put("end_time", 0);
		try {
			int before = reports("loclogapi");
			fireLocationAlarm(app); // the first alarm only sets the day's upload time
			StandIn.settle();
			assertTrue(location.getLong("next_upload_time", 0) > System.currentTimeMillis());
			assertEquals(before, reports("loclogapi"));
			// a day passes (the app reads the wall clock, which a test can't move)
			location.edit().putLong("next_upload_time", System.currentTimeMillis() - 1).commit();
			fireLocationAlarm(app);
			waitUntil(() -> reports("loclogapi") == before + 1);
			assertEquals(0, SettingsTest.lastReport("loclogapi").get("records"));

			// the screen goes off: the tracker takes a GPS fix with the Wi-Fi around
			WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
			ScanResult ap = new ScanResult();
			ap.BSSID = "00:11:22:33:44:55";
			ap.SSID = "standin";
			ap.level = -50;
			ap.frequency = 2412;
			shadowOf(wifi).setScanResults(Collections.singletonList(ap));
			LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
			app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			StandIn.settle();
			Thread.sleep(5500);
			StandIn.settle();
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(31.2283);
			fix.setLongitude(121.4755);
			fix.setAccuracy(20);
			fix.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(fix);
			StandIn.settle();

			location.edit().putLong("next_upload_time", System.currentTimeMillis() - 1).commit(); // a day passes
			fireLocationAlarm(app);
			waitUntil(() -> reports("loclogapi") == before + 2);
			assertEquals(1, SettingsTest.lastReport("loclogapi").get("records"));
		} finally {
			window.put("start_time", start);
			window.put("end_time", end);
		}
	}

	// ---- helpers

	private static void fireLocationAlarm(Application app) throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
			if (a.operation != null && "action_alarm_clock".equals(shadowOf(a.operation).getSavedIntent().getAction()))
				alarm = a;
		assertNotNull("no location alarm", alarm);
		alarm.operation.send();
	}

	private static int countDownloads(Application app) {
		return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
	}

	/** The address of the last download handed to the system's download manager. */
	private static String lastDownload(Application app) {
		ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		String last = null;
		for (long i = 0; i <= dm.getRequestCount() + 1; i++)
			if (dm.getRequest(i) != null)
				last = shadowOf(dm.getRequest(i)).getUri().toString();
		return last;
	}

	/** The next intent the program sent to the push service, after checking its action. */
	private static Intent serviceIntent(Application app, String action) {
		Intent next = shadowOf(app).getNextStartedService();
		while (next != null && !PushService.class.getName().equals(next.getComponent().getClassName()))
			next = shadowOf(app).getNextStartedService();
		assertNotNull("push service not started", next);
		assertEquals(action, next.getAction());
		return next;
	}

	/** Creates and starts the push service as the system does for the program's start intent. */
	private static ServiceController<PushService> startedService(Application app) {
		ServiceController<PushService> s = Robolectric.buildService(PushService.class, serviceIntent(app, "QIEKE.START"))
				.create().startCommand(0, 1);
		StandIn.settle();
		return s;
	}

	private static Notification waitForNotification(Application app, String text) throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 100; i++) {
			for (Notification n : shadowOf(nm).getAllNotifications())
				if (text.equals(String.valueOf(n.tickerText)))
					return n;
			StandIn.settle();
		}
		throw new AssertionError("no notification " + text);
	}

	interface Check {
		boolean ok() throws Exception;
	}

	private static void waitUntil(Check c) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (c.ok())
				return;
			Thread.sleep(100);
			StandIn.settle();
		}
		throw new AssertionError("timed out");
	}

	private static int newUser() throws Exception {
		Object u = SettingsTest.newUser();
		return (Integer) SettingsTest.field(u, "id");
	}

	private static Object pushSide() throws Exception {
		Object s = StandIn.server();
		return s.getClass().getMethod("push").invoke(s);
	}

	private static boolean online(int id) throws Exception {
		Object p = pushSide();
		return (Boolean) p.getClass().getMethod("isOnline", int.class).invoke(p, id);
	}

	private static void push(int id, Map<String, Object> msg) throws Exception {
		Object p = pushSide();
		p.getClass().getMethod("send", int.class, Map.class).invoke(p, id, msg);
	}

	private static int reports(String action) throws Exception {
		List<?> reports = (List<?>) SettingsTest.field(SettingsTest.store(), "reports");
		int n = 0;
		synchronized (SettingsTest.store()) {
			for (Object r : reports)
				if (action.equals(((Map<?, ?>) r).get("do")))
					n++;
		}
		return n;
	}
}
