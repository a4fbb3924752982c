/*
 * Searches points of interest by a query taken from the launching intent and shows the results in
 * a list. handleIntent reads the query extra and, when it is non-empty and no search is running,
 * shows progress and starts locating toward the handler with code 0. The places and refresh menu
 * items start locating with code 0 or 1. The handler wraps PoiSearchHandlerCallback, and the
 * static methods that take the activity as their first argument expose its tasks, results, flags
 * and views to other classes. searchRunning keeps these starts from overlapping; groupResults
 * orders results under header keys, and showResults puts a list into the adapter.
 */
package com.quararex.uvanmobile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quararex.uvanmobile.location.LocationActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import unnamed.PoiListAdapter;
import unnamed.ConfigManager;
import unnamed.DeviceInfo;
import unnamed.Logger;
import unnamed.MessageHandler;
import unnamed.Poi;
import unnamed.ProgressHelper;
import unnamed.ProgressBarHost;
import unnamed.LocationTracker;
import unnamed.PoiLookupTask;
import unnamed.PoiSearchHandlerCallback;
import unnamed.PoiSearchTask;
import unnamed.PoiSearchListener;

public class PagePOISearch extends LocationActivity {

	private final String notBelievableMessage = "Location is not believable";
	private boolean refreshRequested = false;
	/**
	 * Public and static, so each new instance's onCreate replaces the listener left by the
	 * previous one.
	 */
	public static PoiSearchListener listener2;
	private LinearLayout headerLayout;
	private LinearLayout helpLayout;
	private ListView listView;
	private RelativeLayout locationLayout;
	private PoiListAdapter adapter;
	private MessageHandler handler;
	private ConfigManager locationHelper;
	private ProgressBar progressBar;
	private LinearLayout emptyLayout;
	private ScrollView sadFaceLayout;
	private TextView sadFaceText;
	private ImageView sadFaceImage;
	private ProgressHelper progressHelper;
	private ArrayList results;
	private LocationTracker tracker;
	private String query;
	/**
	 * Chooses the code that refresh passes to startLocating: 0 when true, 1 when false. It is set
	 * through setNearbyMode.
	 */
	private boolean nearbyMode = true;
	/**
	 * Set only in onNewIntent and never cleared in this class, so after the first new intent
	 * onResume no longer re-reads the intent.
	 */
	private boolean newIntentReceived;
	private boolean loading = false;
	/**
	 * Guard shared by every path that starts locating. Each path checks it, sets it, then calls
	 * startLocating.
	 */
	private boolean searchRunning = false;
	private PoiSearchTask searchTask;
    private PoiLookupTask lookupTask;

	/**
	 * Reuses the POI list layout: poi_list_layout serves as headerLayout, and its visibility tells
	 * onResume and updateEmptyView whether results are on screen. requestWindowFeature comes
	 * before setContentView, as Android requires.
	 */
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		tracker = LocationTracker.getInstance();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		listener2 = new PoiSearchListener(this);
		locationHelper = ConfigManager.getInstance();
		progressHelper = new ProgressHelper();

