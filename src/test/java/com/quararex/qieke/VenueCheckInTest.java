package com.quararex.qieke;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.quararex.qieke.basetype.User;
import com.quararex.uvanmobile.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.quararex.qieke.VenueTest.next;
import static com.quararex.qieke.VenueTest.openFromList;
import static com.quararex.qieke.VenueTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checking in at a venue (with a comment, with a photo from the gallery),
 * the result page, the check-in lists, the leaderboard, the head icon, and a check-in while the
 * server is down, from the program's start with the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VenueCheckInTest {
	@BeforeClass
	public static void server() throws Exception {
		StandIn.server();
	}

	/** A new account of this test's own (its check-ins and points touch no one else's). */
	static String newUser(String nick) throws Exception {
		String mail = "venue" + System.nanoTime() + "@mail.example";
		try (InputStream in = new URL("http://api.checkin.example/?do=regSiteUser&name=" + mail
				+ "&pwd=123456&nickName=" + URLEncoder.encode(nick, "UTF-8")).openStream()) {
			in.readAllBytes();
		}
		return mail;
	}

	/** Opens the check-in page from the CHECKIN tab's venue page. */
	static PageCheckIn checkInPage(PageVenueList list, String venue) {
		PageVenue page = openFromList(PageVenueList.getListView(list), venue);
		page.findViewById(R.id.pageVenueCheckIn).performClick();
		return next(PageCheckIn.class);
	}

	@Test
	public void checkInWithCommentShowsResultAndLists() throws Exception {
		String nick = "checkin" + System.nanoTime() % 100000;
		StandIn.logIn(newUser(nick), "123456");
		PageVenueList list = VenueTest.startedCheckInTab();
		// the cinema has an event: the check-in button lets the user choose it first
		PageVenue cinema = openFromList(PageVenueList.getListView(list), "Grand Cinema");
		cinema.findViewById(R.id.pageVenueCheckIn).performClick();
		PageCheckInType type = next(PageCheckInType.class);
		assertTrue(screen(type, "checkin-type").contains("Classic Film Week"));
		((android.view.ViewGroup) type.findViewById(R.id.page_checkInList_events)).getChildAt(0).performClick();
		PageCheckIn checkIn = next(PageCheckIn.class);
		PageCheckIn.getShoutInput(checkIn).setText("Old films are great");
		checkIn.findViewById(R.id.btnCheckin).performClick();
		StandIn.settle();
		PageCheckInResult result = next(PageCheckInResult.class);
		String text = screen(result, "result");
		assertTrue(checkIn.isFinishing());
		assertTrue(text.contains("+18")); // the points of the reply: check-in 5, first visit 10, note 3
		assertTrue(((android.widget.TextView) result.findViewById(R.id.checkinResultsBodyLordText)).getText()
				.toString().contains("Grand Cinema")); // the mayorship of the reply
		com.quararex.qieke.basetype.CheckInData data = (com.quararex.qieke.basetype.CheckInData) result.getIntent()
				.getSerializableExtra("INTENT_PARAM_CHECKINDATA");
		assertTrue(data.specials.get(0).distance < 1000); // the server placed the check-in where the device is

		// the event's check-in tells a family member of the address book that one is safe, by SMS
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts",
				new Rows(new String[] { "display_name", "data1" }, new Object[] { "妈妈", "13900001111" }));
		shadowOf((android.telephony.TelephonyManager) result.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
		result.findViewById(R.id.checkinResultsBtnReportSafety).performClick();
		PageReportSafety safety = next(PageReportSafety.class);
		VenueTest.until(() -> PageReportSafety.getContacts(safety).size() == 1);
		ListView phones = PageReportSafety.getListView(safety);
		VenueTest.row(phones, 0).findViewById(R.id.row).performClick();
		screen(safety, "safety");
		safety.findViewById(R.id.btn_buttom_left).performClick();
		PageEditTextMsg sms = next(PageEditTextMsg.class);
		sms.findViewById(R.id.btn_page_edit_text_message_send).performClick();
		assertEquals("13900001111", shadowOf(android.telephony.SmsManager.getDefault())
				.getLastSentTextMessageParams().getDestinationAddress());

		// the venue's check-in list, and the user's
		cinema = openFromList(PageVenueList.getListView(list), "Grand Cinema");
		cinema.findViewById(R.id.page_venue_people_rl).performClick();
		assertTrue(screen(next(PageVenueCheckIn.class), "here-after").contains(nick));
		PageMe me = meTab(list);
		me.findViewById(R.id.page_me_other_checkin_view).performClick();
		text = screen(next(PageCheckInList.class), "my-checkins");
		assertTrue(text.contains("Grand Cinema"));
		assertTrue(text.contains("Old films are great"));
	}

	/** The ME tab of the main tabs that show the given tab page. */
	static PageMe meTab(Activity tabPage) {
		return (PageMe) VenueTest.tab((PageMainTabGroup) tabPage.getParent(), "ME");
	}

	@Test
	public void leaderboardRanksUserAndFriendsByServerPoints() throws Exception {
		StandIn.logIn("xiaoming@mail.example", "123456");
		PageMe me = (PageMe) VenueTest.tab(StandIn.mainTabs(), "ME");
		me.findViewById(R.id.page_me_other_points_view).performClick();
		PageLeaderBoardList board = next(PageLeaderBoardList.class);
		screen(board, "leaderboard");
		Object store = VenueTest.store();
		java.util.Map<?, ?> users = (java.util.Map<?, ?>) VenueTest.state(store, "users");
		java.lang.reflect.Method week = null;
		for (java.lang.reflect.Method m : store.getClass().getDeclaredMethods())
			if (m.getName().equals("weekExp"))
				week = m;
		week.setAccessible(true);
		ListView rows = (ListView) board.findViewById(R.id.common_autoload_listview);
		int last = Integer.MAX_VALUE, n = 0;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			android.widget.TextView name = (android.widget.TextView) VenueTest.row(rows, i).findViewById(R.id.item_leaderboard_list_username);
			if (name == null)
				continue;
			int points = -1;
			for (Object u : users.values())
				if (name.getText().toString().equals(VenueTest.state(u, "nickName")))
					points = (Integer) week.invoke(store, u);
			assertTrue(name.getText() + " ranked by the server's points", points >= 0 && points <= last);
			last = points;
			n++;
		}
		assertEquals(((java.util.Collection<?>) VenueTest.state(users.get(2), "friends")).size() + 1, n); // Xiaoming and friends
	}

	/** A content provider answering every query with the given rows (the device's gallery, contacts). */
	static class Rows extends android.content.ContentProvider {
		final String[] columns;
		final Object[][] rows;

		Rows(String[] columns, Object[]... rows) {
			this.columns = columns;
			this.rows = rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
				String[] args, String order) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
			for (Object[] r : rows)
				c.addRow(r);
			return c;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** The gallery's part: a picture the user picks, as the media store lists it. */
	static Intent picked() throws Exception {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3399cc);
		java.io.File f = java.io.File.createTempFile("picked", ".jpg");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new Rows(
				new String[] { "_data", "_id", "orientation" }, new Object[] { f.getPath(), 1, 0 }));
		return new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1"));
	}

	@Test
	public void checkInWithGalleryPhotoIsStored() throws Exception {
		String nick = "photo" + System.nanoTime() % 100000;
		StandIn.logIn(newUser(nick), "123456");
		PageVenueList list = VenueTest.startedCheckInTab();
		PageCheckIn checkIn = checkInPage(list, "Shanghai Museum");
		checkIn.findViewById(R.id.btnAddPhoto).performClick();
		PagePhotoTranslucent choose = next(PagePhotoTranslucent.class);
		choose.findViewById(R.id.btnChooseFromLibrary).performClick();
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(choose).receiveResult(gallery, Activity.RESULT_OK, picked());
		StandIn.settle();
		PageUploadPhoto upload = next(PageUploadPhoto.class);
		screen(upload, "upload");
		upload.findViewById(R.id.upload_confirm).performClick();
		StandIn.settle();
		VenueTest.returnTo(choose, upload);
		VenueTest.returnTo(checkIn, choose);
		screen(checkIn, "checkin-photo");
		checkIn.findViewById(R.id.btnCheckin).performClick();
		StandIn.settle();
		String text = screen(next(PageCheckInResult.class), "result-photo");
		assertTrue(text.contains("+23")); // check-in 5, first visit 10, note 3, photo 5
		assertTrue(checkIn.isFinishing());
		new android.app.Instrumentation().callActivityOnDestroy(checkIn); // as the system does: the page drops its photo

		PageVenue venue = openFromList(PageVenueList.getListView(list), "Shanghai Museum");
		venue.findViewById(R.id.pagevenue_photo_layout).performClick();
		PageImageWall wall = next(PageImageWall.class);
		screen(wall, "wall-after");
		assertTrue(((android.widget.GridView) wall.findViewById(R.id.gridview)).getAdapter().getCount() >= 2); // title, photos
		boolean stored = false;
		for (Object p : ((java.util.Map<?, ?>) VenueTest.state(VenueTest.store(), "photos")).values())
			stored |= VenueTest.state(p, "userId").equals(User.getCurrentUserId()) && VenueTest.state(p, "poiId").equals(10);
		assertTrue(stored);
	}

	@Test
	public void uploadingHeadIconChangesUsersIcon() throws Exception {
		StandIn.logIn(newUser("icon" + System.nanoTime() % 100000), "123456");
		PageMe me = (PageMe) VenueTest.tab(StandIn.mainTabs(), "ME");
		Object user = ((java.util.Map<?, ?>) VenueTest.state(VenueTest.store(), "users")).get(User.getCurrentUserId());
		me.findViewById(R.id.page_me_info_head_icon).performClick();
		PageUploadHeadIcon icon = next(PageUploadHeadIcon.class);
		icon.findViewById(R.id.page_user_head_icon_choose_btn).performClick();
		StandIn.settle();
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // from the gallery
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(icon).receiveResult(gallery, Activity.RESULT_OK, picked());
		StandIn.settle();
		screen(icon, "head-icon");
		assertEquals(null, VenueTest.state(user, "iconPhoto"));
		icon.findViewById(R.id.page_user_head_icon_upload_btn).performClick();
		StandIn.settle();
		assertNotNull(VenueTest.state(user, "iconPhoto"));
		// each icon at the size its name gives
		assertEquals(100, unnamed.ImageRequestManager.getInstance().loadBitmap(User.getCurrentIcon100(), false).getWidth());
		assertEquals(35, unnamed.ImageRequestManager.getInstance().loadBitmap(User.getCurrentIcon35(), false).getWidth());
		VenueTest.returnTo(me, icon);
		screen(me, "me-icon");
	}

	/** The screen turns while the check-in is sent: the new page shows the venue and gets the result. */
	@Test
	public void checkInGoesOnWhileTheScreenTurns() throws Exception {
		StandIn.logIn(newUser("turn" + System.nanoTime() % 100000), "123456");
		PageVenueList list = VenueTest.startedCheckInTab();
		openFromList(PageVenueList.getListView(list), "Renmin Park").findViewById(R.id.pageVenueCheckIn).performClick();
		org.robolectric.android.controller.ActivityController<PageCheckIn> page = org.robolectric.Robolectric
				.buildActivity(PageCheckIn.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		page.get().findViewById(R.id.btnCheckin).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle(); // the check-in is on its way
		page.recreate();
		assertEquals("Renmin Park", ((android.widget.TextView) page.get().findViewById(R.id.venueName)).getText().toString());
		StandIn.settle();
		next(PageCheckInResult.class);
		int here = 0;
		for (Object f : ((java.util.Map<?, ?>) VenueTest.state(VenueTest.store(), "feeds")).values())
			if (VenueTest.state(f, "userId").equals(User.getCurrentUserId()) && VenueTest.state(f, "poiId").equals(5))
				here++;
		assertEquals(1, here);
	}

	/** With no fresh fix of its own, the check-in is placed at the program's cached fix. */
	@Test
	public void checkInUsesTheCachedFix() throws Exception {
		StandIn.logIn(newUser("cached" + System.nanoTime() % 100000), "123456");
		PageCheckIn checkIn = checkInPage(VenueTest.startedCheckInTab(), "Uniqlo (Raffles City)");
		com.quararex.qieke.basetype.QKLocation.updateLastKnown(null);
		checkIn.findViewById(R.id.btnCheckin).performClick();
		VenueTest.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		com.quararex.qieke.basetype.CheckInData data = (com.quararex.qieke.basetype.CheckInData) next(PageCheckInResult.class)
				.getIntent().getSerializableExtra("INTENT_PARAM_CHECKINDATA");
		assertTrue(data.specials.get(0).distance < 1000);
	}

	/**
	 * The stand-in server is shared by all test classes, so it is not stopped: while its "down"
	 * switch is on it takes each connection and closes it unanswered, as a server that is down.
	 */
	@Test
	public void checkInWhileServerIsDownShowsNetworkError() throws Exception {
		StandIn.logIn(newUser("down" + System.nanoTime() % 100000), "123456");
		PageVenueList list = VenueTest.startedCheckInTab();
		PageCheckIn checkIn = checkInPage(list, "Renmin Park");
		Object server = StandIn.server();
		server.getClass().getField("down").setBoolean(server, true);
		try {
			checkIn.findViewById(R.id.btnCheckin).performClick();
			StandIn.settle();
		} finally {
			server.getClass().getField("down").setBoolean(server, false);
		}
		assertEquals(checkIn.getString(R.string.error_io_exception),
				org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertFalse(checkIn.isFinishing());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
