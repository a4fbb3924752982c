/*
 * Shows a paged list of points of interest for one special, identified by the SPECIAL_ID extra,
 * near a given location. onResume posts message 0 to the CallbackHandler while the list is empty,
 * and the refresh menu item posts the same message. buildSpecialPoisRequest forms the request URL
 * for the current pageIndex and, on a first load, fills the list from a cached result.
 * onPoisLoaded then merges the page, advances pageIndex and sets the empty view, list and title
 * bar. pois, pageIndex and hasMoreFlags are shared by these steps, and the public static methods
 * at the end expose them and the private steps to other classes.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.location.LocationActivity;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.ImageRequestManager;
import unnamed.InCommonResult;
import unnamed.Logger;
import unnamed.PoiListAdapter;
import unnamed.PoisListHandler;
import unnamed.PoisListMapClickListener;
import unnamed.PoisListRefreshClickListener;
import unnamed.PoisListTaskController;
import unnamed.QKApiUtil;
import unnamed.SortableNameValuePair;
import unnamed.TypeCodeMapper;

public class PageSpecialPoisList extends LocationActivity {
	
	final private static String TAG =  PageSpecialPoisList.class.getSimpleName();
	
	private CustomTitleBarWidget titleBar;
	private CustomEmptyLoading emptyLoading;
	private AutoLoadListView listView;
	
	private PoiListAdapter adapter;
	
	/**
	 * Raw list handed to the adapter by appendPois; a size of 0 is what onResume and
	 * applyViewState treat as nothing shown yet.
	 */
	private ArrayList pois;
	
	private PoisListTaskController dataLoader;
	private CallbackHandler handler;

	/**
	 * Falls back to 0 when the intent has no SPECIAL_ID, and is sent unchanged as the specialID
	 * parameter.
	 */
	private int specialId;

	private final int initialPage = 0;
	/**
	 * Rises by one for each non-empty page in onPoisLoaded; appendPois clears the list only while
	 * it still equals initialPage.
	 */
	private int pageIndex = initialPage;
	/**
	 * One-element array so the flag can be passed to the cache call and read back from element 0
	 * by appendPois and onPoisLoaded.
	 */
	private boolean[] hasMoreFlags;
	
	private final static int refreshItemId = Menu.FIRST;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.page_venue_list_activity);
		
		Intent data = getIntent();
		specialId = data.getIntExtra("SPECIAL_ID", 0);
		
		handler = new CallbackHandler(new PoisListHandler(this));
		dataLoader = new PoisListTaskController();
		adapter = new PoiListAdapter(this, handler);
		pois = new ArrayList(1);
		hasMoreFlags = new boolean[] { false };
		
		titleBar = (CustomTitleBarWidget)findViewById(R.id.page_venue_title_bar);
		titleBar.attach(this);
		titleBar.setRightIcon(R.drawable.fg_explore_map_button);
		titleBar.setTitle(getString(R.string.page_special_near_shops));
		titleBar.setRightViewVisible(true);
		titleBar.setRightButtonListener(new PoisListMapClickListener(this));
		
		
		listView = (AutoLoadListView)findViewById(R.id.page_venue_list_view);
		
		emptyLoading = (CustomEmptyLoading)findViewById(R.id.CustomEmptyLoading);
		emptyLoading.setButtonMode(1);
		emptyLoading.setSingleButtonText(R.string.common_refresh);
		emptyLoading.setSingleClickListener(new PoisListRefreshClickListener(this));
		
		listView.setAdapter(adapter);
	}
	
	protected void onResume() {
		super.onResume();
		
		// Loading only when nothing is listed keeps the list and pageIndex intact when the
		// activity returns to the foreground.
		if( pois.size() == 0 )
			handler.sendEmptyMessage(0); //trigger data load
	}
	
	protected void onPause() {
		super.onPause();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		if( dataLoader != null ) {
			dataLoader.cancel();
		}
		
		if( emptyLoading != null ) {
			emptyLoading.release();
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(Menu.NONE, refreshItemId, 0, R.string.common_refresh).setIcon(R.drawable.ic_menu_refresh);
    	return super.onCreateOptionsMenu(menu);
    }
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case refreshItemId:
				handler.sendEmptyMessage( 0 );
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * With loading set, only an empty list is swapped for the loading view, and a filled list
	 * stays as it is. Without loading, no message shows the list; a message over an empty list
	 * becomes hint text in place of the list; a message over a filled list keeps the list and
	 * shows a long Toast.
	 */
	private void applyViewState(boolean loading, String errorMsg) {
		if( loading ) {
			if( pois.size() == 0 ) {
				emptyLoading.setLoadState(4);
				listView.setVisibility(View.GONE);
			} 
		} else {
			if( TextUtils.isEmpty(errorMsg) ) {
				listView.setVisibility(View.VISIBLE);
				emptyLoading.setLoadState(3);
			} else if( pois.size() == 0 ){
				
				emptyLoading.setHintText(errorMsg);
				emptyLoading.setLoadState(5);
				listView.setVisibility(View.GONE);
				
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyLoading.setLoadState(3);
				
				Toast toast = Toast.makeText(this, errorMsg, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}
	
	/**
	 * Builds the getSpecialPois URL for pageIndex with 30 items per page and the location's text
	 * fields. Any exception is logged, and request then keeps its initial value if buildUrl had
	 * not yet returned.
	 */
	private String buildSpecialPoisRequest(QKLocation loc) {
		// Title bar progress follows dataLoader.isBusy() as it stands when the request is built.
		updateTitleBar();
		
		String request = "";
		
		try {
			int specialID = specialId;
			int pageNo = pageIndex;
			String lat = loc.getLatitudeText();
			String lng = loc.getLongitudeText();
			String geo = TypeCodeMapper.codeForType(1);
			String acc = loc.getAccuracyText();
				
			List<SortableNameValuePair> pairs = new ArrayList<SortableNameValuePair>();
			pairs.add(new SortableNameValuePair("do", "getSpecialPois"));
			pairs.add(new SortableNameValuePair("specialID", String.valueOf(specialID)));
			
			pairs.add(new SortableNameValuePair("page", String.valueOf(pageNo)));
			pairs.add(new SortableNameValuePair("pageSize", String.valueOf(30)));
				
			pairs.add(new SortableNameValuePair("lat", lat));
			pairs.add(new SortableNameValuePair("lng", lng));
			pairs.add(new SortableNameValuePair("geo", geo));
			pairs.add(new SortableNameValuePair("acc", acc));
			
			request = QKApiUtil.buildUrl(pairs);
			
			//read poi_list from cache for the first load
			if( pageIndex == initialPage && pois.size() == 0 ) {
				// Cleared before the cache read so the flag reflects only this read.
				hasMoreFlags[0] = false;
				InCommonResult first = ImageRequestManager.getInstance().getPoiListWithCache(request, hasMoreFlags, true, false);
				if( first != null && first.items != null && first.items.size() > 0  ) {
					// appendPois replaces the list here because pageIndex is still 0, and
					// pageIndex is not advanced, so a page-0 result later passed to onPoisLoaded
					// clears and replaces these cached items.
					appendPois(first.items);
					applyViewState(false, null);
				}
			}
		} catch (Exception e) {
			Logger.getInstance().error(TAG, e);
		}
		
		return request;
	}
	
	/**
	 * On page 0 the list is replaced, and on later pages it is extended. For example, with
	 * pageIndex 1 and 30 items listed, 30 more give 60. The adapter always receives the same pois
	 * list, the more-pages flag and ids 0 through 7. Null or empty input leaves the list unchanged
	 * and only calls setLoadingState(false).
	 */
	private void appendPois(ArrayList poiArray) {
		if( poiArray != null && poiArray.size() > 0 ) {
			if( pageIndex == initialPage ) {
				pois.clear();
			}
			
			pois.addAll(poiArray);
			
			adapter.setItems(pois);
			adapter.setLoadState(false, hasMoreFlags[0]);
			
			ArrayList gpsViews = new ArrayList();
			for (int i = 0; i < 8; i++)
				gpsViews.add(Integer.valueOf(i));

			adapter.setLoadedIds(gpsViews);
			adapter.notifyDataSetChanged();
		} else {
			adapter.setLoadingState(false);
		}
	}
	
	private void updateTitleBar() {
		if (dataLoader.isBusy()) {
			titleBar.showProgress();
		} else {
			titleBar.hideProgress();
		}
	}
	
	/**
	 * These return the live list and array, so changes made through them act on this activity.
	 */
	public static ArrayList getPois(PageSpecialPoisList activity) { return activity.pois; } 
	public static CallbackHandler getHandler(PageSpecialPoisList activity) { return activity.handler; }
	public static PoisListTaskController getLoader(PageSpecialPoisList activity) {return activity.dataLoader;}
	
	public static int getPageIndex(PageSpecialPoisList activity) { return activity.pageIndex; }
	public static boolean[] getHasMoreFlags(PageSpecialPoisList activity) { return activity.hasMoreFlags; } 
	
	/**
	 * Stores the index and returns it unchanged.
	 */
	public static int setPageIndex(PageSpecialPoisList activity, int index) {
		activity.pageIndex = index;
		return index;
	}
	public static String buildPoisRequest(PageSpecialPoisList activity, QKLocation loc) { return activity.buildSpecialPoisRequest(loc); }
	
	/**
	 * Passes the handler, hint and gate straight to LocationActivity.startUpdates.
	 */
	public static void forwardLoad(PageSpecialPoisList activity, CallbackHandler handler, int hint, int fixStatusGate) {
		activity.startUpdates(handler, hint, fixStatusGate);
	}
	
	/**
	 * Completion callback for one page. A null result, a missing status or an invalid status all
	 * count as no data. The callback ends by clearing the running flag and refreshing the title
	 * bar, also when a confirm prompt returns early.
	 */
	public static void onPoisLoaded(PageSpecialPoisList activity, InCommonResult cachedData, Exception error) {
		String errorMessage = null;
		
		// This branch leaves pageIndex unchanged and clears no state except through
		// appendPois(null).
		if( cachedData == null || 
				cachedData.response == null || 
				!cachedData.response.isOk()) {
			activity.appendPois(null);
		} else {
			// The auto-login data is saved only for responses that passed isOk.
			cachedData.response.saveAutoLogin(activity);
			
			if( cachedData.response.isCode100() ) {
				activity.listView.setAutoLoadEnabled(activity.hasMoreFlags[0]);
				
				if( cachedData.items != null && cachedData.items.size() > 0 ) {
					activity.appendPois(cachedData.items);
					// Advanced only after appendPois, since appendPois checks pageIndex ==
					// initialPage to decide on clearing. For example, a first result at page 0
					// clears and fills, and pageIndex becomes 1; the next result appends and
					// pageIndex becomes 2.
					activity.pageIndex++;
				} else {
					// An empty page over an empty list shows this text as the hint. Over a filled
					// list it shows as a Toast.
					errorMessage = activity.getString(R.string.special_pois_empty);
					activity.appendPois(null);
				}
				
			} else if( cachedData.response.hasResponseCode() ) {
					
				if( cachedData.response.isSpecialCode() ) {
					if( cachedData.response.handleResponse(activity, cachedData.response)) {
						// The view, the loader and the title bar are reset before returning here.
						activity.applyViewState(false, null);
						activity.dataLoader.setRunning(false);
						activity.updateTitleBar();
						return;
					}
				} else {
					// Turned into text by ErrorHandler at the end, and this error then takes
					// precedence over errorMessage.
					error = new QKException(cachedData.response.getMessage());
				}
					
				activity.appendPois(null);
			}
		}
		
		activity.applyViewState(false, error != null ? ErrorHandler.getErrorMessage(activity, error): errorMessage );
		activity.dataLoader.setRunning(false);
		activity.updateTitleBar();
	}
	
	public static void showViewState(PageSpecialPoisList activity, boolean loading, String errorMsg) {
		activity.applyViewState(loading, errorMsg);
	}
	
	public static void stopLoadingAndUpdate(PageSpecialPoisList activity) {
		activity.dataLoader.setRunning(false);
		activity.updateTitleBar();
	}
	
	public static String getTag() {
		return TAG;
	}
}
