package com.quararex.qieke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.Overlay;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.widget.CustomTabHost;
import com.quararex.uvanmobile.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SPECIAL tab (nearby specials, sort panel, notices, map), a special's detail and
 * its actions (use, collect, email, share, error report), special search, my and friends' specials.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpecialTest {
	private static final double[] RAFFLES = {31.2329, 121.476};
	private static final double[] KTV = {31.228, 121.464};

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		StandIn.server();
	}

	/** A new process has no fix yet (the program keeps the last one in a static). */
	@Before
	public void noFixYet() {
		QKLocation.updateLastKnown(null);
	}

	@Test
	public void tabListsTheSpecialsNearTheDevice() throws Exception {
		PageMainTabGroup tabs = tabs("xiaoming@mail.example");
		PageSpecialEntry entry = entry(tabs, KTV);
		List<String> titles = titles(PageSpecialEntry.getSpecialList(entry));
		assertEquals("Cashbox KTV: 20% Off 3 Hours of Singing", titles.get(0));
		assertFalse(titles.contains("Shen Da Cheng: Green Rice Ball Deal"));
		String shown = StandIn.capture(entry, new File("target/screens/special-entry.png"));
		assertTrue(shown, shown.contains("Cashbox KTV: 20% Off 3 Hours of Singing"));
	}

	@Test
	public void sortPanelCategoryNarrowsTheList() throws Exception {
		PageMainTabGroup tabs = tabs("xiaoming@mail.example");
		PageSpecialEntry entry = entry(tabs, RAFFLES);
		int all = PageSpecialEntry.getLoadedCount(entry);
		sortPanel(tabs);
		touch(tabs, "Food");
		touch(tabs, "Coffee");
		until(() -> PageSpecialEntry.getLoadedCount(entry) < all);
		assertEquals(List.of("Starbucks: Latte Buy One Get One Free"), titles(PageSpecialEntry.getSpecialList(entry)));
		assertEquals("Coffee", ((TextView) tabs.findViewById(R.id.widget_custom_main_titlebar_left_btn_tv)).getText().toString());
	}

	@Test
	public void specialOpensItsDetailAndVenues() throws Exception {
		PageSpeDetailNew detail = detail(entry(tabs("xiaoming@mail.example"), RAFFLES), "Starbucks: Latte Buy One Get One Free");
		String shown = StandIn.capture(detail, new File("target/screens/special-detail.png"));
		assertTrue(shown, shown.contains("Buy any grande latte coffee with this special and get a second one free."));
		detail.findViewById(R.id.page_spe_shop_num_rl).performClick();
		PageSpecialPoisList pois = StandIn.follow(app, PageSpecialPoisList.class);
		shown = StandIn.capture(pois, new File("target/screens/special-pois.png"));
		assertTrue(shown, shown.contains("Starbucks (Raffles City)") && shown.contains("Starbucks (Nanjing East Road)"));
		Gallery gallery = PageSpeDetailNew.getGallery(detail);
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		PageViewBigImage big = StandIn.follow(app, PageViewBigImage.class);
		assertTrue(PageViewBigImage.getPhotoView(big).hasBitmap());
	}

	@Test
	public void collectedSpecialShowsInMyAndFriendsSpecials() throws Exception {
		PageMainTabGroup tabs = tabs("dawei@mail.example");
		PageSpeDetailNew detail = detail(entry(tabs, RAFFLES), "Xiao Nan Guo: Free Dessert for 3 Check-ins");
		detail.findViewById(R.id.page_spe_bar_right_btn_ll).performClick();
		StandIn.settle();
		assertEquals(app.getString(R.string.page_special_add_collect_success), ShadowToast.getTextOfLatestToast());
		me(tabs).findViewById(R.id.page_me_other_my_special_view).performClick();
		PageMySpecial mine = StandIn.follow(app, PageMySpecial.class);
		String shown = StandIn.capture(mine, new File("target/screens/special-mine.png"));
		assertTrue(shown, shown.contains("Xiao Nan Guo: Free Dessert for 3 Check-ins"));

		me(tabs("xiaoming@mail.example")).findViewById(R.id.page_me_other_friend_special_view).performClick();
		PageFriendSpecial friends = StandIn.follow(app, PageFriendSpecial.class);
		shown = StandIn.capture(friends, new File("target/screens/special-friends.png"));
		assertTrue(shown, shown.contains("Xiao Nan Guo: Free Dessert for 3 Check-ins") && shown.contains("Dawei saved a special at Xiao Nan Guo (Raffles City)\n"));
	}

	/** A long press on one of my specials asks, then deletes it on the server too. */
	@Test
	public void mySpecialIsDeletedByLongPress() throws Exception {
		String email = "keeper" + System.nanoTime() + "@mail.example";
		new java.net.URL("http://api.checkin.example/?do=regSiteUser&pwd=123456&name=" + email
				+ "&nickName=keeper" + System.nanoTime() % 1000000).openStream().close();
		PageMainTabGroup tabs = tabs(email);
		detail(entry(tabs, RAFFLES), "Starbucks: Latte Buy One Get One Free").findViewById(R.id.page_spe_bar_right_btn_ll).performClick();
		StandIn.settle();
		me(tabs).findViewById(R.id.page_me_other_my_special_view).performClick();
		PageMySpecial mine = StandIn.follow(app, PageMySpecial.class);
		tap(mine, "Starbucks: Latte Buy One Get One Free", R.id.main_special_layout, true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.settle();
		assertEquals(app.getString(R.string.me_special_del_success), ShadowToast.getTextOfLatestToast());
		me(tabs).findViewById(R.id.page_me_other_my_special_view).performClick();
		String shown = StandIn.capture(StandIn.follow(app, PageMySpecial.class), new File("target/screens/special-mine-deleted.png"));
		assertTrue(shown, shown.contains(app.getString(R.string.me_special_hint_empty)));
	}

	/** checkMode 1: the merchant's code goes with the use; a wrong one shows the server's message. */
	@Test
	public void useSendsTheMerchantCode() throws Exception {
		PageSpeDetailNew detail = detail(entry(tabs("lili@mail.example"), KTV), "Cashbox KTV: 20% Off 3 Hours of Singing");
		detail.findViewById(R.id.page_spe_bar_mid_btn_ll).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		PageSpeDetailNew.getAuthKeyInput(detail).setText("1234");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.settle();
		assertEquals("Wrong shop code", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.page_spe_bar_mid_btn_ll).performClick();
		PageSpeDetailNew.getAuthKeyInput(detail).setText("8888");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.settle();
		assertEquals(app.getString(R.string.page_special_use_special_success), ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.page_special_has_use),
				((TextView) detail.findViewById(R.id.page_spe_bar_mid_btn_tv)).getText().toString());
	}

	/** The address is checked by the page before it is sent; a good one reaches the server. */
	@Test
	public void emailIsCheckedThenSent() throws Exception {
		PageSpeDetailNew detail = detail(entry(tabs("xiaoming@mail.example"), RAFFLES), "Xiao Nan Guo: Free Dessert for 3 Check-ins");
		int sent = reports("emailSpecial").size();
		detail.findViewById(R.id.page_spe_bar_mid_btn_ll).performClick();
		EditText email = PageSpeDetailNew.getInputEmail(detail);
		email.setText("xiaoming@mail");
		detail.findViewById(R.id.page_spe_input_ok_btn).performClick();
		StandIn.settle();
		assertEquals(app.getString(R.string.coupon_send_email_error), ShadowToast.getTextOfLatestToast());
		email.setText("xiaoming@mail.example");
		detail.findViewById(R.id.page_spe_input_ok_btn).performClick();
		StandIn.settle();
		assertEquals(app.getString(R.string.coupon_send_email_success), ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> all = reports("emailSpecial");
		assertEquals(sent + 1, all.size());
		assertEquals("xiaoming@mail.example", all.get(all.size() - 1).get("email"));
	}

	@Test
	public void shareHandsTheTextToTheSendIntent() throws Exception {
		ComponentName chat = StandIn.takesText("org.example.chat", "org.example.chat.Send");
		PageSpeDetailNew detail = detail(entry(tabs("xiaoming@mail.example"), RAFFLES), "Starbucks: Latte Buy One Get One Free");
		detail.findViewById(R.id.page_spe_bar_left_btn_ll).performClick();
		PageShare share = StandIn.follow(app, PageShare.class);
		ListView targets = (ListView) share.findViewById(R.id.listview);
		targets.performItemClick(null, 0, 0);
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(chat, sent.getComponent());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("Starbucks: Latte Buy One Get One Free"));
	}

	/**
	 * A notice of a special opens the older detail page: it sends the special by e-mail and SMS
	 * (an empty box is refused, the address is kept), and its error report reaches the server.
	 */
	@Test
	public void noticeOpensDetailWhoseErrorReportReachesTheServer() throws Exception {
		PageSpecialEntry entry = entry(tabs("xiaoming@mail.example"), RAFFLES);
		// The seed's last notice of the tab is special 6's (its notices show as images).
		ViewGroup notices = (ViewGroup) entry.findViewById(R.id.page_special_entry_notice_ll);
		notices.getChildAt(notices.getChildCount() - 1).performClick();
		PageSpecialDetail detail = StandIn.follow(app, PageSpecialDetail.class);
		StandIn.capture(detail, new File("target/screens/special-notice-detail.png"));
		int sent = reports("emailSpecial").size();
		AlertDialog mail = sendDialog(detail, R.id.bt_special_send_mail, "");
		assertEquals(app.getString(R.string.coupon_send_email_empty_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, reports("emailSpecial").size());
		sendDialog(detail, R.id.bt_special_send_mail, "xiaoming@mail.example");
		assertEquals(app.getString(R.string.coupon_send_email_success), ShadowToast.getTextOfLatestToast());
		assertEquals("6", last(reports("emailSpecial")).get("specialID"));
		assertEquals("xiaoming@mail.example", last(reports("emailSpecial")).get("email"));
		detail.findViewById(R.id.bt_special_send_mail).performClick();
		assertEquals("xiaoming@mail.example", PageSpecialDetail.getEmailField(detail).getText().toString());
		mail.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		sendDialog(detail, R.id.bt_special_send_msg, "");
		assertEquals(app.getString(R.string.page_special_send_msg_empty_hint), ShadowToast.getTextOfLatestToast());
		sendDialog(detail, R.id.bt_special_send_msg, "13800000002");
		assertEquals(app.getString(R.string.page_special_send_msg_success), ShadowToast.getTextOfLatestToast());
		assertEquals("13800000002", last(reports("smsSpecial")).get("mobile"));
		detail.findViewById(R.id.rl_special_feedback).performClick();
		PageSpecialFeedback feedback = StandIn.follow(app, PageSpecialFeedback.class);
		feedback.findViewById(R.id.option_out_of_date_rb).performClick();
		((EditText) feedback.findViewById(R.id.page_special_feedback_et)).setText("It has ended");
		feedback.findViewById(R.id.page_special_feedback_commit_btn).performClick();
		StandIn.settle();
		assertTrue(feedback.isFinishing());
		Map<String, Object> report = last(reports("reportErrorSpecial"));
		assertEquals("6", report.get("specialID"));
		assertEquals("2", report.get("errorType"));
		assertEquals("It has ended", report.get("content"));
	}

	@Test
	public void searchFindsTheWordAndAnEmptySearchIsStopped() throws Exception {
		PageSearchSpecial search = searchPage();
		search.findViewById(R.id.page_search_tab_btn_search).performClick();
		StandIn.settle();
		assertNull(shadowOf(app).getNextStartedActivity());
		PageSearchSpecial.getSearchEdit(search).setText("Latte");
		search.findViewById(R.id.page_search_tab_btn_search).performClick();
		PageSpecialSearchResult result = StandIn.follow(app, PageSpecialSearchResult.class);
		String shown = StandIn.capture(result, new File("target/screens/special-search.png"));
		assertTrue(shown, shown.contains("Starbucks: Latte Buy One Get One Free"));
		assertFalse(shown, shown.contains("Xiao Nan Guo"));
		PageSearchSpecial.getSearchEdit(search).setText("Sushi");
		search.findViewById(R.id.page_search_tab_btn_search).performClick();
		shown = StandIn.capture(StandIn.follow(app, PageSpecialSearchResult.class), new File("target/screens/special-search-none.png"));
		assertTrue(shown, shown.contains(app.getString(R.string.special_search_none)));
		// The search dialog of the result page (singleTop) brings a new word while its search
		// loads: the server answers only once the new word is in.
		ActivityController<PageSpecialSearchResult> again;
		synchronized (SettingsTest.store()) {
			again = Robolectric.buildActivity(PageSpecialSearchResult.class,
					new Intent(app, PageSpecialSearchResult.class).putExtra("query", "Latte")).setup();
			again.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Sushi"));
		}
		StandIn.settle();
		shown = StandIn.capture(again.get(), new File("target/screens/special-search-again.png"));
		assertTrue(shown, shown.contains("Sushi\n" + app.getString(R.string.special_search_none)));
	}

	/**
	 * Ten copies of the latte special make its search two pages long. The second page is asked
	 * for while the server is down, and the first page's results stay listed.
	 */
	@Test
	public void searchPageThatFailsLaterKeepsTheResultsListed() throws Exception {
		Map<Integer, Object> specials = (Map<Integer, Object>) SettingsTest.field(SettingsTest.store(), "specials");
		Object latte = specials.get(1);
		List<Integer> copies = new ArrayList<>();
		for (int id = 9001; copies.size() < 10; id++) {
			Object copy = latte.getClass().getDeclaredConstructor().newInstance();
			for (Field f : latte.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				f.set(copy, f.get(latte));
			}
			SettingsTest.set(copy, "id", id);
			specials.put(id, copy);
			copies.add(id);
		}
		Object server = StandIn.server();
		PageSpecialSearchResult result;
		try {
			PageSearchSpecial search = searchPage();
			PageSearchSpecial.getSearchEdit(search).setText("Latte");
			search.findViewById(R.id.page_search_tab_btn_search).performClick();
			result = StandIn.follow(app, PageSpecialSearchResult.class);
			ListView list = (ListView) result.findViewById(R.id.page_special_search_result_list);
			assertEquals(11, list.getCount()); // ten rows and the load-more row
			server.getClass().getField("down").setBoolean(server, true);
			list.setSelection(10);
			StandIn.capture(result, new File("target/screens/special-search-next-page.png"));
			StandIn.settle();
		} finally {
			server.getClass().getField("down").setBoolean(server, false);
			specials.keySet().removeAll(copies);
		}
		String shown = StandIn.capture(result, new File("target/screens/special-search-failed-page.png"));
		assertTrue(shown, shown.contains(app.getString(R.string.error_io_exception)));
		assertTrue(shown, shown.contains("Starbucks: Latte Buy One Get One Free"));
	}

	@Test
	public void mapButtonShowsTheSpecialsOnTheMap() throws Exception {
		PageMainTabGroup tabs = tabs("xiaoming@mail.example");
		PageSpecialEntry entry = entry(tabs, RAFFLES);
		tabs.findViewById(R.id.widget_custom_main_titlebar_right_btn_ll).performClick();
		StandIn.settle();
		PageSpecialBDMap map = StandIn.follow(app, PageSpecialBDMap.class);
		ItemizedOverlay overlay = null;
		for (Overlay o : PageSpecialBDMap.getMapView(map).getOverlays())
			if (o instanceof ItemizedOverlay)
				overlay = (ItemizedOverlay) o;
		assertNotNull(overlay);
		List<String> points = new ArrayList<>();
		for (int i = 0; i < overlay.size(); i++)
			points.add(overlay.getItem(i).getPoint().getLatitudeE6() + "," + overlay.getItem(i).getPoint().getLongitudeE6());
		List specials = PageSpecialEntry.getSpecialList(entry);
		for (Object o : specials)
			assertTrue(points.toString(), points.contains((int) (((Special) o).lat * 1e6) + "," + (int) (((Special) o).lng * 1e6)));
		assertTrue(points.toString(), points.contains("31236766,121487084")); // Raffles City's special, at the venue (on Baidu's grid, as the server answers the map)
		assertEquals(specials.size() + 1, points.size()); // and the user, where the server (doLngLat) puts the fix
	}

	/** Logs in and starts the program, which opens the main tabs. */
	private PageMainTabGroup tabs(String account) {
		StandIn.logIn(account, "123456");
		return StandIn.mainTabs();
	}

	/** Opens the detail page's e-mail or SMS dialog by its button, fills it and confirms. */
	private static AlertDialog sendDialog(PageSpecialDetail detail, int button, String text) {
		detail.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		PageSpecialDetail.getEmailField(detail).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.settle();
		return dialog;
	}

	/** The SPECIAL tab (the main tabs' default), once it lists the specials near the point. */
	/** The search page, from the sort panel of the SPECIAL tab near Raffles City. */
	private PageSearchSpecial searchPage() throws Exception {
		PageMainTabGroup tabs = tabs("xiaoming@mail.example");
		entry(tabs, RAFFLES);
		sortPanel(tabs);
		touch(tabs, app.getString(R.string.layout_search));
		return StandIn.follow(app, PageSearchSpecial.class);
	}

	private static PageSpecialEntry entry(PageMainTabGroup tabs, double[] at) {
		PageSpecialEntry entry = (PageSpecialEntry) tabs.getLocalActivityManager().getCurrentActivity();
		StandIn.locate(at[0], at[1]);
		until(() -> PageSpecialEntry.getLoadedCount(entry) > 0);
		return entry;
	}

	/** Opens the sort panel by the title bar's left button and lets it slide in. */
	private static void sortPanel(PageMainTabGroup tabs) throws Exception {
		View sort = tabs.findViewById(R.id.widget_custom_main_titlebar_left_btn_ll);
		sort.performClick(); // the first tap fetches the types (getTypes), the next opens the panel
		StandIn.settle();
		sort.performClick();
		StandIn.settle();
		StandIn.capture(tabs, new File("target/screens/special-sort.png")); // drawing slides the panel in
		StandIn.capture(tabs, new File("target/screens/special-sort.png"));
		assertEquals(0, PageMainTabGroup.getWorkspace(tabs).getCurrentScreen());
	}

	/** Taps the screen where the sort panel shows the word, as a finger does. */
	private static void touch(PageMainTabGroup tabs, String word) {
		ArrayList<View> found = new ArrayList<>();
		tabs.findViewById(R.id.sort_layout).findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		TextView label = (TextView) found.get(0);
		int[] at = new int[2];
		label.getLocationOnScreen(at);
		VenueTest.touch(tabs.getWindow().getDecorView(), at[0] + label.getTotalPaddingLeft() + label.getLayout().getLineLeft(0)
				+ label.getLayout().getLineWidth(0) / 2, at[1] + label.getHeight() / 2);
	}

	/** The ME tab, opened by its tab button. */
	private static PageMe me(PageMainTabGroup tabs) {
		((CustomTabHost) tabs.findViewById(R.id.tabs)).getTabView("ME").performClick();
		StandIn.settle();
		return (PageMe) tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** A special's row on the tab opens its venue, whose row of that special opens the detail. */
	private PageSpeDetailNew detail(PageSpecialEntry entry, String title) throws Exception {
		ListView list = (ListView) entry.findViewById(R.id.page_special_entry_list);
		row(list, title).findViewById(R.id.home_special_layout).performClick();
		PageVenue venue = StandIn.follow(app, PageVenue.class);
		String content = null;
		for (Object s : PageSpecialEntry.getSpecialList(entry))
			if (((Special) s).title.equals(title))
				content = ((Special) s).content;
		tap(venue, content, R.id.main_special_layout);
		return StandIn.follow(app, PageSpeDetailNew.class);
	}

	/** Settles until the condition holds (timers and tasks run on real threads). */
	private static void until(BooleanSupplier done) {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++)
			StandIn.settle();
		assertTrue(done.getAsBoolean());
	}

	/** A fresh row of the list that shows the text, or null. */
	private static View row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			ArrayList<View> found = new ArrayList<>();
			row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty())
				return row;
		}
		return null;
	}

	/** Clicks (or long-presses) the view of that id in the row (the nearest holder) of the view showing the text. */
	private static void tap(Activity a, String text, int id) {
		tap(a, text, id, false);
	}

	private static void tap(Activity a, String text, int id, boolean longPress) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertFalse(text, found.isEmpty());
		View v = found.get(0);
		while (v.findViewById(id) == null)
			v = (View) v.getParent();
		if (longPress)
			v.findViewById(id).performLongClick();
		else
			v.findViewById(id).performClick();
	}

	private static List<String> titles(List specials) {
		List<String> titles = new ArrayList<>();
		for (Object s : specials)
			titles.add(((Special) s).title);
		return titles;
	}

	/** What the stand-in server recorded of the action (reports, feedback). */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> reports(String act) throws Exception {
		Object store = StandIn.server().getClass().getMethod("store").invoke(StandIn.server());
		Field f = store.getClass().getDeclaredField("reports");
		f.setAccessible(true);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : new ArrayList<>((List<Map<String, Object>>) f.get(store)))
			if (act.equals(m.get("do")))
				out.add(m);
		return out;
	}

	private static Map<String, Object> last(List<Map<String, Object>> l) {
		assertFalse(l.isEmpty());
		return l.get(l.size() - 1);
	}
}

