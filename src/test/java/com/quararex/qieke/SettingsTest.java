package com.quararex.qieke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.SearchRecentSuggestions;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.qieke.providers.VenueSearchProvider;
import com.quararex.qieke.widget.CustomTabHost;
import com.quararex.uvanmobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ImageRequestManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, phone binding, feedback, share, update, web pages and deep links,
 * each from the program's start with the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	@BeforeClass
	public static void server() throws Exception {
		StandIn.server();
	}

	@Test
	public void settingsAreKeptAfterRestart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// free storage, else each start clears the cache where the sound settings are kept
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		newUser();
		PageSettings settings = openSettings(StandIn.mainTabs());
		System.out.println("== settings\n" + StandIn.capture(settings, new File("target/screens/settings.png")));
		settings.findViewById(R.id.setting_image).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(1);
		StandIn.settle();
		String level = app.getResources().getStringArray(R.array.image_size_item)[1];
		assertEquals(level, ((TextView) settings.findViewById(R.id.setting_image_text)).getText().toString());
		settings.findViewById(R.id.setting_sound).performClick();
		PageSoundSetting sound = StandIn.follow(app, PageSoundSetting.class);
		sound.findViewById(R.id.sound_setting_mute).performClick();
		sound.finish();

		settings = openSettings(StandIn.mainTabs());
		assertEquals(level, ((TextView) settings.findViewById(R.id.setting_image_text)).getText().toString());
		settings.findViewById(R.id.setting_sound).performClick();
		sound = StandIn.follow(app, PageSoundSetting.class);
		assertTrue(((CheckBox) sound.findViewById(R.id.sound_setting_mute_checkbox)).isChecked());
		assertFalse(((CheckBox) sound.findViewById(R.id.sound_setting_vibrate_checkbox)).isChecked());
	}

	@Test
	public void bindPhoneRefusesWrongCodeAndTakesTheServersCode() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Object user = newUser();
		PageSettings settings = openSettings(StandIn.mainTabs());
		settings.findViewById(R.id.setting_bind).performClick();
		PageBindPhone bind = StandIn.follow(app, PageBindPhone.class);
		String mobile = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
		PageBindPhone.getPhoneEdit(bind).setText(mobile);
		PageBindPhone.getGetCodeButton(bind).performClick();
		StandIn.settle();
		String code = (String) ((Map<?, ?>) field(store(), "bindCodes")).get(mobile);
		assertNotNull(code);

		PageBindPhone.getCodeEdit(bind).setText(code.equals("000000") ? "111111" : "000000");
		PageBindPhone.getCommitButton(bind).performClick();
		StandIn.settle();
		assertFalse(bind.isFinishing());
		assertEquals("", field(user, "mobile"));
		String refused = ShadowToast.getTextOfLatestToast();
		assertTrue(refused, refused != null && !refused.equals(app.getString(R.string.bindphone_title_success)));

		PageBindPhone.getCodeEdit(bind).setText(code);
		PageBindPhone.getCommitButton(bind).performClick();
		StandIn.settle();
		assertTrue(bind.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		assertEquals(mobile, field(user, "mobile"));
		shadowOf(settings).receiveResult(bind.getIntent(), Activity.RESULT_OK, null);
		assertEquals(app.getString(R.string.setting_bind_phone_body_done),
				((TextView) settings.findViewById(R.id.setting_bind_text)).getText().toString());
	}

	@Test
	public void bindPhoneShowsTheServersAnswerToABadNumber() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		newUser();
		PageSettings settings = openSettings(StandIn.mainTabs());
		settings.findViewById(R.id.setting_bind).performClick();
		PageBindPhone bind = StandIn.follow(app, PageBindPhone.class);
		assertFalse(PageBindPhone.getGetCodeButton(bind).isEnabled());
		PageBindPhone.getPhoneEdit(bind).setText("12345");
		PageBindPhone.getGetCodeButton(bind).performClick();
		StandIn.settle();
		// the server's answer is shown, and no code can be typed
		String error = ShadowToast.getTextOfLatestToast();
		assertTrue(error, error != null && !error.equals(app.getString(R.string.bindphone_input_validatecode)));
		assertFalse(PageBindPhone.getCodeEdit(bind).isEnabled());
	}

	@Test
	public void emptyFeedbackIsNotSent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		newUser();
		PageSettings settings = openSettings(StandIn.mainTabs());
		settings.findViewById(R.id.setting_feedback).performClick();
		PageFeedBack feedback = StandIn.follow(app, PageFeedBack.class);
		int sent = ((List<?>) field(store(), "reports")).size();
		PageFeedBack.getInputView(feedback).setText("   ");
		feedback.findViewById(R.id.page_feedback_send).performClick();
		StandIn.settle();
		assertFalse(feedback.isFinishing());
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals(sent, ((List<?>) field(store(), "reports")).size());
	}

	@Test
	public void feedbackWithAndWithoutPhotoReachesTheServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		newUser();
		PageMainTabGroup tabs = StandIn.mainTabs();
		PageSettings settings = openSettings(tabs);
		// a photo another test's screen left in this JVM's memory cache is no part of this start
		ImageRequestManager.getInstance().removeCacheEntry("INTENT_PARAM_IMGURL");
		settings.findViewById(R.id.setting_feedback).performClick();
		PageFeedBack feedback = StandIn.follow(app, PageFeedBack.class);
		String text = "settings feedback " + System.nanoTime();
		PageFeedBack.getInputView(feedback).setText(text);
		feedback.findViewById(R.id.page_feedback_send).performClick();
		StandIn.settle();
		assertTrue(feedback.isFinishing());
		Map<?, ?> report = lastReport("feedBack");
		assertEquals(text, report.get("content"));
		assertNull(report.get("photoID"));

		settings.findViewById(R.id.setting_feedback).performClick();
		ActivityController<PageFeedBack> c = Robolectric.buildActivity(PageFeedBack.class,
				shadowOf(app).getNextStartedActivity()).setup();
		feedback = c.get();
		nameNetworks(app); // the picked photo is scaled by the network type
		feedback.findViewById(R.id.page_feedback_photo).performClick();
		PagePhotoTranslucent photo = StandIn.follow(app, PagePhotoTranslucent.class);
		photo.findViewById(R.id.btnChooseFromLibrary).performClick();
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File jpeg = new File(app.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		StandIn.settle();
		assertTrue(photo.isFinishing());
		c.pause().resume();
		assertNotNull(PageFeedBack.getPhoto(feedback));
		text = "feedback with a photo " + System.nanoTime();
		PageFeedBack.getInputView(feedback).setText(text);
		feedback.findViewById(R.id.page_feedback_send).performClick();
		StandIn.settle();
		assertTrue(feedback.isFinishing());
		report = lastReport("feedBack");
		assertEquals(text, report.get("content"));
		assertNotNull(report.get("photoID"));
	}

	@Test
	public void webViewShowsTheServersPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		newUser();
		PageSettings settings = openSettings(StandIn.mainTabs());
		settings.findViewById(R.id.setting_help).performClick();
		PageWebView web = StandIn.follow(app, PageWebView.class);
		String url = shadowOf(web.webView).getLastLoadedUrl();
		assertTrue(url, url.contains("_a=help"));
		assertTrue(get(url).contains("Help"));
	}

	@Test
	public void clearSearchHistoryEmptiesTheVenueSuggestions() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		newUser();
		PageSettings settings = openSettings(StandIn.mainTabs());
		new SearchRecentSuggestions(app, VenueSearchProvider.authority, 1).saveRecentQuery("coffee", null);
		Uri suggestions = Uri.parse("content://" + VenueSearchProvider.authority + "/suggestions");
		for (int i = 0; i < 50 && count(app, suggestions) == 0; i++)
			Thread.sleep(50); // saved on a thread of its own
		assertEquals(1, count(app, suggestions));
		settings.findViewById(R.id.setting_clear_search_history).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.settle();
		assertEquals(0, count(app, suggestions));
		assertEquals(app.getString(R.string.setting_clean_search_history_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fullScreenAdIsShownOnceADayAndOpensItsPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		newUser();
		StandIn.mainTabs();
		// the tabs ask for the ad 3 s + 15 s after they open, and cache its image
		SharedPreferences prefs = ((QKApplication) app).getAppPrefs();
		for (int i = 0; i < 40 && ImageRequestManager.getInstance().getCacheEntry(prefs.getString("FULL_SCREEN_ADS_IMG_URL", null)) == null; i++) {
			Thread.sleep(1000);
			StandIn.settle();
		}
		String redirect = prefs.getString("FULL_SCREEN_ADS_REDIRECT_URL", null);
		assertNotNull(redirect);
		StandIn.mainTabs();
		PageFullScreenAds ads = StandIn.follow(app, PageFullScreenAds.class);
		ads.findViewById(R.id.page_fullscreen_ads_img).performClick();
		assertTrue(ads.isFinishing());
		PageWebView web = StandIn.follow(app, PageWebView.class);
		assertEquals(redirect, shadowOf(web.webView).getLastLoadedUrl());
		shadowOf(app).clearNextStartedActivities();
		StandIn.mainTabs();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void deepLinksOpenVenueSpecialAndUser() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		newUser();
		StandIn.mainTabs();
		PageVenue venue = link(app, "qieke://venue?id=2&name=Starbucks", PageVenue.class);
		assertEquals(2, venue.getIntent().getIntExtra("venue_id", 0));
		PageSpeDetailNew special = link(app, "qieke://special?id=1&tag=deal", PageSpeDetailNew.class);
		assertEquals(1, PageSpeDetailNew.getSpecials(special).get(0).specialId);
		PageOtherUser user = link(app, "qieke://user?id=2", PageOtherUser.class);
		assertEquals(2, user.getIntent().getIntExtra("USERID", 0));
	}

	@Test
	public void deepLinksOpenSpecialListsSmsAndPayment() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		newUser();
		StandIn.mainTabs();
		link(app, "qieke://speciallist?tag=favorite", PageMySpecial.class);
		link(app, "qieke://speciallist?tag=shared", PageFriendSpecial.class);
		PagePayDetail pay = link(app, "qieke://payto?type=zaltedex&id=7", PagePayDetail.class);
		assertEquals(7, pay.getIntent().getIntExtra("order_id", 0));
		Robolectric.buildActivity(PageBrowsable.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("qieke://sms?to=10086&body=hello"))).setup();
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("hello", sms.getStringExtra("sms_body"));
	}

	@Test
	public void shareHandsTheTextToTheSystemsSend() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		newUser();
		StandIn.mainTabs();
		// an app on the device that takes plain text
		ComponentName mail = StandIn.takesText("com.example.mail", "com.example.mail.Compose");

		PageSpeDetailNew special = link(app, "qieke://special?id=1&tag=deal", PageSpeDetailNew.class);
		special.findViewById(R.id.page_spe_bar_left_btn_ll).performClick();
		PageShare share = StandIn.follow(app, PageShare.class);
		ListView list = (ListView) share.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Intent send = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(mail, send.getComponent());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text != null && text.length() > 0);
		assertEquals(PageSpeDetailNew.getSpecialState(special).getShareContent(), text);
	}

	@Test
	public void changeLogShows() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		newUser();
		PageSettings settings = openSettings(StandIn.mainTabs());
		settings.findViewById(R.id.setting_history).performClick();
		PageChangeLog log = StandIn.follow(app, PageChangeLog.class);
		System.out.println("== change log\n" + StandIn.capture(log, new File("target/screens/changelog.png")));
		android.webkit.WebView web = (android.webkit.WebView) log.findViewById(R.id.page_changelog_webview);
		assertEquals("file:///android_asset/changelog-en.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void logoutReturnsToLogInEntry() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		newUser();
		PageMainTabGroup tabs = StandIn.mainTabs();
		PageSettings settings = openSettings(tabs);
		settings.findViewById(R.id.setting_logout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.settle();
		assertTrue(settings.isFinishing());
		shadowOf(tabs).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
		StandIn.settle();
		StandIn.follow(app, PageLoginEntry.class);
	}

	// ---- helpers

	/** Opens a deep link as the system does (the manifest picks the page) and follows it. */
	private static <T extends Activity> T link(Application app, String uri, Class<T> page) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		view.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
		assertEquals(PageBrowsable.class.getName(), target.activityInfo.name);
		PageBrowsable browsable = Robolectric.buildActivity(PageBrowsable.class, view).setup().get();
		assertTrue(browsable.isFinishing());
		return StandIn.follow(app, page);
	}

	private static int count(Application app, Uri uri) {
		try (android.database.Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
			return c.getCount();
		}
	}

	/** Names the device's networks as a phone does (Robolectric's carry no type names). */
	private static void nameNetworks(Application app) {
		for (NetworkInfo n : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			ReflectionHelpers.setField(n, "mTypeName", n.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
	}

	/** The page the web view would show: fetched from the stand-in by its URL. */
	static String get(String url) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		try (java.io.InputStream in = c.getInputStream()) {
			assertEquals(200, c.getResponseCode());
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** Opens the settings through the ME tab's title button. */
	static PageSettings openSettings(PageMainTabGroup tabs) {
		((CustomTabHost) tabs.findViewById(R.id.tabs)).getTabView("ME").performClick();
		StandIn.settle();
		tabs.findViewById(R.id.widget_custom_main_titlebar_right_btn_ll).performClick();
		return StandIn.follow(RuntimeEnvironment.getApplication(), PageSettings.class);
	}

	/** A new user on the stand-in (no phone bound), logged in through the program. */
	static Object newUser() throws Exception {
		Object st = store();
		String email = "settings" + System.nanoTime() + "@mail.example";
		Object u;
		synchronized (st) {
			Method m = st.getClass().getDeclaredMethod("newUser");
			m.setAccessible(true);
			u = m.invoke(st);
			set(u, "email", email);
			set(u, "password", "123456");
			set(u, "nickName", "set" + System.nanoTime() % 100000000);
		}
		StandIn.logIn(email, "123456");
		return u;
	}

	static Map<?, ?> lastReport(String action) throws Exception {
		List<?> reports = (List<?>) field(store(), "reports");
		synchronized (store()) {
			for (int i = reports.size() - 1; i >= 0; i--)
				if (action.equals(((Map<?, ?>) reports.get(i)).get("do")))
					return (Map<?, ?>) reports.get(i);
		}
		throw new AssertionError("no " + action + " on the server");
	}

	static Object store() throws Exception {
		Object s = StandIn.server();
		return s.getClass().getMethod("store").invoke(s);
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}
}
