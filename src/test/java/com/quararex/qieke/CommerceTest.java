package com.quararex.qieke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.quararex.qieke.widget.CustomTabHost;
import com.quararex.qieke.widget.CustomTabTitleBarWidget;
import com.quararex.uvanmobile.R;
import com.zaltedex.smk.ICheckoutCallback;
import com.zaltedex.smk.ISFTCheckout;
import com.zaltedex.smk.SMKHelper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pl.polidea.coverflow.CoverFlow;
import unnamed.QKApiUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The EVENT tab, group-buy order and pay (with the payment gate), malls
 * and brands. Each test has a user of its own, so that orders and follows touch no one else.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommerceTest {
	@BeforeClass
	public static void server() throws Exception {
		StandIn.server();
	}

	@Test
	public void eventTabListsEventsAndEachOpensItsScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PageEventEntry events = tab(start(), "EVENT", PageEventEntry.class);
		CoverFlow flow = (CoverFlow) events.findViewById(R.id.event_entry_coverflow);
		assertEquals(4, flow.getAdapter().getCount());
		// The seed's events: a mall's, a brand's, a group-buy special's and a plain web one.
		Class<?>[] opens = {PageMall.class, PageBrandDetail.class, PageGroupbuyDetail.class, PageWebView.class};
		String[] shows = {"Raffles City", "Starbucks", "Grand Cinema", null};
		for (int i = 0; i < opens.length; i++) {
			flow.performItemClick(null, i, i);
			Activity a = StandIn.follow(app, opens[i].asSubclass(Activity.class));
			StandIn.locate(31.2329, 121.476);
			StandIn.settle();
			if (shows[i] != null)
				assertTrue(shows[i], text(a, "event" + i).contains(shows[i] + "\n"));
		}
	}

	@Test
	public void groupBuyOrderOfTwoIsCreatedAndStaysUnpaid() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PagePayDetail pay = order(app, start());
		assertTrue(text(pay, "pay").contains("\uffe579.0\n2\n\uffe5158.0\n13800000009\nAmount to pay: 158.0\n"));

		// Not installed: the payment stand-in leaves the order as it is.
		pay.findViewById(R.id.page_pay_detail_order_btn).performClick();
		StandIn.settle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(text(pay, "pay-unpaid").contains("Amount to pay: 158.0\nPay\n"));
		// The order as the server keeps it, asked with the program's own request.
		String kept = read(QKApiUtil.getOrderUrl(PagePayDetail.getPayItem(pay).orderId, "", ""));
		assertTrue(kept, kept.contains("\"amount\":2,") && kept.contains("\"tPrice\":158,") && kept.contains("\"status\":0,"));
	}

	@Test
	public void paymentAppAnswerAloneNeverReachesPaySuccess() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PagePayDetail pay = order(app, start());
		// A payment app that says "paid"; the server still holds the order unpaid.
		paymentApp(app, () -> {
		});
		pay.findViewById(R.id.page_pay_detail_order_btn).performClick();
		// It waits for the server's order state (while "checking"), then gives up.
		AlertDialog failed = null;
		for (int i = 0; i < 60 && (failed == null || failed instanceof ProgressDialog); i++) {
			StandIn.settle();
			failed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals(pay.getString(R.string.page_order_pay_error), shadowOf(failed).getMessage().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(pay.isFinishing());
	}

	/** The payment app pays and the server holds the order paid (the payment's notice): success, and the orders. */
	@Test
	public void paidOrderShowsPaySuccessThenTheOrders() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PagePayDetail pay = order(app, start());
		int orderId = PagePayDetail.getPayItem(pay).orderId;
		paymentApp(app, () -> {
			Object store = ReflectionHelpers.callInstanceMethod(System.getProperties().get("standin.server"), "store");
			ReflectionHelpers.setField(((java.util.Map<?, ?>) ReflectionHelpers.getField(store, "orders")).get(orderId), "status", 1);
		});
		pay.findViewById(R.id.page_pay_detail_order_btn).performClick();
		for (int i = 0; i < 30 && !pay.isFinishing(); i++)
			StandIn.settle();
		PagePaySuccess done = StandIn.follow(app, PagePaySuccess.class);
		assertTrue(text(done, "pay-success").contains("Grand Cinema: Movie Set for Two\nQuantity: 2\nTotal: 158.0\n"));
		done.findViewById(R.id.page_pay_success_order_detail_btn).performClick();
		// the page goes with the session: it lists the order
		String orders = shadowOf(StandIn.follow(app, PageWebView.class).webView).getLastLoadedUrl();
		assertTrue(orders, read(orders).contains("My orders (1)"));
	}

	/** The group buy's "Report a problem" row opens the report, which names the special and its venue. */
	@Test
	public void groupBuyProblemReportReachesTheServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CoverFlow flow = (CoverFlow) tab(start(), "EVENT", PageEventEntry.class).findViewById(R.id.event_entry_coverflow);
		flow.performItemClick(null, 2, 2);
		click(StandIn.follow(app, PageGroupbuyDetail.class), app.getString(R.string.page_special_feedback_btn));
		PageSpecialFeedback report = StandIn.follow(app, PageSpecialFeedback.class);
		report.findViewById(R.id.option_out_of_date_rb).performClick();
		report.findViewById(R.id.page_special_feedback_commit_btn).performClick();
		StandIn.settle();
		assertTrue(report.isFinishing());
		java.util.Map<?, ?> sent = null;
		Object store = ReflectionHelpers.callInstanceMethod(System.getProperties().get("standin.server"), "store");
		for (Object o : new java.util.ArrayList<>((java.util.List<?>) ReflectionHelpers.getField(store, "reports")))
			if ("reportErrorSpecial".equals(((java.util.Map<?, ?>) o).get("do")))
				sent = (java.util.Map<?, ?>) o;
		assertEquals("4", sent.get("specialID"));
		assertEquals("8", sent.get("poiID"));
	}

	@Test
	public void mallShowsShopsAndTheirSpecialsAndSearchFindsShop() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PageMainTabGroup tabs = start();
		click(tab(tabs, "CHECKIN", PageVenueList.class), "Raffles City");
		PageMall mall = StandIn.follow(app, PageMall.class);
		assertTrue(text(mall, "mall").contains("3\nStarbucks (Raffles City)\nStarbucks: Latte Buy One Get One Free\n"
				+ "Xiao Nan Guo (Raffles City)\nXiao Nan Guo: Free Dessert for 3 Check-ins\nMore\n"));
		// the first rows of the shops' specials; "More" lists them all
		click(mall, "More");
		assertTrue(text(StandIn.follow(app, PageSpecialsInMall.class), "mall-specials").contains("Uniqlo: 10% Off New Summer Items"));

		click(mall, "3");
		PagePOIListInMall shops = StandIn.follow(app, PagePOIListInMall.class);
		assertTrue(text(shops, "mall-shops").contains("Xiao Nan Guo (Raffles City)\n"));
		// The menu's search opens the system search; its answer is the search intent below.
		shadowOf(shops).clickMenuItem(9);
		Bundle appData = new Bundle();
		appData.putInt("venue_id", PageMall.getVenueId(mall));
		Intent search = new Intent(Intent.ACTION_SEARCH).setClass(app, PagePOISearchInMall.class)
				.putExtra(SearchManager.QUERY, "uniqlo").putExtra(SearchManager.APP_DATA, appData);
		PagePOISearchInMall found = Robolectric.buildActivity(PagePOISearchInMall.class, search).setup().get();
		StandIn.settle();
		String result = text(found, "mall-search");
		assertTrue(result.contains("Uniqlo (Raffles City)\n"));
		assertFalse(result.contains("Starbucks"));
	}

	@Test
	public void followedMallAndBrandListUnderMyAttentionTillUnfollowed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PageMainTabGroup tabs = start();
		CoverFlow flow = (CoverFlow) tab(tabs, "EVENT", PageEventEntry.class).findViewById(R.id.event_entry_coverflow);
		flow.performItemClick(null, 0, 0);
		PageMall mall = StandIn.follow(app, PageMall.class);
		click(mall, "Follow");
		assertTrue(text(mall, "mall-followed").contains("Unfollow\n"));
		flow.performItemClick(null, 1, 1);
		PageBrandDetail brand = StandIn.follow(app, PageBrandDetail.class);
		StandIn.locate(31.2329, 121.476);
		StandIn.settle();
		brand.findViewById(R.id.page_brand_detail_info_attend).performClick();
		StandIn.settle();
		assertTrue(text(brand, "brand-followed").contains("Starbucks\nFollowing\n"));

		PageMe me = tab(tabs, "ME", PageMe.class);
		me.findViewById(R.id.page_me_attend_mall).performClick();
		PageMyAttention att = StandIn.follow(app, PageMyAttention.class);
		assertTrue(text(att, "attention-brands").contains("Starbucks\n"));
		View mallTab = ((CustomTabTitleBarWidget) att.findViewById(R.id.two_tab_titlebar)).getTabWidget().getChildAt(1);
		mallTab.performClick();
		StandIn.settle();
		assertTrue(text(att, "attention-malls").contains("Raffles City\n"));

		click(att, "Details");
		click(StandIn.follow(app, PageMall.class), "Unfollow");
		brand.findViewById(R.id.page_brand_detail_info_attend).performClick();
		StandIn.settle();
		me.findViewById(R.id.page_me_attend_mall).performClick();
		att = StandIn.follow(app, PageMyAttention.class);
		assertFalse(text(att, "attention-brands-none").contains("Starbucks"));
		mallTab = ((CustomTabTitleBarWidget) att.findViewById(R.id.two_tab_titlebar)).getTabWidget().getChildAt(1);
		mallTab.performClick();
		StandIn.settle();
		assertFalse(text(att, "attention-malls-none").contains("Raffles City"));
	}

	@Test
	public void brandOpensWithItsVenuesAndTheirMap() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CoverFlow flow = (CoverFlow) tab(start(), "EVENT", PageEventEntry.class).findViewById(R.id.event_entry_coverflow);
		flow.performItemClick(null, 1, 1);
		PageBrandDetail brand = StandIn.follow(app, PageBrandDetail.class);
		StandIn.locate(31.2329, 121.476);
		StandIn.settle();
		// The nearest three, and "More" for the fourth.
		assertTrue(text(brand, "brand").contains("Starbucks (Raffles City)\n"));
		click(brand, "More");
		PageBrandPoisList pois = StandIn.follow(app, PageBrandPoisList.class);
		StandIn.locate(31.2329, 121.476);
		StandIn.settle();
		assertTrue(text(pois, "brand-pois").contains("Starbucks (Jing'an Temple)\n"));
		pois.findViewById(R.id.widget_custom_sub_titlebar_right_btn).performClick();
		PageNearbyPOIBDMap map = StandIn.follow(app, PageNearbyPOIBDMap.class);
		text(map, "brand-map");
		int items = 0;
		for (Overlay o : ((MapView) map.findViewById(R.id.page_search_bd_map_mapview)).getOverlays())
			if (o instanceof ItemizedOverlay)
				items += ((ItemizedOverlay<?>) o).size();
		// The four venues and the user.
		assertEquals(5, items);
	}

	/**
	 * From the EVENT tab to the group-buy special, its order form (the phone number's checks on
	 * the way) and the pay screen of an order of 2.
	 */
	private static PagePayDetail order(Application app, PageMainTabGroup tabs) throws Exception {
		CoverFlow flow = (CoverFlow) tab(tabs, "EVENT", PageEventEntry.class).findViewById(R.id.event_entry_coverflow);
		flow.performItemClick(null, 2, 2);
		PageGroupbuyDetail detail = StandIn.follow(app, PageGroupbuyDetail.class);
		// The seed's group buy ends in 14 days: the time left, not its end date.
		String left = ((TextView) detail.findViewById(R.id.page_groupbuy_detail_time)).getText().toString();
		assertTrue(left, left.startsWith("Time left: 13 d "));
		detail.findViewById(R.id.page_groupbuy_detail_buy).performClick();
		PageCreateOrder order = StandIn.follow(app, PageCreateOrder.class);
		order.findViewById(R.id.page_create_order_add_count_btn).performClick();
		TextView phone = (TextView) order.findViewById(R.id.page_create_order_phone_num_et);
		View submit = order.findViewById(R.id.page_create_order_order_btn);
		submit.performClick();
		StandIn.settle();
		assertEquals(order.getString(R.string.page_order_detail_phone_num_empty), ShadowToast.getTextOfLatestToast());
		phone.setText("1380000000");
		submit.performClick();
		StandIn.settle();
		assertEquals(order.getString(R.string.page_order_detail_phone_num_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		phone.setText("13800000009");
		assertTrue(text(order, "order").contains("\uffe579.0\nFewer\n2\nMore\n\uffe5158.0\n"));
		submit.performClick();
		StandIn.settle();
		return StandIn.follow(app, PagePayDetail.class);
	}

	/**
	 * A payment app on the device that answers "paid" after the given step. (The stand-in keeps
	 * the context of the test that first asked; this test has a new one.)
	 */
	private static void paymentApp(Application app, Runnable pays) {
		ReflectionHelpers.setStaticField(SMKHelper.class, "instance", null);
		ComponentName smk = new ComponentName("com.zaltedex.smk", "com.zaltedex.smk.CheckoutService");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(smk);
		shadowOf(app.getPackageManager()).addIntentFilterForService(smk, new IntentFilter("com.zaltedex.smk.ISFTCheckout"));
		shadowOf(app).setComponentNameAndServiceForBindService(smk, new ISFTCheckout.Stub() {
			public String payOrder(String xml) {
				pays.run();
				return "{\"status\":\"OK\",\"result\":{\"transStatus\":\"01\"}}";
			}

			public void registerCallback(ICheckoutCallback cb) {
			}

			public void unregisterCallback(ICheckoutCallback cb) {
			}
		});
	}

	/** A new user of its own (registered on the stand-in), logged in, in the main tabs. */
	private static PageMainTabGroup start() throws Exception {
		String email = "shopper" + System.nanoTime() + "@mail.example";
		String q = "do=regSiteUser&pwd=123456&name=" + email + "&nickName=shopper" + System.nanoTime() % 1000000;
		read("http://api.checkin.example/?" + q);
		StandIn.locate(31.2329, 121.476);
		StandIn.logIn(email, "123456");
		return StandIn.mainTabs();
	}

	/** Switches to a tab as the user does and returns its page. */
	private static <T extends Activity> T tab(PageMainTabGroup tabs, String tag, Class<T> c) {
		((CustomTabHost) tabs.findViewById(R.id.tabs)).getTabView(tag).performClick();
		StandIn.locate(31.2329, 121.476);
		StandIn.settle();
		return c.cast(tabs.getLocalActivityManager().getCurrentActivity());
	}

	/** Clicks the shown text as the user does: the nearest clickable view or list row around it. */
	private static void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null)
			throw new AssertionError("not shown: " + text);
		for (; v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				break;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int at = list.getPositionForView(v);
				list.performItemClick(v, at, list.getItemIdAtPosition(at));
				break;
			}
		}
		StandIn.settle();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static String text(Activity a, String name) throws Exception {
		return StandIn.capture(a, new File("target/screens/commerce-" + name + ".png"));
	}
}
