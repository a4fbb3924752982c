package com.quararex.qieke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.uvanmobile.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.BaiduMixedOverlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding friends, the friends' feed and comments, profiles, pushes and the
 * phone exchange, from the main tabs with the stand-in server, between fresh users A and B.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialTest {
	@BeforeClass
	public static void server() throws Exception {
		StandIn.server();
	}

	/** A fresh user of the stand-in server, with a session of its own for setting things up. */
	static final class Member {
		String account, nick, sid;
		int id;

		/** Sends an action as this user and returns the reply's data. */
		Object api(String query) throws Exception {
			return SocialTest.api(query + "&sessID=" + sid, null);
		}

		/** Logs in through the program, so that the next start opens the main tabs as this user. */
		void logIn() {
			StandIn.logIn(account, "123456");
		}
	}

	static Member register(String base) throws Exception {
		Member m = new Member();
		m.nick = base + (System.nanoTime() / 1000 % 1000000);
		m.account = "s" + System.nanoTime() + "@mail.example";
		JSONObject user = ((JSONObject) api("do=regSiteUser&pwd=123456&name=" + m.account + "&nickName="
				+ URLEncoder.encode(m.nick, "UTF-8"), null)).getJSONObject("userInfo");
		m.id = user.getInt("userID");
		m.sid = user.getString("sessID");
		return m;
	}

	/** Sends an action to the stand-in server (with an image part when given); returns the reply. */
	static JSONObject call(String query, byte[] image) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://mobile.service.example/?" + query).openConnection();
		if (image != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
			try (OutputStream out = c.getOutputStream()) {
				out.write(("--xx\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.png\"\r\n"
						+ "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
				out.write(image);
				out.write("\r\n--xx--\r\n".getBytes("UTF-8"));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	static Object api(String query, byte[] image) throws Exception {
		JSONObject o = call(query, image);
		assertEquals(o.toString(), 100, o.getInt("response"));
		return o.opt("data");
	}

	static void befriend(Member a, Member b) throws Exception {
		a.api("do=addRequest&userIDs=" + b.id);
		b.api("do=handleRequest&state=1&userID=" + a.id);
	}

	/** Binds a new mobile number, with the code that the server sends as a system message. */
	static String bindMobile(Member m) throws Exception {
		String mobile = String.format("13%09d", System.nanoTime() % 1000000000L);
		m.api("do=getBindCode&mobile=" + mobile);
		String code = m.api("do=getSysMsg").toString().replaceAll(".*?(\\d{6}).*", "$1");
		m.api("do=bindMobile&mobile=" + mobile + "&verifycode=" + code);
		return mobile;
	}

	/** Checks in with a photo; returns the venue's name. */
	static String checkIn(Member m, int poi, String content) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		JSONObject r = (JSONObject) api("do=checkIn&poiID=" + poi + "&sessID=" + m.sid + "&content="
				+ URLEncoder.encode(content, "UTF-8"), png.toByteArray());
		return r.getJSONObject("msg").getJSONArray("values").getJSONObject(0).getString("replaceValue");
	}

	/** Starts the program as the user (logged in before) and returns its main tabs. */
	static PageMainTabGroup start() {
		PageMainTabGroup main = StandIn.mainTabs();
		StandIn.locate(31.2329, 121.476);
		StandIn.settle();
		return main;
	}

	static View byText(View v, String t) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(t))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = byText(((ViewGroup) v).getChildAt(i), t);
				if (r != null)
					return r;
			}
		return null;
	}

	/** Taps the view that shows the text (or the clickable view holding it). */
	static void click(Activity a, String text) {
		View v = byText(a.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, v);
		while (!v.isClickable() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		StandIn.settle();
	}

	/** The row of a list that shows the text. */
	static View row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (byText(list.getChildAt(i), text) != null)
				return list.getChildAt(i);
		throw new AssertionError("no row shows " + text);
	}

	/** Taps the row that shows the text: its own listener takes the tap, else the list's. */
	static void clickRow(AdapterView<?> list, String text) {
		View row = row(list, text);
		int pos = list.getPositionForView(row);
		if (!row.hasOnClickListeners() || !row.performClick())
			list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		StandIn.settle();
	}

	/** The text the screen shows (saved as target/social/NAME.png too). */
	static String screen(Activity a, String name) throws Exception {
		return StandIn.capture(a, new File("target/social/" + name + ".png"));
	}

	/** Starts a screen the way the program's click does (an intent naming it, with these extras). */
	static <T extends Activity> T open(Class<T> page, Intent extras) {
		T a = org.robolectric.Robolectric.buildActivity(page, extras.setClass(RuntimeEnvironment.getApplication(), page)).setup().get();
		StandIn.settle();
		return a;
	}

	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.settle();
	}

	/** The ME tab, as the user switches to it. */
	static PageMe meTab(PageMainTabGroup main) {
		click(main, main.getString(R.string.me));
		return (PageMe) main.getLocalActivityManager().getActivity("ME");
	}

	/** ME tab, friends, the channel of all friends, then B in that list: B's profile. */
	static PageOtherUser profile(PageMainTabGroup main, Member b) {
		Application app = RuntimeEnvironment.getApplication();
		meTab(main).findViewById(R.id.page_me_attend_friends).performClick();
		PageFriendChannel channels = StandIn.follow(app, PageFriendChannel.class);
		click(channels, channels.getString(R.string.friend_channel_all) + channels.getString(R.string.common_friend));
		PageFriendsList friends = StandIn.follow(app, PageFriendsList.class);
		click(friends, b.nick);
		return StandIn.follow(app, PageOtherUser.class);
	}

	static PageAddFriendsByNickname findByNickname(PageAddFriendsByNickname page, String nick) {
		PageAddFriendsByNickname.getNicknameInput(page).setText(nick);
		PageAddFriendsByNickname.getSearchButton(page).performClick();
		StandIn.settle();
		return page;
	}

	@Test
	public void friendsByNicknameRequestAccepted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Member a = register("甲"), b = register("乙");
		a.logIn();
		meTab(start()).findViewById(R.id.page_me_attend_add_friends).performClick();
		PageAddFriends add = StandIn.follow(app, PageAddFriends.class);
		add.findViewById(R.id.widget_custom_sub_titlebar_right_btn).performClick();
		PageAddFriendsByNickname byNick = findByNickname(StandIn.follow(app, PageAddFriendsByNickname.class), b.nick);
		byNick.findViewById(R.id.item_addfriends_by_nickname_add_friends).performClick();
		StandIn.settle();
		assertTrue(screen(byNick, "requested").contains(byNick.getString(R.string.me_friends_has_send_request)));

		b.logIn();
		PageMe me = meTab(start());
		assertTrue(screen(me, "meB").contains(me.getString(R.string.me_friends_my_request_count, 1)));
		me.findViewById(R.id.page_me_attend_friends).performClick();
		PageFriendsWithReqAndExh requests = StandIn.follow(app, PageFriendsWithReqAndExh.class);
		assertTrue(screen(requests, "requestsB").contains(a.nick));
		requests.findViewById(R.id.item_friends_request_list_btn_accept).performClick();
		StandIn.settle();
		click(requests, requests.getString(R.string.me_friends_in_all));
		click(requests, requests.getString(R.string.friend_channel_all) + requests.getString(R.string.common_friend));
		assertTrue(screen(StandIn.follow(app, PageFriendsList.class), "friendsB").contains(a.nick));

		a.logIn();
		assertTrue(screen(profile(start(), b), "profileB").contains(b.nick));
	}

	/**
	 * Add friends, a bound channel (Sina): its people who use the app, not only friends; a row's
	 * Add opens that user's profile, whose button sends the request.
	 */
	@Test
	public void sinaChannelListsItsPeopleOnTheApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Member a = register("甲");
		new URL("http://checkin.example/?_c=touch&_a=bindsite&site=sina&sid=" + a.sid + "&account=wb" + a.id
				+ "&password=wb123456").openStream().close(); // the bind page, as its form sends it
		a.logIn();
		meTab(start()).findViewById(R.id.page_me_attend_add_friends).performClick();
		StandIn.follow(app, PageAddFriends.class).findViewById(R.id.page_addfriends_options_sina).performClick();
		PageAddFriendsForInform inform = StandIn.follow(app, PageAddFriendsForInform.class);
		String shown = screen(inform, "sinaPeople");
		assertTrue(shown, shown.contains("Xiaoming") && shown.contains("Dawei"));

		View add = row((AdapterView<?>) inform.findViewById(R.id.page_addfriends_list_view), "Dawei").findViewById(R.id.btn_add);
		int[] at = new int[2];
		add.getLocationInWindow(at);
		VenueTest.touch(inform.getWindow().getDecorView(), at[0] + add.getWidth() / 2, at[1] + add.getHeight() / 2);
		PageOtherUser dawei = StandIn.follow(app, PageOtherUser.class);
		assertEquals(4, dawei.getIntent().getIntExtra("USERID", 0));
		dawei.findViewById(R.id.page_other_user_info_add_btn).performClick();
		StandIn.settle();
		assertTrue(screen(dawei, "sinaRequested").contains(dawei.getString(R.string.me_has_send_friend_request)));
		assertEquals(3, ((JSONObject) a.api("do=getUser&userID=4")).getJSONObject("userInfo").getInt("friendState"));
	}

	/** Bound on the channel's web page (result 122): its people load after the bind's delay. */
	@Test
	public void channelBoundOnItsPageListsItsPeopleAfterTheDelay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Member a = register("甲");
		a.logIn();
		meTab(start()).findViewById(R.id.page_me_attend_add_friends).performClick();
		PageAddFriends add = StandIn.follow(app, PageAddFriends.class);
		add.findViewById(R.id.page_addfriends_options_sina).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(PageWebView.class.getName(), web.getComponent().getClassName());
		new URL("http://checkin.example/?_c=touch&_a=bindsite&site=sina&sid=" + a.sid + "&account=wb" + a.id
				+ "&password=wb123456").openStream().close(); // the bind page's form, as it sends it
		shadowOf(add).receiveResult(web, 122, null);
		PageAddFriendsForInform inform = StandIn.follow(app, PageAddFriendsForInform.class);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		StandIn.settle();
		assertTrue(screen(inform, "sinaBound").contains("Xiaoming"));
	}

	@Test
	public void nicknameNobodyHasFindsNone() throws Exception {
		register("甲").logIn();
		PageAddFriendsByNickname byNick = open(PageAddFriendsByNickname.class, new Intent());
		findByNickname(byNick, "无人" + System.nanoTime() % 1000000);
		assertTrue(screen(byNick, "none").contains(byNick.getString(R.string.addfriends_bynickname_no_match)));

		// The code's own check stops a nickname with other signs before any search.
		findByNickname(byNick, "a-b");
		assertEquals(byNick.getString(R.string.addfriends_bynickname_nickname_invalid),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertTrue(PageAddFriendsByNickname.getNicknameInput(byNick).isEnabled());
	}

	/** A mention in a feed item or a tip names the user as written, "$" in the name and "[" in the token included. */
	@Test
	public void mentionNamesTheUserAsWritten() throws Exception {
		JSONObject item = new JSONObject("{\"feedID\": 1, \"msg\": \"Lunch with [@1]\", \"atList\": "
				+ "[{\"atID\": 5, \"atName\": \"Dawei$1\", \"replaceToken\": \"[@1]\"}]}");
		assertEquals("Lunch with @Dawei$1 ", Dynamic.fromJSON(item).formattedMsg);
		assertEquals("Lunch with @Dawei$1 ", com.quararex.qieke.basetype.Tip.fromJson(item).richMsg);
	}

	@Test
	public void checkInShowsInFriendsFeedAndOnItsMap() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Member a = register("甲"), b = register("乙");
		befriend(a, b);
		String venue = checkIn(a, 11, "好吃");

		b.logIn();
		PageMainTabGroup main = start();
		click(main, main.getString(R.string.common_tab_page_checkin));
		main.findViewById(R.id.widget_custom_main_titlebar_right_btn_ll).performClick();
		PageFriendsDynamicList feed = StandIn.follow(app, PageFriendsDynamicList.class);
		String shown = screen(feed, "feedB");
		assertTrue(shown.contains(a.nick) && shown.contains(venue) && shown.contains("好吃"));

		shadowOf(feed).clickMenuItem(21);
		PageFriendsBDMap map = StandIn.follow(app, PageFriendsBDMap.class);
		BaiduMixedOverlay friends = null;
		for (Overlay o : ((MapView) map.findViewById(R.id.page_search_bd_map_mapview)).getOverlays())
			if (o instanceof BaiduMixedOverlay)
				friends = (BaiduMixedOverlay) o;
		// A's check-in where the feed from the server places it, and the user's own place.
		Dynamic checkIn = (Dynamic) ((java.util.List<?>) map.getIntent().getSerializableExtra("map_data")).get(0);
		assertEquals(a.nick, checkIn.nickName);
		assertTrue(checkIn.latitude > 0);
		assertEquals(2, friends.size());
		boolean placed = false;
		for (int i = 0; i < friends.size(); i++)
			placed |= friends.getItem(i).getPoint().getLatitudeE6() == (int) (checkIn.latitude * 1e6);
		assertTrue(placed);

		clickRow((AdapterView<?>) feed.findViewById(R.id.page_feeds_list_two), "好吃");
		PageFeedsDetailGroupActivity group = StandIn.follow(app, PageFeedsDetailGroupActivity.class);
		PageFeedsCheckIn detail = (PageFeedsCheckIn) group.getLocalActivityManager().getActivity("checkin");
		detail.findViewById(R.id.layout_add_comment).performClick();
		PageSendComment send = StandIn.follow(app, PageSendComment.class);
		PageSendComment.getInputEdit(send).setText("改天一起");
		send.findViewById(R.id.page_send_comment_button).performClick();
		StandIn.settle();
		assertTrue(send.isFinishing());

		a.logIn();
		meTab(start()).findViewById(R.id.page_me_other_checkin_view).performClick();
		PageCheckInList list = StandIn.follow(app, PageCheckInList.class);
		clickRow((AdapterView<?>) list.findViewById(R.id.common_autoload_listview), "好吃");
		shown = screen(StandIn.follow(app, PageFeedsDetailGroupActivity.class), "detailA");
		assertTrue(shown.contains(b.nick) && shown.contains("改天一起"));
	}

	/** A check-in at a venue's event is an action in the friends' feed: its page, and its picture full size. */
	@Test
	public void eventCheckInIsAnActionInFriendsFeed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Member a = register("甲"), b = register("乙");
		befriend(a, b);
		a.api("do=checkIn&poiID=8&eventID=1&content=" + URLEncoder.encode("老电影", "UTF-8"));

		b.logIn();
		PageMainTabGroup main = start();
		click(main, main.getString(R.string.common_tab_page_checkin));
		main.findViewById(R.id.widget_custom_main_titlebar_right_btn_ll).performClick();
		PageFriendsDynamicList feed = StandIn.follow(app, PageFriendsDynamicList.class);
		clickRow((AdapterView<?>) feed.findViewById(R.id.page_feeds_list_two), "老电影");
		PageFeedsDetailGroupActivity group = StandIn.follow(app, PageFeedsDetailGroupActivity.class);
		PageFeedsAction action = (PageFeedsAction) group.getLocalActivityManager().getActivity("checkin");
		assertTrue(screen(group, "action").contains("Classic Film Week\n老电影\nA classic old film every night.\n"));
		action.findViewById(R.id.action_img).performClick();
		assertTrue(PageViewBigImage.getPhotoView(StandIn.follow(app, PageViewBigImage.class)).hasBitmap());
	}

	@Test
	public void profilesShowTheirListsAndPushTurnsOffAndOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Member a = register("甲"), b = register("乙"), c = register("丙");
		befriend(a, b);
		befriend(a, c);
		befriend(b, c);
		String placeA = checkIn(a, 12, "x");
		checkIn(a, 12, "x");
		String placeB = checkIn(b, 9, "y");
		checkIn(b, 9, "y");

		a.logIn();
		PageMainTabGroup main = start();
		PageMe me = meTab(main);
		me.findViewById(R.id.page_me_other_mayorship_view).performClick();
		assertTrue(screen(StandIn.follow(app, PageMayorshipList.class), "mayorsA").contains(placeA));
		me.findViewById(R.id.page_me_other_photo_view).performClick();
		assertEquals(2, ((AdapterView<?>) StandIn.follow(app, PageUserPhotoList.class).findViewById(R.id.gridview)).getCount());

		PageOtherUser other = profile(main, b);
		other.findViewById(R.id.page_other_user_about_place).performClick();
		assertTrue(screen(StandIn.follow(app, PageCheckInList.class), "checkinsB").contains(placeB));
		other.findViewById(R.id.page_other_user_about_mayouships).performClick();
		assertTrue(screen(StandIn.follow(app, PageMayorshipList.class), "mayorsB").contains(placeB));
		other.findViewById(R.id.page_other_user_photo_layout).performClick();
		assertEquals(2, ((AdapterView<?>) StandIn.follow(app, PageUserPhotoList.class).findViewById(R.id.gridview)).getCount());
		other.findViewById(R.id.page_other_user_common_friends_list).performClick();
		assertTrue(screen(StandIn.follow(app, PageFriendsInCommon.class), "commonB").contains(c.nick));

		other.findViewById(R.id.page_other_user_toolbar_push).performClick();
		PageUserPush push = StandIn.follow(app, PageUserPush.class);
		push.findViewById(R.id.page_user_push_button).performClick();
		StandIn.settle();
		assertEquals(0, pushState(a, b));
		push.findViewById(R.id.page_user_push_button).performClick();
		StandIn.settle();
		assertEquals(1, pushState(a, b));
	}

	static int pushState(Member a, Member b) throws Exception {
		return ((JSONObject) a.api("do=getUser&userID=" + b.id)).getJSONObject("userInfo").getInt("pushState");
	}

	@Test
	public void phoneExchangeConfirmedAndCardSaved() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Member a = register("甲"), b = register("乙");
		befriend(a, b);
		String phoneB = bindMobile(b);

		a.logIn();
		PageMainTabGroup main = start();
		PageOtherUser other = profile(main, b);
		// Without a number of one's own the server refuses, and the page shows why.
		other.findViewById(R.id.page_other_user_info_add_btn).performClick();
		confirm();
		assertEquals(call("do=reqExchangePhone&userID=" + b.id + "&sessID=" + a.sid, null).getString("message"),
				ShadowToast.getTextOfLatestToast());
		String phoneA = bindMobile(a);
		other.findViewById(R.id.page_other_user_info_add_btn).performClick();
		confirm();
		assertEquals(other.getString(R.string.me_exchange_phone_success), ShadowToast.getTextOfLatestToast());

		b.logIn();
		meTab(start()).findViewById(R.id.page_me_attend_friends).performClick();
		PageFriendsWithReqAndExh exchanges = StandIn.follow(app, PageFriendsWithReqAndExh.class);
		exchanges.findViewById(R.id.page_friends_with_req_and_exh_exhlist)
				.findViewById(R.id.item_friends_request_list_btn_accept).performClick();
		StandIn.settle();
		assertTrue(screen(StandIn.follow(app, PageExchangePhoneDetail.class), "cardB").contains(phoneA));

		a.logIn();
		meTab(start()).findViewById(R.id.page_me_attend_friends).performClick();
		exchanges = StandIn.follow(app, PageFriendsWithReqAndExh.class);
		exchanges.findViewById(R.id.page_friends_with_req_and_exh_exhlist)
				.findViewById(R.id.item_friends_request_list_btn_accept).performClick();
		StandIn.settle();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent insert = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(b.nick, insert.getStringExtra(android.provider.ContactsContract.Intents.Insert.NAME));
		assertEquals(phoneB, insert.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));
	}

	/** The phone's address book, as the contacts provider answers the program's queries. */
	public static class AddressBook extends android.content.ContentProvider {
		static final java.util.List<String[]> ROWS = new java.util.ArrayList<>();

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
			for (int i = 0; uri.getPath().contains("phones") && i < ROWS.size(); i++) {
				Object[] row = new Object[columns.length];
				for (int k = 0; k < columns.length; k++)
					row[k] = columns[k].equals("display_name") ? ROWS.get(i)[0] : columns[k].equals("data1") ? ROWS.get(i)[1] : "" + i;
				c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** Add friends, invite: the contacts listed, one ticked, and the server's invitation texted to it. */
	@Test
	public void contactInvitedBySms() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts", new AddressBook());
		AddressBook.ROWS.clear();
		AddressBook.ROWS.add(new String[] {"张三", "13911112222"});
		AddressBook.ROWS.add(new String[] {"李四", "13933334444"});
		shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
		// The SIM's subscription, so that a long text is split without the SMS service Robolectric lacks.
		org.robolectric.util.ReflectionHelpers.setField(android.telephony.SmsManager.getDefault(), "mSubId", 1);
		Member a = register("甲");
		a.logIn();
		PageMainTabGroup main = start();
		// A user with no mobile number first texts the server's sign SMS, 3 s after the tabs open.
		VenueTest.until(() -> PageMainTabGroup.getTaskY(main) != null
				&& PageMainTabGroup.getTaskY(main).getStatus() == android.os.AsyncTask.Status.FINISHED);
		assertEquals("1069012345", shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams()
				.getDestinationAddress());
		meTab(main).findViewById(R.id.page_me_attend_add_friends).performClick();
		StandIn.follow(app, PageAddFriends.class).findViewById(R.id.page_addfriends_options_invite).performClick();
		PageAddFriendsByPhoneNum invite = StandIn.follow(app, PageAddFriendsByPhoneNum.class);
		for (int i = 0; i < 50 && PageAddFriendsByPhoneNum.getContacts(invite).size() < 2; i++)
			StandIn.settle(); // the address book is read in the background
		String shown = screen(invite, "invite");
		assertTrue(shown.contains("张三") && shown.contains("13933334444"));

		click(invite, "张三");
		invite.findViewById(R.id.btn_buttom_left).performClick();
		StandIn.settle();
		assertEquals(invite.getString(R.string.addfriends_send_sms_success), ShadowToast.getTextOfLatestToast());
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault())
				.getLastSentTextMessageParams();
		assertEquals("13911112222", sms.getDestinationAddress());
		assertTrue(sms.getText().contains(".apk")); // the last part: the link to the program
	}

	/** B's and C's mobile numbers in A's address book, uploaded from add friends; then A opens the friends' feed. */
	static void contactsOnTheApp(Member a, Member b, Member c) throws Exception {
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts", new AddressBook());
		AddressBook.ROWS.clear();
		AddressBook.ROWS.add(new String[] {"Bob", bindMobile(b)});
		AddressBook.ROWS.add(new String[] {"Cat", bindMobile(c)});
		a.logIn();
		PageMainTabGroup main = start();
		meTab(main).findViewById(R.id.page_me_attend_add_friends).performClick();
		StandIn.follow(RuntimeEnvironment.getApplication(), PageAddFriends.class)
				.findViewById(R.id.page_addfriends_options_phone).performClick();
		confirm(); // the address book goes up
		click(main, main.getString(R.string.common_tab_page_checkin));
		main.findViewById(R.id.widget_custom_main_titlebar_right_btn_ll).performClick();
	}

	/** Add friends from the feed: Add on a second contact while the first request runs keeps it recommended. */
	@Test
	public void secondContactAddedWhileTheFirstRunsStaysRecommended() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Member a = register("甲"), b = register("乙"), c = register("丙");
		contactsOnTheApp(a, b, c);
		org.robolectric.android.controller.ActivityController<PageFriendsDynamicList> feed = org.robolectric.Robolectric
				.buildActivity(PageFriendsDynamicList.class, shadowOf(app).getNextStartedActivity()).setup();
		StandIn.settle();
		shadowOf(feed.get()).clickMenuItem(7);
		PageAddFriends add = StandIn.follow(app, PageAddFriends.class);
		AdapterView<?> list = (AdapterView<?>) add.findViewById(R.id.page_addfriends_list_view);
		((android.widget.ListView) list).setSelection(1); // scrolled past the channels to the contacts
		screen(add, "contactsOnApp");
		View second = row(list, c.nick).findViewById(R.id.item_addfriends_by_nickname_add_friends);
		row(list, b.nick).findViewById(R.id.item_addfriends_by_nickname_add_friends).performClick();
		second.performClick(); // at once, while the first request still runs
		StandIn.settle();
		add.finish();
		feed.pause().resume(); // back on the feed
		String shown = screen(feed.get(), "stillRecommended");
		assertTrue("feed shows no " + c.nick + ": " + shown, shown.contains(c.nick));
		assertEquals(0, ((JSONObject) a.api("do=getUser&userID=" + c.id)).getJSONObject("userInfo").getInt("friendState"));
	}

	/** The feed's recommended contact: Add on the next one while the first request runs keeps it shown. */
	@Test
	public void nextRecommendedAddedWhileTheFirstRunsStaysShown() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Member a = register("甲"), b = register("乙"), c = register("丙");
		contactsOnTheApp(a, b, c);
		PageFriendsDynamicList feed = StandIn.follow(app, PageFriendsDynamicList.class);
		screen(feed, "recommended");
		View add = feed.findViewById(R.id.item_addfriends_by_nickname_add_friends);
		add.performClick();
		String next = ((TextView) feed.findViewById(R.id.item_addfriends_by_nickname_username)).getText().toString();
		Member other = next.startsWith(b.nick) ? b : c;
		add.performClick(); // at once, while the first request still runs
		StandIn.settle();
		String shown = screen(feed, "nextRecommended");
		assertTrue("feed shows no " + next + ": " + shown, shown.contains(next));
		assertEquals(0, ((JSONObject) a.api("do=getUser&userID=" + other.id)).getJSONObject("userInfo").getInt("friendState"));
	}

	/**
	 * Abroad with Google's maps library, the friends' feed map opens the Google page; a tap on a
	 * friend shows the venue of the check-in, and a tap on that opens the venue.
	 */
	@Test
	public void friendsMapAbroadOpensTheVenue() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addSystemSharedLibraryName("com.google.android.maps");
		pm.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sharedLibraryFiles =
				new String[] {"/system/framework/com.google.android.maps.jar"};
		Member a = register("甲"), b = register("乙");
		befriend(a, b);
		String venue = checkIn(a, 11, "好吃");
		b.logIn();
		VenueTest.noFix();
		StandIn.locate(37.7925, -122.3967);
		PageMainTabGroup main = StandIn.mainTabs();
		StandIn.locate(37.7925, -122.3967);
		StandIn.settle();
		click(main, main.getString(R.string.common_tab_page_checkin));
		main.findViewById(R.id.widget_custom_main_titlebar_right_btn_ll).performClick();
		shadowOf(StandIn.follow(app, PageFriendsDynamicList.class)).clickMenuItem(21);
		PageFriendsMap map = VenueTest.resolved(PageFriendsMap.class);
		VenueTest.noFix();

		com.google.android.maps.MapView view = (com.google.android.maps.MapView) map.findViewById(R.id.page_search_map_mapview);
		unnamed.DynamicOverlay friends = null;
		for (Object o : view.getOverlays())
			if (o instanceof unnamed.DynamicOverlay)
				friends = (unnamed.DynamicOverlay) o;
		android.graphics.Point at = view.getProjection().toPixels(friends.getItem(0).getPoint(), null);
		friends.onTap(view.getProjection().fromPixels(at.x, at.y - 10), view); // on the marker above its point
		StandIn.settle();
		String shown = screen(map, "friendsMap");
		assertTrue(shown.contains(venue) && shown.contains(a.nick));
		map.findViewById(R.id.page_search_map_info).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(PageVenue.class.getName(), next.getComponent().getClassName());
		assertEquals(11, next.getIntExtra("venue_id", 0));
	}

	/** Deleting one's last photo in the gallery empties the photo list (the screen closes). */
	@Test
	public void lastOwnPhotoDeletedInGallery() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Member a = register("甲");
		checkIn(a, 12, "x");
		a.logIn();
		meTab(start()).findViewById(R.id.page_me_other_photo_view).performClick();
		PageUserPhotoList photos = StandIn.follow(app, PageUserPhotoList.class);
		AdapterView<?> grid = (AdapterView<?>) photos.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		StandIn.settle();
		PageGallery gallery = StandIn.follow(app, PageGallery.class);
		gallery.onPrepareOptionsMenu(null); // the menu key shows the photo's actions
		assertTrue(screen(gallery, "gallery").contains(a.nick));
		click(gallery, gallery.getString(R.string.common_delete));
		confirm();
		assertTrue(gallery.isFinishing());
		assertEquals(0, ((JSONObject) a.api("do=getUserPhotos&userID=" + a.id)).getJSONArray("photoList").length());
		shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivityForResult().intent,
				shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		assertTrue(photos.isFinishing());
	}
}
