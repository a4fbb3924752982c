package com.quararex.qieke;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.widget.CustomTabHost;
import com.quararex.uvanmobile.R;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The CHECKIN tab's nearby venues, venue search, adding a venue, a venue's
 * detail, tips, photos, people and events, its map and route, and error reports, from the
 * program's start with the stand-in server and a device location set through Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VenueTest {
	@BeforeClass
	public static void server() throws Exception {
		StandIn.server();
	}

	/** Logs in, starts the program and switches to the CHECKIN tab at the seed city's square. */
	static PageVenueList checkInTab() {
		StandIn.logIn("xiaoming@mail.example", "123456");
		return startedCheckInTab();
	}

	/** Starts the program with the saved session and switches to the CHECKIN tab. */
	static PageVenueList startedCheckInTab() {
		noFix();
		StandIn.locate(31.233, 121.4762);
		PageVenueList list = (PageVenueList) tab(StandIn.mainTabs(), "CHECKIN");
		StandIn.locate(31.233, 121.4762);
		StandIn.settle();
		return list;
	}

	/** Clicks a tab of the main tabs and returns the page it shows. */
	static Activity tab(PageMainTabGroup main, String tag) {
		((CustomTabHost) main.findViewById(R.id.tabs)).getTabView(tag).performClick();
		StandIn.settle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Settles until the condition holds (a background task that outlasts a quiet looper). */
	static void until(BooleanSupplier done) {
		for (int i = 0; i < 60 && !done.getAsBoolean(); i++)
			StandIn.settle();
		assertTrue(done.getAsBoolean());
	}

	/** The row views of a list, built by its adapter as the list shows them. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static int positionOf(ListView list, String name) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof POI && name.equals(((POI) a.getItem(i)).poiName))
				return i;
		return -1;
	}

	/** A field of the stand-in server's state (it lives outside Robolectric's class loader). */
	static Object state(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static Object store() throws Exception {
		return state(StandIn.server(), "store");
	}

	static <T extends Activity> T next(Class<T> c) {
		return StandIn.follow(RuntimeEnvironment.getApplication(), c);
	}

	static String screen(Activity a, String name) throws Exception {
		String text = StandIn.capture(a, new File("target/screens/venue-" + name + ".png"));
		System.out.println("== " + name + "\n" + text);
		return text;
	}

	/** The system's part of a search: the query typed in the search dialog goes to PagePOISearch. */
	static PagePOISearch search(PageVenueList from, String query) {
		PageVenueList.getSearchBar(from).performClick();
		Intent i = new Intent(Intent.ACTION_SEARCH).setClass(from, PagePOISearch.class);
		i.putExtra(SearchManager.QUERY, query);
		PagePOISearch p = Robolectric.buildActivity(PagePOISearch.class, i).setup().get();
		StandIn.settle();
		return p;
	}

	static PageVenue openFromList(ListView view, String name) {
		int at = positionOf(view, name);
		assertTrue(name + " listed", at >= 0);
		row(view, at).findViewById(R.id.page_listmode_listrow_poi).performClick();
		return next(PageVenue.class);
	}

	@Test
	public void checkInTabListsNearestVenuesFirst() throws Exception {
		PageVenueList list = checkInTab();
		ListAdapter a = PageVenueList.getListView(list).getAdapter();
		screen(list, "list");
		String first = null;
		double last = -1;
		for (int i = 0; i < a.getCount(); i++) {
			if (!(a.getItem(i) instanceof POI))
				continue;
			POI p = (POI) a.getItem(i);
			if (first == null)
				first = p.poiName;
			assertTrue(p.poiName + " after a farther one", p.distance >= last);
			last = p.distance;
		}
		assertEquals("Starbucks (Raffles City)", first);
	}

	@Test
	public void searchFindsVenueByName() throws Exception {
		PagePOISearch found = search(checkInTab(), "Starbucks");
		String text = screen(found, "search");
		assertTrue(text.contains("Starbucks (Nanjing East Road)"));
		assertFalse(text.contains("Uniqlo"));
		PageVenue venue = openFromList((ListView) found.findViewById(R.id.page_listmode_listview), "Starbucks (Raffles City)");
		assertTrue(screen(venue, "found").contains("268 Xizang Middle Road, Raffles City 1F"));
	}

	static void touch(View v) {
		touch(v, 1, 1);
	}

	static void touch(View v, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis(); // a tap, not a long press
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		StandIn.settle();
	}

	static void back(Activity a) {
		a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		StandIn.settle();
	}

	/**
	 * Hands an activity's result back to the one that started it for that result, which was paused
	 * meanwhile and resumes with it.
	 */
	static void returnTo(Activity caller, Activity callee) {
		assertTrue(callee.isFinishing());
		android.app.Instrumentation in = new android.app.Instrumentation();
		in.callActivityOnPause(caller);
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		in.callActivityOnResume(caller);
		StandIn.settle();
	}

	@Test
	public void unknownVenueIsOfferedAddedWithNameAndOpened() throws Exception {
		PageVenueList list = checkInTab();
		PagePOISearch none = search(list, "Mars Cafe");
		screen(none, "search-none");
		assertEquals(View.GONE, none.findViewById(R.id.page_listmode_listview).getVisibility());
		none.findViewById(R.id.btn_custom_single).performClick();
		PageAddPoiForBDMap add = next(PageAddPoiForBDMap.class);
		assertEquals("Mars Cafe", PageAddPoiForBDMap.getNameEdit(add).getText().toString());
		View submit = add.findViewById(R.id.page_add_poi_for_bdmap_btn);

		// the category: first a top one, then its first kind (and the first of that one's kinds)
		touch(add.findViewById(R.id.page_add_poi_for_bdmap_category));
		for (int k = 0; k < 3 && ShadowAlertDialog.getLatestAlertDialog().isShowing(); k++) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			StandIn.settle();
		}
		// the address, through the address page and the marker map it opens
		touch(add.findViewById(R.id.page_add_poi_for_bdmap_address));
		PageAddPoiAddress address = next(PageAddPoiAddress.class);
		((android.widget.EditText) address.findViewById(R.id.page_add_poi_address_addressname)).setText("270 Xizang Middle Road");
		address.findViewById(R.id.page_add_poi_address_save).performClick();
		StandIn.settle();
		PageAddPoiBDMap marker = next(PageAddPoiBDMap.class);
		back(marker);
		returnTo(address, marker);
		returnTo(add, address);
		screen(add, "add");

		PageAddPoiForBDMap.getNameEdit(add).setText("");
		assertFalse(submit.isEnabled());
		submit.performClick();
		StandIn.settle();
		assertFalse(add.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		PageAddPoiForBDMap.getNameEdit(add).setText("Mars Cafe");
		assertTrue(submit.isEnabled());
		submit.performClick();
		StandIn.settle();
		String text = screen(next(PageVenue.class), "added");
		assertTrue(text.contains("Mars Cafe"));
		assertTrue(text.contains("270 Xizang Middle Road"));
		assertTrue(add.isFinishing());
		PagePOISearch found = search(list, "Mars Cafe");
		assertTrue(positionOf((ListView) found.findViewById(R.id.page_listmode_listview), "Mars Cafe") >= 0);
	}

	@Test
	public void venueShowsTipsPhotosPeopleEventsAndCanBeFollowed() throws Exception {
		PageVenueList list = checkInTab();
		PageVenue cinema = openFromList(PageVenueList.getListView(list), "Grand Cinema");
		assertTrue(screen(cinema, "cinema").contains("Classic Film Week"));

		cinema.findViewById(R.id.pagevenue_user_tip_layout).performClick();
		ActivityController<PageVenueTips> tips = Robolectric.buildActivity(PageVenueTips.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		StandIn.settle();
		assertTrue(screen(tips.get(), "tips").contains("Saw an old film"));
		tips.recreate(); // the phone is turned
		StandIn.settle();
		assertTrue(screen(tips.get(), "tips-turned").contains("Saw an old film"));

		cinema.findViewById(R.id.pagevenue_photo_layout).performClick();
		PageImageWall wall = next(PageImageWall.class);
		android.widget.GridView grid = (android.widget.GridView) wall.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1); // after the title row
		PageGallery gallery = next(PageGallery.class);
		screen(gallery, "gallery");
		assertEquals(grid.getAdapter().getCount() - 1,
				((android.widget.AdapterView<?>) gallery.findViewById(R.id.gallery)).getAdapter().getCount());

		cinema.findViewById(R.id.pagevenue_film_info).performClick();
		PagePoiEventList events = next(PagePoiEventList.class);
		assertTrue(screen(events, "events").contains("Classic Film Week"));

		Map<?, ?> users = (Map<?, ?>) state(store(), "users");
		java.util.Set<?> follows = (java.util.Set<?>) state(users.get(2), "followVenues");
		cinema.findViewById(R.id.pageVenueAttHere).performClick();
		StandIn.settle();
		assertTrue(follows.contains(8));
		cinema.findViewById(R.id.pageVenueAttHere).performClick();
		StandIn.settle();
		assertFalse(follows.contains(8));

		PageVenue coffee = openFromList(PageVenueList.getListView(list), "Starbucks (Raffles City)");
		coffee.findViewById(R.id.page_venue_people_rl).performClick();
		assertTrue(screen(next(PageVenueCheckIn.class), "here").contains("Lili"));
	}

	/** Where an overlay of the map places the item at the given point, as pixels on the map view. */
	static android.graphics.Point placed(com.baidu.mapapi.MapView map, double lat, double lng) {
		for (Object o : map.getOverlays())
			if (o instanceof com.baidu.mapapi.ItemizedOverlay)
				for (int i = 0; i < ((com.baidu.mapapi.ItemizedOverlay<?>) o).size(); i++) {
					com.baidu.mapapi.GeoPoint g = ((com.baidu.mapapi.ItemizedOverlay<?>) o).getItem(i).getPoint();
					if (g.getLatitudeE6() == (int) (lat * 1e6) && g.getLongitudeE6() == (int) (lng * 1e6))
						return map.getProjection().toPixels(g, null);
				}
		return null;
	}

	static void assertOnMap(android.graphics.Point p, View map) {
		assertNotNull("placed", p);
		assertTrue(p + " on the map", p.x >= 0 && p.y >= 0 && p.x <= map.getWidth() && p.y <= map.getHeight());
	}

	/**
	 * The maps draw the server's places and the device's position (which the server moves onto
	 * the map's grid): standing at a venue, the user sees it on the map, and a short walk to the
	 * one nearby.
	 */
	@Test
	public void venueMapAndRouteShowPlacesWhereTheyAre() throws Exception {
		PageVenueList list = checkInTab();
		PagePOISearch found = search(list, "Starbucks");
		ListView rows = (ListView) found.findViewById(R.id.page_listmode_listview);
		POI here = (POI) rows.getAdapter().getItem(positionOf(rows, "Starbucks (Raffles City)"));
		found.findViewById(R.id.widget_custom_sub_titlebar_right_btn).performClick();
		PageSearchPOIBDMap results = next(PageSearchPOIBDMap.class);
		screen(results, "search-map");
		com.baidu.mapapi.MapView map = (com.baidu.mapapi.MapView) results.findViewById(R.id.page_search_bd_map_mapview);
		assertOnMap(placed(map, here.lat, here.lng), map);

		ListView near = PageVenueList.getListView(list);
		POI cinema = (POI) near.getAdapter().getItem(positionOf(near, "Grand Cinema"));
		openFromList(near, "Grand Cinema").findViewById(R.id.pageVenueRoute).performClick();
		PageVenueDetailForBD detail = next(PageVenueDetailForBD.class);
		assertTrue(screen(detail, "detail").contains("021-63274260"));
		map = (com.baidu.mapapi.MapView) detail.findViewById(R.id.page_venue_detail_for_bd_poi_mapview);
		assertOnMap(placed(map, cinema.lat, cinema.lng), map);

		detail.findViewById(R.id.page_venue_detail_for_bd_poi_route_button).performClick();
		PageVenueBDMap route = next(PageVenueBDMap.class);
		assertTrue(screen(route, "route").contains("Walking: 6")); // some 600 m
		map = (com.baidu.mapapi.MapView) route.findViewById(R.id.page_venue_bd_map_mapView);
		boolean routed = false;
		for (Object o : map.getOverlays())
			routed |= o instanceof com.baidu.mapapi.RouteOverlay;
		assertTrue(routed);
		route.findViewById(R.id.widget_custom_sub_titlebar_right_btn).performClick(); // from the user to the venue
		StandIn.settle();
		assertOnMap(placed(map, cinema.lat, cinema.lng), map);
	}

	/** Where a Google map's venue overlay places the item at the given point, as pixels on the map view. */
	static android.graphics.Point placed(com.google.android.maps.MapView map, double lat, double lng) {
		for (Object o : map.getOverlays())
			if (o instanceof com.google.android.maps.ItemizedOverlay)
				for (int i = 0; i < ((com.google.android.maps.ItemizedOverlay<?>) o).size(); i++) {
					com.google.android.maps.GeoPoint g = ((com.google.android.maps.ItemizedOverlay<?>) o).getItem(i).getPoint();
					if (g.getLatitudeE6() == (int) (lat * 1e6) && g.getLongitudeE6() == (int) (lng * 1e6))
						return map.getProjection().toPixels(g, null);
				}
		return null;
	}

	/** The system's part of an implicit action: starts the activity the manifest gives it. */
	static <T extends Activity> T resolved(Class<T> c) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent next = shadowOf(app).getNextStartedActivity();
		android.content.pm.ResolveInfo r = app.getPackageManager().resolveActivity(next, 0);
		assertEquals(next.getAction(), c.getName(), r == null ? null : r.activityInfo.name);
		T page = Robolectric.buildActivity(c, new Intent(next).setClassName(app, c.getName())).setup().get();
		StandIn.settle();
		return page;
	}

	/**
	 * Abroad, with Google's maps library on the device, a venue's map button opens the Google map
	 * pages: the venue on the map, then the walk to it drawn from the directions the server gives.
	 */
	@Test
	public void venueAbroadOpensGoogleMapWithRoute() throws Exception {
		PageVenueList list = abroad();
		ListView near = PageVenueList.getListView(list);
		POI cafe = (POI) near.getAdapter().getItem(positionOf(near, "Ferry Building Cafe"));
		openFromList(near, "Ferry Building Cafe").findViewById(R.id.pageVenueRoute).performClick();
		PageVenueDetail detail = resolved(PageVenueDetail.class);
		assertTrue(screen(detail, "abroad-detail").contains("1 Ferry Building"));
		com.google.android.maps.MapView map = (com.google.android.maps.MapView) detail.findViewById(R.id.page_venue_detail_poi_mapview);
		assertOnMap(placed(map, cafe.lat, cafe.lng), map);

		detail.findViewById(R.id.page_venue_detail_poi_route_button).performClick();
		PageVenueMap route = resolved(PageVenueMap.class);
		assertTrue(screen(route, "abroad-route").contains("Walking: 4")); // some 420 m
		map = (com.google.android.maps.MapView) route.findViewById(R.id.page_venue_map_mapView);
		boolean routed = false;
		for (Object o : map.getOverlays())
			routed |= o instanceof unnamed.RouteOverlay;
		assertTrue(routed);
		android.graphics.Point at = placed(map, cafe.lat, cafe.lng), me = map.getProjection().toPixels(
				new com.google.android.maps.GeoPoint(37792500, -122396700), null);
		assertOnMap(at, map);
		assertOnMap(me, map); // the whole walk in view
		assertTrue(at + " apart from " + me, Math.abs(at.x - me.x) + Math.abs(at.y - me.y) > 100);

		// the SPECIAL tab there: none of Shanghai's specials, thousands of km away
		PageMainTabGroup main = (PageMainTabGroup) list.getParent();
		tab(main, "SPECIAL");
		assertTrue(screen(main, "abroad-specials").contains(main.getString(R.string.special_entry_special_none)));
		noFix();
	}

	/**
	 * The CHECKIN tab abroad, a short walk from a cafe the user added there, with Google's maps
	 * library on the device.
	 */
	static PageVenueList abroad() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addSystemSharedLibraryName("com.google.android.maps");
		pm.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sharedLibraryFiles =
				new String[] {"/system/framework/com.google.android.maps.jar"};
		StandIn.logIn("xiaoming@mail.example", "123456");
		unnamed.ImageRequestManager.getInstance().getPoiDetail(unnamed.QKApiUtil.addPoiUrl("37.7955", "-122.3937",
				"20", "1", "Ferry Building Cafe", 72, 95, 0, "+1 415 555 0100", "1 Ferry Building"));
		noFix();
		StandIn.locate(37.7925, -122.3967);
		PageVenueList list = (PageVenueList) tab(StandIn.mainTabs(), "CHECKIN");
		StandIn.locate(37.7925, -122.3967);
		StandIn.settle();
		return list;
	}

	/** Abroad, the search results open on a Google map under its one title bar; a tapped pin opens its venue. */
	@Test
	public void searchAbroadShowsResultsOnGoogleMap() throws Exception {
		PagePOISearch found = search(abroad(), "Ferry");
		found.findViewById(R.id.widget_custom_sub_titlebar_right_btn).performClick();
		PageSearchPOIMap results = resolved(PageSearchPOIMap.class);
		com.google.android.maps.MapView map = (com.google.android.maps.MapView) results.findViewById(R.id.page_search_map_mapview);
		android.graphics.Point at = placed(map, 37.7955, -122.3937);
		assertOnMap(at, map);
		touch(map, at.x, at.y - 5);
		assertTrue(screen(results, "abroad-search-map").startsWith("Back\nSearch results\nFerry Building Cafe\n1 Ferry Building\n"));
		results.findViewById(R.id.page_search_map_info).performClick();
		assertTrue(screen(next(PageVenue.class), "abroad-search-venue").contains("Ferry Building Cafe\n1 Ferry Building\n"));
		noFix();
	}

	/** GPS and network on and another provider off: a location screen resumes and asks nothing. */
	@Test
	public void locationScreenResumesWithAnotherProviderOff() throws Exception {
		checkInTab();
		Intent i = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), PagePOISearch.class);
		i.putExtra(SearchManager.QUERY, "Park");
		org.robolectric.android.controller.ActivityController<PagePOISearch> c = Robolectric.buildActivity(PagePOISearch.class, i).create();
		shadowOf((android.location.LocationManager) c.get().getSystemService(android.content.Context.LOCATION_SERVICE))
				.setProviderEnabled(android.location.LocationManager.PASSIVE_PROVIDER, false);
		c.start().resume().visible();
		StandIn.settle();
		assertTrue(screen(c.get(), "search-provider-off").contains("Renmin Park"));
	}

	/** As at a new start, the program has no fix yet (its statics outlive a test in this JVM). */
	static void noFix() {
		com.quararex.qieke.basetype.QKLocation.updateLastKnown(null);
		com.quararex.qieke.basetype.QKLocation.updateCached((com.quararex.qieke.basetype.QKLocation) null);
	}

	@Test
	public void errorReportReachesServer() throws Exception {
		PageVenueList list = checkInTab();
		PageVenue venue = openFromList(PageVenueList.getListView(list), "Renmin Park");
		venue.findViewById(R.id.pageVenueBug).performClick();
		PagePOIFeedBack report = next(PagePOIFeedBack.class);
		List<?> reports = (List<?>) state(store(), "reports");
		int before = reports.size();
		report.findViewById(R.id.page_poi_feedback_btn_poishutdown).performClick();
		StandIn.settle();
		boolean sent = false;
		for (Object o : reports.subList(before, reports.size())) {
			Map<?, ?> m = (Map<?, ?>) o;
			sent |= "sendPoiFeedBack".equals(m.get("do")) && "5".equals(m.get("poiID")) && "3".equals(m.get("type"));
		}
		assertTrue(sent);
	}
}
