/*
 * Shows a paged list of check-in entries for one user, whose id comes from the "USERID" extra or,
 * failing that, from the "id" query parameter of the intent's data URI. The work is split between
 * this activity and a CallbackHandler wrapping CheckInListHandler plus a CheckInListTaskManager;
 * those helpers reach the page number, the shared hasMore cell, the query builder and the result
 * handling through the static accessors at the bottom. buildCheckListQuery opens a loading round
 * and returns the request URL. handleLoadResult or onLoadCancelled closes that round, and a
 * successful page is appended before the page counter advances. On each resume, an empty list
 * restarts at page 0; otherwise comment and picture counts received as local-change broadcasts are
 * patched into the loaded entries.
 */
package com.quararex.qieke;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quararex.qieke.activity.QKActivity;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.localchange.valuetype.DynamicValue;
import com.quararex.qieke.localchange.valuetype.DynamicValue.DynamicCounts;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CheckInHistoryAdapter;
import unnamed.SortableNameValuePair;
import unnamed.RefCounter;
import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.InCommonResult;
import unnamed.DynamicListener;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.RefreshClickListener;
import unnamed.ListItemClickListener;
import unnamed.RetryClickListener2;
import unnamed.CheckInListHandler;
import unnamed.CheckInListTaskManager;

public class PageCheckInList extends QKActivity
{
	private static final String TAG = PageCheckInList.class.getSimpleName();
	private AutoLoadListView listView;
	private CustomEmptyLoading emptyLoading;
	private CheckInHistoryAdapter adapter;
	private CallbackHandler handler;
	private CheckInListTaskManager footer;
	private DynamicListener localChangeReceiver;
	/**
	 * Index of the next page to request; 0 means start over, which makes showResults replace the
	 * list instead of appending to it.
	 */
	private int page = 0;
	private CustomTitleBarWidget titleBar;
	/**
	 * Counts loads that are still open, so overlapping loads keep the title-bar progress visible
	 * until the last one ends.
	 */
	private RefCounter loadingTracker;
	private ArrayList<Dynamic> dynamics;
	/**
	 * A one-element array, so the same cell can be passed to getDynamicList and handed out by
	 * getLoadCursor while this activity still reads hasMore[0].
	 */
	private boolean[] hasMore;
	private int userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_common_autoload_listview);
		
		Bundle bundle = this.getIntent().getExtras();
		// Intent extras win over the data URI; the URI id is used only when it is non-empty and
		// all digits, e.g. "?id=123" gives userId 123.
		if (bundle != null) {
			userId = bundle.getInt("USERID");
		} else {
			Uri mData = this.getIntent().getData();
			if (mData != null) {
				String strTopicId = mData.getQueryParameter("id");
				if (!TextUtils.isEmpty(strTopicId) && TextUtils.isDigitsOnly(strTopicId)) {
					userId = Integer.valueOf(strTopicId);
				} else {
					this.finish();
				}
			} else {
				this.finish();
			}
		}
		
		loadingTracker = new RefCounter();
		
		titleBar = (CustomTitleBarWidget) findViewById(R.id.common_autoload_listview_titlebar);
		titleBar.attach(this);
		titleBar.setTitle(getString(R.string.me_checkin_history));
		titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
		titleBar.setRightViewVisible(true);
		titleBar.setRightButtonListener(new RefreshClickListener(this));
		
		handler = new CallbackHandler(new CheckInListHandler(this));
		dynamics = new ArrayList<Dynamic>();
		// Starts false, so neither the adapter footer nor auto-load asks for more until a server
		// result says otherwise.
		hasMore = new boolean[]{ false };
		
		listView = (AutoLoadListView) findViewById(R.id.common_autoload_listview);
		adapter = new CheckInHistoryAdapter(this, handler);
        listView.setAdapter(adapter);
        listView.setHandler(handler);
        listView.setOnItemClickListener(new ListItemClickListener(this));
        
        footer = new CheckInListTaskManager(this);

		emptyLoading = (CustomEmptyLoading) this.findViewById(R.id.common_autoload_listview_empty);
		emptyLoading.setButtonMode(1);
		emptyLoading.setSingleButtonText(R.string.common_refresh);
		emptyLoading.setSingleClickListener(new RetryClickListener2(this));
		
        localChangeReceiver = new DynamicListener();
        // The receiver collects changes that onResume applies; it is unregistered in onDestroy.
        localChangeReceiver.register(this, "com.quararex.qieke.intent.action.localchange.dynamic");
	}
	
	/**
	 * The view first goes to state 3. Then, only while the footer allows refresh (showResults
	 * enables it whenever the list is empty), it shows state 4 during a load, or state 5 with
	 * either the empty-list hint or the error text. With items on screen, an error appears only as
	 * a toast.
	 */
	private void updateEmptyView(String errorMessage) {
		emptyLoading.setLoadState(3);
		if (footer.getRefreshEnabled()) {
			if (footer.getLoading()) {
				emptyLoading.setLoadState(4);
			} else if (errorMessage == null) {
				emptyLoading.setLoadState(5);
				emptyLoading.setHintTextResource(R.string.me_checkin_history_hint_empty);
			} else {
				emptyLoading.setLoadState(5);
				emptyLoading.setHintText(errorMessage);
			}			
		} else if (errorMessage != null) {
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// An empty list resets page to 0, so the next query goes out without a startID/startTime
		// cursor.
		if (dynamics.size() == 0) {
			page = 0;
			handler.sendEmptyMessage(1);
		} else if (localChangeReceiver.isChanged()) {
			boolean forceNotify = false;
			HashMap<Integer, DynamicValue> changes = localChangeReceiver.getValues();
			if (changes != null) {
				int count = dynamics.size();
				for (int i = 0; i < count; i++) {
					Dynamic dyn = dynamics.get(i);
					if (dyn != null) {
						if (!changes.containsKey(dyn.feedId)) {
							continue;
						}
						DynamicValue val = changes.get(dyn.feedId);
						if (val.key == "counts" && val.value instanceof DynamicCounts) {
							forceNotify = true;
							DynamicCounts counts = (DynamicCounts) val.value;
							dyn.cmtCount = counts.first;
							dyn.picCount = counts.second;
						}
					}
				}
			}
			if (forceNotify) adapter.notifyDataSetChanged();
			localChangeReceiver.reset();
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The pending load is cancelled before teardown; bitmaps held for this activity are
		// recycled as well.
		if (footer != null) footer.cancelLoad();
		localChangeReceiver.unregister();
		ImageRequestManager.getInstance().recycleBitmap(this);
		if (emptyLoading != null) {
			emptyLoading.release();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// The item id Menu.FIRST + 2 is the one onOptionsItemSelected matches to scroll back to
		// the top.
		menu.add(Menu.NONE, Menu.FIRST + 2, 1, R.string.common_back_top).setIcon(R.drawable.ic_menu_back);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case Menu.FIRST + 2:
				scrollToTop();
				break;

			default:
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Setting stackFromBottom to true and back to false makes the list lay out again anchored at
	 * its first item.
	 */
	private void scrollToTop() {
        if (!listView.isStackFromBottom()) {
        	listView.setStackFromBottom(true);
        }
        listView.setStackFromBottom(false);
	}
	
	/**
	 * Every call acquires loadingTracker and shows progress, so it must be balanced by hideLoading
	 * through handleLoadResult or onLoadCancelled.
	 */
	private String buildCheckListQuery()
	{
		loadingTracker.acquire();
		titleBar.showProgress();
		updateEmptyView(null);
		
		String q = "";
		
		try {
			int startID = 0;
			int startTime = 0;
			
			int count = dynamics.size();
			if (count > 0) {
				Dynamic dynamic = dynamics.get(count - 1);
				// Past page 0, the cursor is the last loaded entry; e.g. on page 2 with a last
				// entry of feedId 5012 and time 900, the query carries startID=5012 and
				// startTime=900.
				startID = page == 0 ? 0 : dynamic.feedId;
				startTime = page == 0 ? 0 : dynamic.time;
			}
			
			int pageNo = page;
			
			List<SortableNameValuePair> list = new ArrayList<SortableNameValuePair>();
			list.add(new SortableNameValuePair("do", "getUserCheckList"));
			list.add(new SortableNameValuePair("userID", String.valueOf(userId)));
			list.add(new SortableNameValuePair("page", String.valueOf(pageNo)));
			list.add(new SortableNameValuePair("pageSize", String.valueOf(20)));
			list.add(new SortableNameValuePair("startID", String.valueOf(startID)));
			list.add(new SortableNameValuePair("startTime", String.valueOf(startTime)));
			q = QKApiUtil.buildUrl(list);
			
			// first page with nothing shown yet: show the cached list right away
			if (page == 0 && dynamics.size() == 0) {
				// Cached results are read with this same query string. hasMore[0] is then forced
				// false so a cached first page never turns on "load more".
				InCommonResult incommon = ImageRequestManager.getInstance().getDynamicList(q, true, false, hasMore);
				hasMore[0] = false;
				if (incommon.items != null) {
					showResults(incommon.items);
					updateEmptyView(null);
				}
			}
		} catch (Exception ex) {
			Logger.getInstance().error(TAG, ex);
		}
		
		return q;
	}
	
	/**
	 * A null argument means the load failed: auto-load and the footer spinner stop, but the loaded
	 * entries stay on screen.
	 */
	private void showResults(ArrayList<Dynamic> dynamics) {
		
		if (dynamics != null) {
			if (page == 0) {
			    this.dynamics.clear();
			}
			this.dynamics.addAll(dynamics);
			listView.setVisibility(View.GONE);
			adapter.setItems(this.dynamics);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			// Refresh is allowed only while the list is empty, which is what lets updateEmptyView
			// show its panel instead of a toast.
			footer.setRefreshEnabled(this.dynamics.size() == 0);
            if (page == 0) {
                scrollToTop();
            }
            adapter.setLoadState(false, hasMore[0]);
		} else {
			listView.setAutoLoadEnabled(false);
			adapter.setLoadingState(false);
			if (this.dynamics.size() == 0) {
				footer.setRefreshEnabled(true);
			}
		}
	}
		
	/**
	 * The progress indicator is hidden only once the counter is idle, i.e. after every acquire has
	 * been released.
	 */
	private void hideLoading() {
		loadingTracker.release();
		if (loadingTracker.isIdle()) {
			titleBar.hideProgress();
		}
	}
	
	//////////////////////////////////////////////////////////////
	// accessors for the handler and listener classes

	public static int setLoadMode(PageCheckInList activity, int page)
	{
		// The argument is stored and returned unchanged.
		activity.page = page;
		return page;
	}

	public static CallbackHandler getHandler(PageCheckInList activity)
	{
		return activity.handler;
	}

	// applies a finished page load to the list and the empty view
	public static void handleLoadResult(PageCheckInList activity, InCommonResult result, Exception ex)
	{
		String message = null;
		// For any user other than the signed-in one, hasMore is cleared, so auto-load never goes
		// past the first page loaded.
		if (activity.userId != User.getCurrentUserId()) {
			activity.hasMore[0] = false;
		}
		// Loading ends before any branch runs, so even the early return below has already released
		// this round.
		activity.footer.setLoading(false);
		activity.hideLoading();
		if (result.response != null && result.response.isOk()) {
			result.response.saveAutoLogin(activity);
			// Only a code-100 response with items turns auto-load on or off from hasMore, shows
			// the items, and advances page; the next query then uses the last item as its cursor.
			if (result.response.isCode100()) {
				if (result.items != null) {
					activity.listView.setAutoLoadEnabled(activity.hasMore[0]);
					activity.showResults(result.items);
					activity.page++;
				}
			} else if (result.response.hasResponseCode()) {
				if (result.response.isSpecialCode()) {
					// If the status handler takes care of the error, the method returns early. The
					// list is left as it was and the empty view only leaves its loading state.
					if (result.response.handleResponse(activity, result.response)) {
						activity.updateEmptyView(null);
						return;
					}
				} else {
					// Other response codes become an exception carrying the server message, which
					// is then shown through updateEmptyView.
					ex = new QKException(result.response.getMessage());
				}
				activity.showResults(null);
			}
		} else {
			activity.showResults(null);
		}
		// message is never set, so when there is no exception the empty view falls back to the
		// empty-list hint.
		activity.updateEmptyView(ex != null ? ErrorHandler.getErrorMessage(activity, ex) : message);
	}

	public static CheckInListTaskManager getTaskManager(PageCheckInList activity)
	{
		return activity.footer;
	}

	/**
	 * Despite its name, this is the query builder, and calling it opens a loading round.
	 */
	public static String getVenueKey(PageCheckInList activity)
	{
		return activity.buildCheckListQuery();
	}

	public static int getLoadMode(PageCheckInList activity)
	{
		return activity.page;
	}

	public static boolean[] getLoadCursor(PageCheckInList activity)
	{
		return activity.hasMore;
	}

	/**
	 * Closes a loading round opened by buildCheckListQuery without changing the list.
	 */
	public static void onLoadCancelled(PageCheckInList activity)
	{
		activity.adapter.setLoadingState(false);
		activity.footer.setLoading(false);
		activity.updateEmptyView(null);
		activity.hideLoading();
	}
}
