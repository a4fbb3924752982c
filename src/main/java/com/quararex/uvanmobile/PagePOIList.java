/*
 * Shows a list of nearby points of interest and keeps it in step with the device location.
 * onResume decides whether the current fix can still be used or must be cleared. startLocating
 * then either waits for location updates or picks a known fix, and in both cases the handler
 * receives message 2. refresh starts a NearbyPoiLoadTask, and showPois puts its results into the
 * adapter. The flags busy, locating, loading and locationKnown carry state between these steps,
 * and the public static methods that take the activity as their first argument give other classes
 * access to its private fields and methods.
 */
package com.quararex.uvanmobile;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quararex.qieke.PageAddPoiForWebMap;
import com.quararex.qieke.PageSettings;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.location.LocationActivity;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONObject;

import unnamed.PoiListAdapter;
import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.Poi;
import unnamed.RefCounter;
import unnamed.ProgressBarHost;
import unnamed.QuitCancelListener;
import unnamed.QuitConfirmListener;
import unnamed.ScreenUtil;
import unnamed.SpecialsBannerClickListener;
import unnamed.NearbyPoiLoadTask;
import unnamed.PoiListHandlerCallback;
import unnamed.PoiLocationTracker;

public class PagePOIList extends LocationActivity {
	protected ProgressBar progressBar;
	protected LinearLayout emptyLayout;
	protected RelativeLayout locationLayout;
	protected PoiListAdapter adapter;
	protected CallbackHandler handler;

	/**
	 * Set true in onResume and false in onPause.
	 */
	public boolean resumed = false;
	public boolean pendingRefresh = false;
	/**
	 * Guard for startLocating: while it is true, a second call does nothing. It is cleared in
	 * onResume, by refresh when the last fix is stale, or through setBusy.
	 */
	private boolean busy = false;
	/**
	 * loading and locating are cleared together by refresh, and by onPause when it cancels an
	 * unfinished task.
	 */
	public boolean loading = false;
	public boolean locating = false;
	public TextView footerText;
	/**
	 * Becomes true in updateListVisibility when the empty view is hidden while the POI list is
	 * gone. onResume and startLocating read it to decide whether the current list can stay.
	 */
	public boolean locationKnown = false;
	protected LinearLayout helpLayout;
	protected LinearLayout poiListLayout;
	protected LinearLayout specialsBanner;
	protected TextView specialsText;
	protected TextView sadFaceText;
	protected ScrollView sadFaceLayout;
	
	/**
	 * Written and read only through setPoiList and getPoiList.
	 */
	private ArrayList poiList;
	/**
	 * Current load task. refresh replaces it, startLocating cancels it if it is unfinished, and
	 * onPause cancels and drops it when the activity is finishing.
	 */
	private NearbyPoiLoadTask locationTask;
	public ImageRequestManager locationHelper;
	public AlertDialog dialog2;
	public ListView listView;
	public RefCounter progressHelper;
	public PoiLocationTracker tracker;
	/**
	 * Shared by all instances and filled once by the static block below from the application's
	 * resources, so the application context must exist before this class is loaded.
	 */
	private static String locationInfoFormat;
	private static String roughLocationInfoFormat;
	private static String coordinateFormat;
	private static String locationInfoDebugFormat;
	private static String roughLocationInfoDebugFormat;
	private static String coordinateDebugFormat;
	private static String locatingText;
	private static String positionSuccessText;
	private static String specialsCountTitle;
	
	private final int nearRadius = 500;
	private final int farRadius = 1500;
	/**
	 * Time of the last update in milliseconds, set through setLastUpdateTime. onResume locates
	 * again once more than 15 minutes have passed since then.
	 */
	private long lastUpdateTime = 0L;
	