		// Set only when this page is hosted in a ProgressBarHost; showProgress and hideProgress
		// check for null.
		if (getParent() != null)
			progressBar = ((ProgressBarHost) getParent()).getProgressBar();
		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_GLOBAL);
		setContentView(R.layout.page_poi_list_activity);
		headerLayout = (LinearLayout) findViewById(R.id.poi_list_layout);
		headerLayout.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.page_listmode_listview);
		listView.setVisibility(View.VISIBLE);
		helpLayout = (LinearLayout) findViewById(R.id.poi_list_new_user_help_layout);
		helpLayout.setVisibility(View.GONE);
		locationLayout = (RelativeLayout) findViewById(R.id.page_listmode_location_layout);
		locationLayout.setVisibility(View.GONE);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		emptyLayout.setVisibility(View.GONE);
		sadFaceLayout = (ScrollView) findViewById(R.id.sadface_layout);
		sadFaceLayout.setVisibility(View.GONE);
		sadFaceText = (TextView) findViewById(R.id.sadface_text);
		sadFaceText.setText(R.string.page_poilist_hint_nopoi);
		sadFaceImage = (ImageView) findViewById(R.id.sadface_image);
		handler = new MessageHandler(new PoiSearchHandlerCallback(this));

		adapter = new PoiListAdapter(this, handler);
		listView.setAdapter(adapter);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuitem = menu.add(0, 9, 1, R.string.common_search);
		menuitem.setIcon(R.drawable.ic_search);
		menuitem = menu.add(0, 22, 2, R.string.common_place);
		menuitem.setIcon(R.drawable.ic_places);
		menuitem = menu.add(0, 1, 3, R.string.common_refresh);
		menuitem.setIcon(R.drawable.ic_refresh);
		menuitem = menu.add(0, 11, 4, R.string.common_addPOI);
		menuitem.setIcon(R.drawable.ic_add);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Ignores null and the intent already held. The new intent is handled before setIntent, which
	 * works because handleIntent reads its argument rather than getIntent.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (getIntent() != intent && intent != null) {
			handleIntent(intent);
			newIntentReceived = true;
			setIntent(intent);
		}
	}

	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		default:
			break;

		case 22:
			// The places item locates with code 1.
			if (!searchRunning) {
				searchRunning = true;
				showProgress();
				startLocating(handler, 1, 10);
			}
			break;

		case 11:
			// Build.VERSION.SDK is a string. Either the web map page or the add-POI action is
			// started, and a non-empty query is passed along as the new POI's name.
			int version = new Integer(android.os.Build.VERSION.SDK).intValue();
			if (!DeviceInfo.supportsNativeMap() || version <= 4) {
				Intent i2 = new Intent(this, PageAddPoiForWebMap.class);
				if (!TextUtils.isEmpty(query))
					i2.putExtra("INTENT_PARAM_POIADD_NAME", query);
				startActivity(i2);
			} else {
				Intent i = new Intent("com.quararex.uvanmobile.intent.action.AddPoi");
				if (!TextUtils.isEmpty(query)) {
					i.putExtra("INTENT_PARAM_POIADD_NAME", query);
				}
				startActivity(i);
			}
			break;

		case 9:
			// Marks a refresh so that onResume handles the current intent again when the search
			// dialog returns.
			refreshRequested = true;
			onSearchRequested();
			break;

		case 1:
			refreshRequested = true;
			// Refresh uses code 0 in nearby mode and 1 otherwise; both are skipped while a search
			// is running.
			if (nearbyMode) {
				if (!searchRunning) {
					searchRunning = true;
					showProgress();
					startLocating(handler, 0, 10);
				}
			} else if (!searchRunning) {
				searchRunning = true;
				showProgress();
				startLocating(handler, 1, 10);
			}
			break;
		}

		return super.onOptionsItemSelected(menuitem);
	}

	/**
	 * Only when the activity is finishing are unfinished search and lookup tasks cancelled and the
	 * guard cleared.
	 */
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			if (searchTask != null
					&& searchTask.getStatus() != android.os.AsyncTask.Status.FINISHED)
				searchTask.cancel(true);
			if (lookupTask != null
					&& lookupTask.getStatus() != android.os.AsyncTask.Status.FINISHED)
				lookupTask.cancel(true);
			searchRunning = false;
		}
	}

	protected void onResume() {
		super.onResume();
		// 8 is View.GONE. The intent is handled again when no results are shown or a refresh was
		// requested, unless a new intent has arrived.
		if ((headerLayout.getVisibility() == 8 || refreshRequested)
				&& !newIntentReceived) {
			Intent intent = getIntent();
			if (intent != null)
				handleIntent(intent);
		}
		// Cleared after handleIntent, so the guard ends false here even if handleIntent just
		// started locating.
		searchRunning = false;
	}

	private void handleIntent(Intent intent) {
		if (intent != null) {
			String s = intent.getAction();
			query = intent.getStringExtra("query");
			Logger.getInstance()
					.log("PagePOISearch",
							(new StringBuilder("New Intent: ")).append(s)
									.append(", ").append(query).toString());
			// An empty or missing query only logs the action; nothing is started.
			if (!TextUtils.isEmpty(query) && !searchRunning) {
				showProgress();
				searchRunning = true;
				startLocating(handler, 0, 10);
			}
		}
	}

	private void showProgress() {
		progressHelper.show();
		// progressBar is null without a ProgressBarHost parent.
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		progressHelper.hide();
		// The bar is hidden only when progressHelper still reports showing after hide.
		if (progressHelper.isShowing() && progressBar != null)
			progressBar.setVisibility(View.INVISIBLE);
	}

	public static ArrayList setResults(PagePOISearch PagePOISearch, ArrayList arraylist) {
		return PagePOISearch.results = arraylist;
	}
	
	public static PoiLookupTask setLookupTask(PagePOISearch PagePOISearch, PoiLookupTask lookuptask) {
        return PagePOISearch.lookupTask = lookuptask;
    }

    public static PoiSearchTask getSearchTask(PagePOISearch PagePOISearch)
    {
        return PagePOISearch.searchTask;
    }
    
	public static PoiSearchTask setSearchTask(PagePOISearch PagePOISearch, PoiSearchTask search) {
        return PagePOISearch.searchTask = search;
    }
	
	public static boolean setNearbyMode(PagePOISearch PagePOISearch, boolean flag) {
        return PagePOISearch.nearbyMode = flag;
    }
	
	// Groups the results by type: favorites first, then nearby, each after its header key
	public static ArrayList groupResults(PagePOISearch PagePOISearch, ArrayList arraylist)
    {
        HashMap hashmap = new HashMap();
        ArrayList arraylist1 = new ArrayList();
        // A null or empty input returns null.
        if(arraylist == null || arraylist.size() <= 0)
        {
            arraylist1 = null;
        } else
        {
            if(arraylist1 == null)
                arraylist1 = new ArrayList();
            else
                arraylist1.clear();
            int i = 0;
            // Builds one list per type in the map, keeping the input order within each type.
            for(int j = arraylist.size(); i < j; i++)
            {
                Poi poi = (Poi)arraylist.get(i);
                Object obj = hashmap.get(Integer.valueOf(poi.type));
                if(obj == null)
                {
                    ArrayList arraylist2 = new ArrayList();
                    arraylist2.add(poi);
                    hashmap.put(Integer.valueOf(poi.type), arraylist2);
                } else
                {
                    ((ArrayList)hashmap.get(Integer.valueOf(poi.type))).add(poi);
                }
            }

            if(hashmap.isEmpty())
            {
                arraylist1.addAll(arraylist);
            } else
            {
                // Example: types 0, 1, 0 give POI_TYPE_MYFAVORITES, the type 1 POI,
                // POI_TYPE_NEARBY, then both type 0 POIs. POIs of any other type are not copied.
                if(hashmap.get(Integer.valueOf(1)) != null)
                {
                    arraylist1.add("POI_TYPE_MYFAVORITES");
                    arraylist1.addAll((Collection)hashmap.get(Integer.valueOf(1)));
                }
                if(hashmap.get(Integer.valueOf(0)) != null)
                {
                    arraylist1.add("POI_TYPE_NEARBY");
                    arraylist1.addAll((Collection)hashmap.get(Integer.valueOf(0)));
                }
            }
        }
        return arraylist1;
    }
	
	public static PoiLookupTask getLookupTask(PagePOISearch PagePOISearch) {
        return PagePOISearch.lookupTask;
    }
	
	public static boolean setRefreshRequested(PagePOISearch PagePOISearch, boolean flag) {
		return PagePOISearch.refreshRequested = flag;
	}
	
	public static String getQuery(PagePOISearch PagePOISearch) {
		return PagePOISearch.query;
	}
	
	/**
	 * True shows the empty view and hides both the sad face and the result header. False hides the
	 * empty view and shows the sad face only when the header is GONE, that is, when no results are
	 * on screen.
	 */
	public static void updateEmptyView(PagePOISearch PagePOISearch, boolean flag)
    {
        if(flag)
        {
        	PagePOISearch.emptyLayout.setVisibility(View.VISIBLE);
        	PagePOISearch.sadFaceLayout.setVisibility(View.GONE);
        	PagePOISearch.headerLayout.setVisibility(View.GONE);
        } else
        {
        	PagePOISearch.emptyLayout.setVisibility(View.GONE);
            if(PagePOISearch.headerLayout.getVisibility() == 8)
            	PagePOISearch.sadFaceLayout.setVisibility(View.VISIBLE);
        }
    }
	
	public static ConfigManager getLocationHelper(PagePOISearch PagePOISearch) {
        return PagePOISearch.locationHelper;
    }
	
	public static boolean setLoading(PagePOISearch PagePOISearch, boolean flag)
    {
        return PagePOISearch.loading = flag;
    }
	
	public static PoiListAdapter getAdapter(PagePOISearch PagePOISearch)
    {
        return PagePOISearch.adapter;
    }
	
	/**
	 * The header is hidden first. An empty or null list only hides progress and leaves the header
	 * hidden. Otherwise the adapter is filled and the header shown, and a false flag scrolls to
	 * the first row.
	 */
	public void showResults(ArrayList arraylist, boolean flag) {
		headerLayout.setVisibility(View.GONE);
		if (arraylist == null || arraylist.size() == 0) {
			hideProgress();
		} else {
			adapter.setItems(arraylist);
			headerLayout.setVisibility(View.VISIBLE);
			if (!flag)
				listView.setSelection(0);
		}
	}
	
	public static boolean setSearchRunning(PagePOISearch PagePOISearch, boolean flag)
    {
        return PagePOISearch.searchRunning = flag;
    }
	
	public static ListView getListView(PagePOISearch PagePOISearch)
    {
        return PagePOISearch.listView;
    }
	
	public static LinearLayout getHeaderLayout(PagePOISearch PagePOISearch)
    {
        return PagePOISearch.headerLayout;
    }
	
	public static TextView getSadFaceText(PagePOISearch PagePOISearch)
    {
        return PagePOISearch.sadFaceText;
    }
	
	public static void hideSearchProgress(PagePOISearch PagePOISearch)
    {
        PagePOISearch.hideProgress();
    }
	
	public static LocationTracker getTracker(PagePOISearch PagePOISearch)
    {
        return PagePOISearch.tracker;
    }
	
	public static ArrayList getResults(PagePOISearch PagePOISearch)
    {
        return PagePOISearch.results;
    }
	
	public static LinearLayout getEmptyLayout(PagePOISearch PagePOISearch)
    {
        return PagePOISearch.emptyLayout;
    }
	
	public static boolean isLoading(PagePOISearch PagePOISearch)
    {
        return PagePOISearch.loading;
    }
}
