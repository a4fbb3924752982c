/*
 * Shows the events of one point of interest, whose id comes from the intent, in a list filled by a
 * PoiEventLoadTask. The first load is requested by sending message 0 to a CallbackHandler built
 * around PoiEventHandlerCallback. The title bar's refresh button and the empty view's retry button
 * use listeners that hold this page. The static helpers give those collaborators access to private
 * state. startLoad and the loading flag prevent overlapping tasks, and setListLoading and
 * setEmptyState switch between the list and the empty view.
 */
package com.quararex.qieke;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import unnamed.CallbackHandler;
import unnamed.EmptyViewRetryListener;
import unnamed.FilmEventListAdapter;
import unnamed.PoiEventHandlerCallback;
import unnamed.PoiEventLoadTask;
import unnamed.TitleBarRefreshListener;

public class PagePoiEventList extends QKCommonActivity {
	private static final String TAG = PagePoiEventList.class.getSimpleName();
	private CustomTitleBarWidget titleBar;
	private ListView listView;
	private CallbackHandler handler;
	private PoiEventLoadTask loadTask;
	private FilmEventListAdapter adapter;
	private CustomEmptyLoading emptyView;
	private int poiId;
	/**
	 * Set by startLoad and cleared only through setLoading, so it stays true from the start of a
	 * load until someone resets it.
	 */
	private boolean loading;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_poi_eventlist);
		
		titleBar = (CustomTitleBarWidget) findViewById(R.id.pageFilmListTitlebar);
		titleBar.attach(this);

		titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
		titleBar.setRightViewVisible(true);
		titleBar.setRightButtonListener(new TitleBarRefreshListener(PagePoiEventList.this));
		listView = (ListView) findViewById(R.id.page_filmlist_list);
		handler = new CallbackHandler(new PoiEventHandlerCallback(PagePoiEventList.this));
		// The adapter receives the same handler that drives the load flow.
		adapter = new FilmEventListAdapter(PagePoiEventList.this, handler);
		adapter.setListView(listView);
		listView.setAdapter(adapter);
		
		Bundle bundle = getIntent().getExtras();
		// A missing key yields 0 from getInt rather than failing.
		poiId = bundle.getInt("page_poi_event_list_poi_id");
		
		// The first load goes through the handler's callback instead of a direct startLoad call.
		handler.sendEmptyMessage(0);

        emptyView = (CustomEmptyLoading)findViewById(R.id.page_filmlist_empty);
		emptyView.setButtonMode(1);
		emptyView.setSingleButtonText(R.string.common_refresh);
		emptyView.setSingleClickListener(new EmptyViewRetryListener(PagePoiEventList.this));
	}
	
	/**
	 * Starts a task only when loading is false, and a call during a load does nothing. Unless the
	 * finished load calls setLoading(page, false), later refreshes and retries are ignored.
	 */
	public static void startLoad(PagePoiEventList page) {
		if(!page.loading) {
			page.loading = true;
			page.loadTask = new PoiEventLoadTask(page);
			page.loadTask.execute();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public static void setTitleBarRefreshing(PagePoiEventList page, boolean start) {
		if (start) {
			page.titleBar.showProgress();
		} else {
			page.titleBar.hideProgress();
		}
	}
	
	/**
	 * Starting shows title bar progress, hides the list and puts the empty view in load state 4.
	 * Stopping sets state 3 and shows the list, but leaves the title bar progress for
	 * setTitleBarRefreshing to hide.
	 */
	public static void setListLoading(PagePoiEventList page, boolean start) {
		if (start) {
			page.titleBar.showProgress();
			page.listView.setVisibility(View.GONE);
			page.emptyView.setLoadState(4);
		} else {
			page.emptyView.setLoadState(3);
			page.listView.setVisibility(View.VISIBLE);
		}
	}

	/* (non-Javadoc)
	 * @see com.quararex.qieke.activity.QKCommonActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.clearCache();
		}
		// Only an unfinished load is cancelled, with interruption allowed; a finished task is left
		// alone.
		if (loadTask != null
				&& loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		if(emptyView != null) {
			emptyView.release();
		}
	}
	
	/**
	 * When empty, the list is hidden and the hint text is shown with load state 5. Otherwise the
	 * list is restored and the empty view set to state 3.
	 */
	public static void setEmptyState(PagePoiEventList page, boolean empty, String text) {
		if (empty) {
			page.listView.setVisibility(View.GONE);
			page.emptyView.setLoadState(5);
			page.emptyView.setHintText(text);
		} else {
			page.listView.setVisibility(View.VISIBLE);
			page.emptyView.setLoadState(3);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed when the adapter collapses an expanded entry. The page closes only
			// when nothing was collapsed.
			if (adapter.collapseExpanded()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public static void logEvent(PagePoiEventList page, String category, String action, String label, int value) {
		page.trackEvent(category, action, label, value);
	}
	
	public static void logEvent2(PagePoiEventList page, String category, String action, String label, int value) {
		page.trackEvent(category, action, label, value);
	}
	
	public static CallbackHandler getHandler(PagePoiEventList page) {
		return page.handler;
	}
	
	public static String getTag() {
		return TAG;
	}
	
	public static int getPoiId(PagePoiEventList page) {
		return page.poiId;
	}
	
	public static FilmEventListAdapter getAdapter(PagePoiEventList page) {
		return page.adapter;
	}
	
	/**
	 * Returns the value it stored, so callers can assign and test in one expression.
	 */
	public static boolean setLoading(PagePoiEventList page, boolean loading) {
		page.loading = loading;
		return loading;
	}
}