	/**
	 * Request code 3 belongs to the settings screen started from the menu. Only results other than
	 * RESULT_OK are handled here: 100 closes this page, 103 goes through redirectIfLoggedOut, and
	 * any other code changes nothing before the superclass call.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode != RESULT_OK && requestCode == 3) {
			if (resultCode == 100) {
				finish();
			} else if (resultCode == 103) {
				UVANApplication.redirectIfLoggedOut(this);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The progress bar comes from the parent ProgressBarHost. updateListVisibility uses it without
	 * a null check, so this page expects to be hosted in such a parent.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		tracker = PoiLocationTracker
				.getInstance();
		handler = new CallbackHandler(new PoiListHandlerCallback(this));
		locationHelper = ImageRequestManager.getInstance();
		progressHelper = new RefCounter();

		if (getParent() != null) {
			progressBar = ((ProgressBarHost) getParent()).getProgressBar();
		}

		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_poi_list_activity);
		
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		emptyLayout.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.page_listmode_listview);
		locationLayout = (RelativeLayout) findViewById(R.id.page_listmode_location_layout);
		locationLayout.setVisibility(View.VISIBLE);
		footerText = (TextView) findViewById(R.id.footerTextView);
		specialsBanner = (LinearLayout) findViewById(R.id.nearby_specials_banner);
		specialsText = (TextView) findViewById(R.id.nearby_specials_banner_text);
		sadFaceLayout = (ScrollView) findViewById(R.id.sadface_layout);
		sadFaceText = (TextView) findViewById(R.id.sadface_text);
		sadFaceText.setText(R.string.page_poilist_hint_nopoi_addpoi);
		poiListLayout = (LinearLayout) findViewById(R.id.poi_list_layout);
		helpLayout = (LinearLayout) findViewById(R.id.poi_list_new_user_help_layout);
		helpLayout.setVisibility(View.GONE);
		// locatingText was loaded by the static block, or replaced through setLocatingText.
		footerText.setText(locatingText);
		// The adapter shares the handler that wraps PoiListHandlerCallback.
		adapter = new PoiListAdapter(this, handler);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Item ids 1, 9, 11 and 2 are the ones onOptionsItemSelected switches on; the fourth argument
	 * only sets the display order.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuitem = menu.add(Menu.NONE, 1, 1,
				R.string.common_refresh);
		menuitem.setIcon(R.drawable.ic_refresh);
		menuitem = menu.add(0, 9, 2, R.string.common_search);
		menuitem.setIcon(R.drawable.ic_search);
		menuitem = menu.add(0, 11, 3, R.string.common_addPOI);
		menuitem.setIcon(R.drawable.ic_add);
		menuitem = menu.add(0, 2, 4, R.string.common_setting);
		menuitem.setIcon(R.drawable.ic_setting);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Back is always consumed here. A quit dialog is shown and its two listeners decide what
	 * happens, so the default handling never closes the activity. Other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			(new android.app.AlertDialog.Builder(this))
					.setTitle(R.string.common_hint)
					.setMessage(R.string.common_quit)
					.setPositiveButton(R.string.common_confirm,
							new QuitConfirmListener(this))
					.setNegativeButton(R.string.common_cancel, new QuitCancelListener(this))
					.show();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, keyEvent);
		}
		return flag;
	}
	
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		default:
			break;

		case 11:
			// Build.VERSION.SDK is a string, hence parseInt. The web map page is used when Google
			// Maps is missing or the SDK level is 4 or lower; otherwise the add-POI action is sent
			// as an intent.
			if (!ScreenUtil.isGoogleMapsInstalled()
					|| Integer.parseInt(android.os.Build.VERSION.SDK) <= 4)
				startActivity(new Intent(this, PageAddPoiForWebMap.class));
			else
				startActivity(new Intent(
						"com.quararex.uvanmobile.intent.action.AddPoi"));
			break;

		case 2:
			// Started for a result with request code 3 so that onActivityResult can react when the
			// settings screen closes.
			startActivityForResult(
					new Intent(this, PageSettings.class), 3);
			break;

		case 1:
			// Refresh only posts message 5; the work itself happens in the handler callback.
			handler.sendEmptyMessage(5);
			break;

		case 9:
			onSearchRequested();
			break;
		}
		// Even handled items fall through to the superclass result.
		return super.onOptionsItemSelected(menuitem);
	}

	
	/**
	 * Work is cancelled only when the activity is finishing; a plain pause leaves a running load
	 * task alive. The loading and locating flags are reset only if the task had not finished.
	 */
	protected void onPause() {
		super.onPause();
		resumed = false;
		if (isFinishing() && locationTask != null) {
	        if (locationTask.getStatus() != AsyncTask.Status.FINISHED) {
	        	locationTask.cancel(true);
	        	loading = false;
	            locating = false;
	        }
	        
	        locationTask = null;
	    }
	} 
	
