package com.quararex.qieke;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.quararex.qieke.basetype.SpeType;
import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.js.AppSDK;
import com.quararex.recommend.parser.DownloadManager2;
import com.quararex.recommend.ui.DownloadActivity;
import com.quararex.recommend.ui.HtmlAppDetailActivity;
import com.quararex.recommend.ui.HtmlAppListActivity;
import com.quararex.uvanmobile.R;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SPECIAL tab's sort panel opens the list of apps from the
 * stand-in, an app opens its detail, and its download fetches the file and reports its progress.
 * Robolectric runs no JavaScript, so the tests call the page's bridge (AppSDK) as its script does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendTest {
	@BeforeClass
	public static void server() throws Exception {
		StandIn.server();
	}

	/**
	 * Robolectric keeps static fields from test to test, where the program has one process per
	 * application: its singletons (holding the application and the downloads) start anew.
	 */
	@Before
	public void newProcess() throws Exception {
		if (RecommendConfig.getInstance().getDatabase() != null)
			RecommendConfig.getInstance().getDatabase().close();
		for (Class<?> c : new Class<?>[] {RecommendConfig.class, DownloadManager2.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@Test
	public void sortPanelOpensListDetailAndDownload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		network(ConnectivityManager.TYPE_WIFI);
		StandIn.logIn("xiaoming@mail.example", "123456");
		PageMainTabGroup tabs = StandIn.mainTabs();

		// the title bar's sort button: the first tap loads the sort types, the next opens the panel
		View sortButton = tabs.findViewById(R.id.widget_custom_main_titlebar_left_btn_ll);
		sortButton.performClick();
		StandIn.settle();
		sortButton.performClick();
		StandIn.settle();
		// its "app recommend" row (icon -100) opens the list page
		ListView sort = (ListView) tabs.findViewById(R.id.page_spe_sort_listview);
		int row = -1;
		for (int i = 0; i < sort.getAdapter().getCount(); i++)
			if (sort.getAdapter().getItem(i) instanceof SpeType && ((SpeType) sort.getAdapter().getItem(i)).icon == -100)
				row = i;
		assertTrue("no app recommend row", row >= 0);
		sort.getAdapter().getView(row, null, sort).findViewById(R.id.item_sort_parent_ll).performClick();
		StandIn.settle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(HtmlAppListActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<HtmlAppListActivity> shown = Robolectric.buildActivity(HtmlAppListActivity.class, next).setup();
		StandIn.settle();
		HtmlAppListActivity list = shown.get();
		AppSDK sdk = bridge(list);
		JSONObject data = new JSONObject(sdk.getListData());
		JSONObject first = data.getJSONArray("topData").getJSONObject(0);
		assertEquals("City Map", first.getString("appName"));
		assertEquals(2, data.getJSONArray("topData").length() + data.getJSONArray("others").length());
		sdk.onListReady();

		// an app opens its detail
		String id = first.getString("appid");
		sdk.openDetail(id, first.getString("appName"), "list");
		HtmlAppDetailActivity detail = StandIn.follow(app, HtmlAppDetailActivity.class);
		AppSDK page = bridge(detail);
		JSONObject a = new JSONObject(page.getDetailData(id)).getJSONObject("AppDataDetail");
		assertEquals(id, a.getString("appid"));
		assertEquals("City maps you can download for offline use.", a.getString("appDesc"));
		assertEquals(1, page.notifyStatus(id, 3)); // the button shows "Download"

		// its download fetches the file; the downloads page (the list's tab) shows its progress
		page.downloadApk(id, 2);
		StandIn.settle();
		detail.finish();
		shown.pause().resume(); // back on the list
		button(list.getWindow().getDecorView(), "Downloads(1)").performClick();
		DownloadActivity downloads = StandIn.follow(app, DownloadActivity.class);
		String text = "";
		for (int i = 0; i < 20 && !text.contains("Downloaded"); i++) {
			StandIn.settle();
			text = StandIn.capture(downloads, new File("target/screens/recommend-downloads.png"));
		}
		System.out.println("== downloads\n" + text);
		assertTrue(text.contains("City Map\nDownloaded, tap to install"));
		assertEquals("Downloaded, tap to install", notice(id));

		// tapping it again hands the file to the installer
		page.downloadApk(id, 2);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void onMobileNetworkDownloadWaitsForConsent() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		HtmlAppListActivity list = Robolectric.buildActivity(HtmlAppListActivity.class).setup().get();
		AppSDK sdk = bridge(list);
		String id = new JSONObject(sdk.getListData()).getJSONArray("others").getJSONObject(0).getString("appid");
		sdk.downloadApk(id, 1);
		StandIn.settle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前网络不是WiFi，确定要下载吗", shadowOf(ask).getMessage().toString());
		assertEquals(1, sdk.notifyStatus(id, 3)); // not started: still "Download"
		assertNull(notice(id));

		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 20 && !"Downloaded, tap to install".equals(notice(id)); i++)
			StandIn.settle();
		assertEquals("Downloaded, tap to install", notice(id));
	}

	@Test
	public void offlineOnlyKnownAppsOpenTheirDetail() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		network(ConnectivityManager.TYPE_WIFI);
		HtmlAppListActivity list = Robolectric.buildActivity(HtmlAppListActivity.class).setup().get();
		AppSDK sdk = bridge(list);
		String id = new JSONObject(sdk.getListData()).getJSONArray("topData").getJSONObject(0).getString("appid");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		sdk.openDetail("9999", "Unknown", "list");
		StandIn.settle();
		assertEquals("没有检测到网络连接", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		sdk.openDetail(id, "City Map", "list");
		assertEquals(id, shadowOf(app).getNextStartedActivity().getStringExtra("appid"));
	}

	/** The text of the app's download notice, null when there is none. */
	private static String notice(String id) {
		Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id.hashCode());
		return n == null ? null : String.valueOf(shadowOf(n).getContentText());
	}

	private static Button button(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text))
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	/** The bridge that the page's web view hands its script as "AppSDK". */
	private static AppSDK bridge(android.app.Activity page) {
		return (AppSDK) shadowOf(find(page.getWindow().getDecorView())).getJavascriptInterface("AppSDK");
	}

	private static WebView find(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = find(((ViewGroup) v).getChildAt(i));
				if (w != null)
					return w;
			}
		return null;
	}
}
