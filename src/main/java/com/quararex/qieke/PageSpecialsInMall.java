/*
 * Lists the specials of the shops in one venue, identified by the venue_id extra, page by page, 10
 * per page, with distances hidden. onResume posts message 0 to the CallbackHandler while the list
 * is empty. buildMallRequest forms the getMallShopSpecList URL and shows a cached first page.
 * onSpecialsLoaded merges each page into specials, advances pageIndex and updates the view and
 * title bar. The public static methods let other classes reach the loader, handler, flags and
 * these private steps.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.error.QKException;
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
import unnamed.MallHandler;
import unnamed.MallRefreshClickListener;
import unnamed.MallTaskController;
import unnamed.QKApiUtil;
import unnamed.SortableNameValuePair;
import unnamed.SpecialAdapter2;

public class PageSpecialsInMall extends QKCommonActivity {

	private CustomTitleBarWidget titleBar;
	private CustomEmptyLoading emptyLoading;
	private AutoLoadListView listView;

	private ArrayList specials;

	private MallTaskController loader;
	private CallbackHandler handler;

	private int venueId;

	private SpecialAdapter2 adapter;

	private final int initialPage = 0;

	private int pageIndex = initialPage;

	/**
	 * One-element array passed to getSpecialList, so element 0 can be read back by appendSpecials
	 * and onSpecialsLoaded.
	 */
	private boolean[] hasMoreFlags;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		setContentView(R.layout.page_venue_list_activity);
		
		handler = new CallbackHandler(new MallHandler(this));
		loader = new MallTaskController();
		
		specials = new ArrayList(1);
		
		adapter = new SpecialAdapter2(this, handler);
		adapter.setShowDistance(false);
		
		hasMoreFlags = new boolean[] { false };
		
		Intent data = getIntent();
		venueId = data.getIntExtra("venue_id", 0);
		
		titleBar = (CustomTitleBarWidget)findViewById(R.id.page_venue_title_bar);
		titleBar.attach(this);
		
		listView = (AutoLoadListView)findViewById(R.id.page_venue_list_view);
		
		emptyLoading = (CustomEmptyLoading)findViewById(R.id.CustomEmptyLoading);
		emptyLoading.setButtonMode(1);
		emptyLoading.setSingleButtonText(R.string.common_refresh);
		emptyLoading.setSingleClickListener(new MallRefreshClickListener(this));
		
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Skipping the load when specials is filled keeps the list and page when the activity
		// resumes.
		if( specials.size() == 0 )
			handler.sendEmptyMessage(0); //trigger data load
	}
	
	protected void onPause() { 
		super.onPause();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		if( loader != null ) {
			loader.cancel();
		}
		
		if( emptyLoading != null ) {
			emptyLoading.release();
		}
	}
	
	/**
	 * Unlike a plain success, no message over an empty list shows the common_request_failed hint
	 * in place of the list. A message over an empty list shows that message, and a message over a
	 * filled list keeps the list and shows a long Toast.
	 */
	private void applyViewState(boolean loading, String errorMsg) {
		if( loading ) {
			if( specials.size() == 0 ) {
				emptyLoading.setLoadState(4);
				listView.setVisibility(View.GONE);
			} 
		} else {
			if( TextUtils.isEmpty(errorMsg) ) {
				if( specials.size() == 0 ) {
					emptyLoading.setHintTextResource(R.string.common_request_failed);
					emptyLoading.setLoadState(5);
					listView.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.VISIBLE);
					emptyLoading.setLoadState(3);
				}
			} else if( specials.size() == 0 ){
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
	
	private String buildMallRequest() {
		updateTitleBar();
		// Shows the loading view only while specials is empty, so a filled list stays visible
		// during later pages.
		applyViewState(true, null);
		
		String request = "";
		
		try {
			int venue = venueId;
			int page = pageIndex;
				
			List<SortableNameValuePair> pairs = new ArrayList<SortableNameValuePair>();
			pairs.add(new SortableNameValuePair("do", "getMallShopSpecList"));
			pairs.add(new SortableNameValuePair("poiID", String.valueOf(venue)));
			
			pairs.add(new SortableNameValuePair("page", String.valueOf(page)));
			pairs.add(new SortableNameValuePair("pageSize", String.valueOf(10)));
				
			request = QKApiUtil.buildUrl(pairs);
			
			//read the list from cache for the first load
			if( pageIndex == initialPage && specials.size() == 0 ) {
				// Cleared before the cache read so the flag reflects only this read.
				hasMoreFlags[0] = false;
				InCommonResult first = ImageRequestManager.getInstance().getSpecialList(request, hasMoreFlags, true, false);
				if( first != null && first.items != null && first.items.size() > 0  ) {
					// pageIndex is still 0, so appendSpecials replaces the list, and a later
					// page-0 result replaces these cached items in turn.
					appendSpecials(first.items);
					applyViewState(false, null);
				}
			}
		} catch (Exception e) {
			Logger.getInstance().error("PageMallList", e);
		}
		
		return request;
	}
	
	/**
	 * Page 0 replaces the list and later pages extend it. Null or empty input leaves specials as
	 * it is and marks the adapter as not loading, with no more pages.
	 */
	private void appendSpecials(ArrayList specialArray) {
		if( specialArray != null && specialArray.size() > 0 ) {
			if( pageIndex == initialPage ) {
				specials.clear();
			}
			
			specials.addAll(specialArray);
			
			adapter.setItems(specials);
			adapter.setLoadState(false, hasMoreFlags[0]);
			
			ArrayList gpsViews = new ArrayList();
			for (int i = 0; i < 8; i++)
				gpsViews.add(Integer.valueOf(i));

			adapter.setLoadedIds(gpsViews);
			adapter.notifyDataSetChanged();
		} else {
			adapter.setLoadState(false, false);
		}
	}
	
	private void updateTitleBar() {
		if (loader.isRunning()) {
			titleBar.showProgress();
		} else {
			titleBar.hideProgress();
		}
	}
	
	public static int setPageIndex(PageSpecialsInMall mall, int index) {
		return (mall.pageIndex = index);
	}
	
	public static CallbackHandler getHandler(PageSpecialsInMall mall) {
		return mall.handler;
	}
	
	/**
	 * A null or failed response, an empty page, or an unhandled special code all leave the list
	 * unchanged. With nothing listed, the final call then shows the request-failed hint, since
	 * errorMessage stays null.
	 */
	public static void onSpecialsLoaded(PageSpecialsInMall mall, InCommonResult cachedData, Exception error) {
		String errorMessage = null;
		
		if( cachedData == null || 
				cachedData.response == null || 
				!cachedData.response.isOk()) {
			mall.appendSpecials(null);
		} else {
			cachedData.response.saveAutoLogin(mall);
			
			if( cachedData.response.isCode100() ) {
				mall.listView.setAutoLoadEnabled(mall.hasMoreFlags[0]);
				
				if( cachedData.items != null && cachedData.items.size() > 0 ) {
					mall.appendSpecials(cachedData.items);
					// Advanced only after appendSpecials, which clears the list while pageIndex
					// equals initialPage.
					mall.pageIndex++;
				} else {
					mall.appendSpecials(null);
				}
				
			} else if( cachedData.response.hasResponseCode() ) {
					
				if( cachedData.response.isSpecialCode() ) {
					if( cachedData.response.handleResponse(mall, cachedData.response)) {
						// The view, the loader and the title bar are reset before returning here.
						mall.applyViewState(false, null);
						mall.loader.setRunning(false);
						mall.updateTitleBar();
						return;
					}
					
					mall.appendSpecials(null);
				} else {
					// A non-special code skips appendSpecials, and this error's text is shown
					// through ErrorHandler in the final call.
					error = new QKException(cachedData.response.getMessage());
				}
			}
		} 
		
		mall.applyViewState(false, error != null ? ErrorHandler.getErrorMessage(mall, error): errorMessage );
		// The loader and title bar are reset on every path that reaches the end.
		mall.loader.setRunning(false);
		mall.updateTitleBar();
	}
	
	public static MallTaskController getLoader(PageSpecialsInMall mall) {
		return mall.loader;
	}

	public static String getMallRequest(PageSpecialsInMall mall) {
		return mall.buildMallRequest();
	}

	public static boolean[] getLoadingFlags(PageSpecialsInMall mall) {
		return mall.hasMoreFlags;
	}
	
	public static int getPageIndex(PageSpecialsInMall mall) {
		return mall.pageIndex;
	}
	
	public static void stopLoadingAndUpdate(PageSpecialsInMall mall) {
		mall.loader.setRunning(false);
		mall.updateTitleBar();
	}
}