	protected void onResume() {
		super.onResume();
			resumed = true;
		  	// Reset so that startLocating can run again after the page comes back.
		  	busy = false;

		// The current list is kept when the location is known, the previous fix is not stale, and
		// the new fix is not far enough from it. Any other case clears the last location and starts
		// locating again.
		// hasMovedAway runs only when the first two conditions hold.
		if (locationKnown && !QKLocation.isCachedStale() && !hasMovedAway(QKLocation.copyCached(), QKLocation.copyLastKnown())) {
		        footerText.setText(locatingText);
		      } else {
		    	  // Dropping the last known fix and releasing the application's location forces a
		    	  // new fix. Tracker state 0, together with the empty view and the progress bar,
		    	  // shows the page as locating.
		    	  QKLocation.updateLastKnown((Location)null);
		    	((UVANApplication)getApplication()).releaseLocation();

		        locating = true;
		        updateListVisibility(true, true);
		        footerText.setText(getResources().getString(R.string.page_poilist_getLocation));
		        tracker.setState(0);
		      }
		
		// Locate again when the last update is older than 15 minutes
		if(locationKnown && System.currentTimeMillis() > lastUpdateTime + 900000L) {
	        // Example: with lastUpdateTime at T, a resume at T + 900000 ms keeps the list, while
	        // one at T + 900001 ms clears the network fix, the cached fix and the tracker
	        // location. This block can run after the else branch above and repeats part of its
	        // work.
	        tracker.setState(0);
	        locating = true;
	        QKLocation.updateNetworkLocation((Location)null);
		    ((UVANApplication)getApplication()).releaseLocation();
	        QKLocation.updateCached((QKLocation)null);
	        tracker.setLocation(null);
	        footerText.setText(getResources().getString(R.string.page_poilist_getLocation));
	        updateListVisibility(true, true);
		}
	} 
	
	/**
	 * Moves focus to the window's decor view, then returns false so the trackball event stays
	 * unconsumed.
	 */
	public boolean onTrackballEvent(MotionEvent motionevent) {
		getWindow().getDecorView().requestFocusFromTouch();
		return false;
	}
	
	/**
	 * Posts message 2, the same message startLocating sends once a fix is chosen.
	 */
	public void update(Observable observable, Object obj) {
		handler.sendEmptyMessage(2);
	}
	
	/**
	 * Arguments are start latitude, start longitude, end latitude and end longitude.
	 * Location.distanceBetween writes the distance in meters into the first array slot.
	 */
	private float distanceMeters(double d, double d1,
			double d2, double d3) {
			float distance[] = new float[1];
			Location.distanceBetween(d,
					d1, d2, d3, distance);
			if (distance != null && distance.length > 0)
				return distance[0];
			else
				return 0.0F;
	}
	
	/**
	 * Static forwarders like this one take the activity as their first argument and reach its
	 * private members for other classes.
	 */
	public static float distanceOf(PagePOIList PagePOIList, double lat1, double lon1, double lat2, double lon2) {
		return PagePOIList.distanceMeters(lat1, lon1, lat2, lon2);
	}
	
	public static long setLastUpdateTime(PagePOIList PagePOIList, long l) {
		return PagePOIList.lastUpdateTime = l;
	}
	
	public static String setLocatingText(String s) {
		return locatingText = s;
	}
	
	public static ArrayList setPoiList(PagePOIList PagePOIList, ArrayList arraylist) {
		return PagePOIList.poiList = arraylist;
	}
	
	/**
	 * Does nothing while busy. Otherwise it refreshes the location if the last fix is stale and
	 * cancels an unfinished load task. It then marks the page busy and locating and shows the
	 * progress bar, adding the empty view only when no location is known yet.
	 */
	public static void startLocating(PagePOIList PagePOIList) {
		if (!PagePOIList.busy) {
			if (QKLocation.isLastKnownStale())
				PagePOIList.refreshLocation();
			if (PagePOIList.locationTask != null
					&& PagePOIList.locationTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
				PagePOIList.locationTask.cancel(true);
				PagePOIList.locationTask = null;
			}
			PagePOIList.busy = true;
			PagePOIList.footerText.setText(PagePOIList.getResources().getString(R.string.page_poilist_getLocation));
			PagePOIList.locating = true;
			PagePOIList.loading = false;
			if (PagePOIList.locationKnown)
				PagePOIList.updateListVisibility(true, false);
			else
				PagePOIList.updateListVisibility(true, true);
			// Staleness is checked again after refreshLocation. If the fix is still stale, the
			// last fix is cleared and location updates are started toward the handler with 2 and
			// 10. Otherwise the best known fix is picked and message 2 is posted at once.
			if (QKLocation.isLastKnownStale()) {
				QKLocation.updateLastKnown((Location)null);
				PagePOIList.startUpdates(PagePOIList.handler,2, 10);
			} else {
				pickBestLocation();
				PagePOIList.handler.sendEmptyMessage(2);
			}
		}
	}
	
	public static void trackEventOf(PagePOIList PagePOIList, String s, String s1, String s2,
			int i) {
		PagePOIList.trackEvent(s, s1, s2, i);
	}
	
	/**
	 * Reads the specials count, page and category from the JSON. The banner is hidden when the
	 * count is 0 or less, or when both fixes are stale. Otherwise its text is the count title,
	 * then the count, then a fixed suffix; for example, a count of 3 puts 3 between them. Each
	 * showing is tracked, and the click listener receives the category, then the page.
	 */
	public static void showSpecials(PagePOIList PagePOIList, JSONObject jsonobject) {
		int i = Poi.getSpecialsCount(jsonobject);
		int j = Poi.getSpecialsPage(jsonobject);
		int k = Poi.getSpecialsCategory(jsonobject);
		boolean flag;
		// The flag is false only when both the last and the previous fix are stale.
		if (QKLocation.isLastKnownStale()
				&& QKLocation.isCachedStale())
			flag = false;
		else
			flag = true;
		if (i <= 0 || !flag)
			PagePOIList.specialsBanner.setVisibility(View.GONE);
		else {
			PagePOIList.specialsText.setText((new StringBuilder(
					specialsCountTitle)).append(i).append(PagePOIList.getString(R.string.page_poilist_specials_special_all))
					.toString());
			PagePOIList.specialsBanner.setVisibility(View.VISIBLE);
			PagePOIList.trackEvent("Button", "Show",
					"Specials", 0);
			PagePOIList.specialsBanner
					.setOnClickListener(new SpecialsBannerClickListener(
							PagePOIList, k, j));
		}
	}
	public static void updateLocationLayoutOf(PagePOIList PagePOIList, boolean flag, float f)
	{
	    PagePOIList.updateLocationLayout(flag, f);
	}

	public static void updateListVisibilityOf(PagePOIList PagePOIList, boolean flag, boolean flag1)
	{
	    PagePOIList.updateListVisibility(flag, flag1);
	}
	
	/**
	 * The location bar stays visible when flag is true or the value is below 50. For example, 30
	 * shows it and 120 hides it. refresh forces it visible by passing true.
	 */
	private void updateLocationLayout(boolean flag, float f)
	{
	    if(flag)
	        locationLayout.setVisibility(View.VISIBLE);
	    else
	    if(f < 50F)
	        locationLayout.setVisibility(View.VISIBLE);
	    else
	        locationLayout.setVisibility(View.GONE);
	}

	/**
	 * The first flag controls the progress bar, which turns INVISIBLE rather than GONE so it keeps
	 * its space. A true second flag shows the empty view and hides the sad face. A false one hides
	 * the empty view, and if the POI list is GONE it shows the sad face and sets locationKnown to
	 * true.
	 */
	private void updateListVisibility(boolean flag, boolean flag1)
	{
	    if(flag)
	        progressBar.setVisibility(View.VISIBLE);
	    else
	        progressBar.setVisibility(View.INVISIBLE);
	    if(flag1)
	    {
	        emptyLayout.setVisibility(View.VISIBLE);
	        sadFaceLayout.setVisibility(View.GONE);
	    } else
	    {
	        emptyLayout.setVisibility(View.GONE);
	        if(poiListLayout.getVisibility() == 8)
	        {
	        	locationKnown = true;
	            sadFaceLayout.setVisibility(View.VISIBLE);
	        }
	    }
	}
	
	// True when the new fix is at least 500 m (accurate fix) or 1500 m (rough fix) from the previous one
	private boolean hasMovedAway(QKLocation locationmanager2, QKLocation locationmanager2_1)
	{
	    float f = distanceMeters(locationmanager2.getLatitude(), locationmanager2.getLongitude(), locationmanager2_1.getLatitude(), locationmanager2_1.getLongitude());
	    // The accuracy of the second fix picks the threshold. Example: accuracy 150 m at a
	    // distance of 600 m gives true, since 600 is not below 500. Accuracy 300 m at the same 600
	    // m gives false, since 600 is below 1500.
	    return !((locationmanager2_1.getAccuracy() < 200F && f < 500F) || (locationmanager2_1.getAccuracy() >= 200F && f < 1500F));
	}

	public static boolean checkMovedAway(PagePOIList PagePOIList, QKLocation locationmanager2, QKLocation locationmanager2_1)
	{
	    return PagePOIList.hasMovedAway(locationmanager2, locationmanager2_1);
	}

	public static boolean setBusy(PagePOIList PagePOIList, boolean flag)
	{
	    return PagePOIList.busy = flag;
	}
	
	public static String getLocationInfoFormat()
	{
	    return locationInfoFormat;
	}
	

	public static boolean isBusy(PagePOIList PagePOIList)
	{
	    return PagePOIList.busy;
	}
	
	public static String getCoordinateFormat()
	{
	    return coordinateFormat;
	}

	public static ArrayList getPoiList(PagePOIList PagePOIList)
	{
	    return PagePOIList.poiList;
	}
	
	public static String getLocatingText()
	{
	    return locatingText;
	}
	
	public static String getPositionSuccessText()
	{
	    return positionSuccessText;
	}
	
	public static String getRoughLocationInfoFormat()
	{
	    return roughLocationInfoFormat;
	}
	
	public static int getScreenWidth()
	{
	    return locationStatus;
	}
	
	public static SharedPreferences getPreferences() {
	    return preferences;
	}
	
	/**
	 * Runs once when the class is loaded, before any instance exists, so every instance shares
	 * these strings.
	 */
	static 
	{
	    if(locationInfoFormat == null)
	    {
	        Resources resources = UVANApplication.getAppContext().getResources();
	        locationInfoFormat = resources.getString(R.string.page_poilist_format_location_info);
	        roughLocationInfoFormat = resources.getString(R.string.page_poilist_format_location_info_rough);
	        coordinateFormat = resources.getString(R.string.page_poilist_formate_currentCoordinate);
	        locationInfoDebugFormat = resources.getString(R.string.page_poilist_format_location_info_debug);
	        roughLocationInfoDebugFormat = resources.getString(R.string.page_poilist_format_location_info_rough_debug);
	        coordinateDebugFormat = resources.getString(R.string.page_poilist_formate_currentCoordinate_debug);
	        locatingText = resources.getString(R.string.page_poilist_getLocation);
	        positionSuccessText = resources.getString(R.string.page_poilist_position_succ);
	        specialsCountTitle = resources.getString(R.string.page_poilist_specials_count_title);
	    }
	}
	
	public PagePOIList()
	{
		lastUpdateTime = 0L;
	}
	
	/**
	 * Clears the flags, then takes one of three paths. A stale location shows the failure text and
	 * frees busy. An unfinished task is replaced only when not busy. Otherwise a new task starts.
	 * Each load uses a new NearbyPoiLoadTask because an AsyncTask executes only once.
	 */
	public void refresh() {
		loading = false;
		locating = false;
		if (QKLocation.isLastKnownStale()) {
			updateListVisibility(false, false);
			// Passing true keeps the location bar visible whatever the distance.
			updateLocationLayout(true, 0.0F);
			footerText.setText(getResources().getString(
					R.string.page_poilist_location_failed));
			busy = false;
		} else if (locationTask != null
				&& locationTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			// While busy, the running task is left as it is.
			if (!busy) {
				locationTask.cancel(true);
				locationTask = new NearbyPoiLoadTask(this);
				locationTask
						.execute(new Void[0]);
			}
		} else {
			locationTask = new NearbyPoiLoadTask(this);
			locationTask.execute(new Void[0]);
		}
	}

	/**
	 * The list is hidden first. With no POIs, updateListVisibility(false, false) finds the list
	 * GONE, so the sad face appears and locationKnown becomes true. With POIs, the adapter is
	 * filled and the list is shown. A false flag scrolls back to the first row, while true keeps
	 * the scroll position. The progress bar is not touched on that path.
	 */
	public void showPois(ArrayList arraylist, boolean flag) {
		poiListLayout.setVisibility(View.GONE);
		if (arraylist == null || arraylist.size() == 0) {
			updateListVisibility(false, false);
		} else {
			adapter.setItems(arraylist);
			poiListLayout.setVisibility(View.VISIBLE);
			sadFaceLayout.setVisibility(View.GONE);
			if (!flag)
				listView.setSelection(0);
		}
	}
}
