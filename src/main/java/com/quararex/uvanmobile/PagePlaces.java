/*
 * Shows one user's places as a paged list: the intent's USERID and USERNAME pick the owner, and
 * handler messages start a GetPlaceListTask that fetches a page into m_placeDataList. Message 1
 * resets m_curPageNum to 0 so the next result replaces the list, while message 200 fetches the
 * next page and appends it. Only one fetch task runs at a time. onPause cancels it, and onResume
 * reloads when the list is still empty. m_taskCount pairs each showLoadingBar with a
 * hideLoadingBar, so the title spinner stays visible while any task is in flight.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.adapter.PlaceAdapter;
import com.quararex.uvanmobile.basetype.PlaceData;
import com.quararex.uvanmobile.basetype.TaskCount;
import com.quararex.uvanmobile.basetype.UVANObject;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.uvanmobile.util.NotificationUtils;
import com.quararex.uvanmobile.util.UVANAPIUtil;

import java.util.ArrayList;

public class PagePlaces extends Activity implements
											PageMyDemesnesMessageType, Constants{
	private static final String TAG = "PageMyDemesnes";

	/**
	 * Format string for the empty-list hint shown for another owner's places; it is loaded in
	 * onCreate and filled with R.string.he in onPostExecute.
	 */
	private static String m_bufferOtherPlaces;
	/**
	 * The last fetch that was started; getPlaces checks its status, so a second request is dropped
	 * rather than queued while this one is unfinished.
	 */
	GetPlaceListTask m_getPlaceListTask;
	
	String m_ownerName;
	
	LocalHandler m_localHandler;
	ResourceManager m_ResourceManager;

	private ListView m_ListView;
	private PlaceAdapter m_placeAdapter;

	/**
	 * Rows gathered across pages; the adapter is given this same list, and notifyChangesToView
	 * clears or appends to it before calling notifyDataSetChanged.
	 */
	public ArrayList<UVANObject> m_placeDataList;
	/**
	 * Page to fetch next. A refresh resets it to 0, and it advances only when a fetch returns a
	 * list. Page 0 also tells notifyChangesToView to clear the rows before adding.
	 */
	int m_curPageNum = 0;
	int m_ownerID = 0;
	private View m_loading_hint;
	private TextView m_emptylist_hint;
	/**
	 * Counts running tasks, so the title progress bar is hidden only after the last one releases.
	 */
	private TaskCount m_taskCount;
	ProgressBar m_titleProgressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.commonlistview_layout);
				
		Intent intent = getIntent();
		
		m_taskCount = new TaskCount();
		m_titleProgressBar = (ProgressBar) findViewById(R.id.application_titlebar_progressbar);
		
		// The owner whose places are listed; onPostExecute compares it with the current user to
		// choose the empty-list wording.
		m_ownerID = intent.getExtras().getInt("USERID");
		m_ownerName = intent.getExtras().getString("USERNAME");
		
		m_localHandler = new LocalHandler(new LocalCallBack());
		m_ResourceManager = ResourceManager.getInstance();

		m_ListView = (ListView) findViewById(R.id.commonlistview_layout_listview);
		m_placeAdapter = new PlaceAdapter(this, m_localHandler);
		m_placeDataList = new ArrayList<UVANObject>();
		
		m_ListView.setAdapter(m_placeAdapter);
		
		// A tap is turned into a DPAD_CENTER key-up sent to the tapped row view, so the row's own
		// key handling also runs for touch clicks.
		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View arg1, int position, long id) {
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, 
							KeyEvent.KEYCODE_DPAD_CENTER);
				arg1.onKeyUp(event.getKeyCode(), event);
			}
		});
		
		m_emptylist_hint = (TextView) findViewById(R.id.emptylist_hint);
		m_loading_hint = (View) findViewById(R.id.emptylist_loading_hint);
		m_bufferOtherPlaces = getString(R.string.hint_otherplaces_empty);

		((TextView) findViewById(R.id.application_titlebar_title)).setText(
				getString(R.string.format_sb_place, m_ownerName));
		
	}


	@Override
	protected void onResume(){
		super.onResume();
		
		if(m_placeDataList.size() == 0) {
			// auto refresh: load again from the first page
			m_localHandler.sendEmptyMessage(1);
		}

	}
	
	@Override
	protected void onPause(){
		super.onPause();

		// Cancelling an unfinished fetch makes AsyncTask call onCancelled instead of
		// onPostExecute, and onCancelled still releases the loading-bar count.
		if(m_getPlaceListTask != null && m_getPlaceListTask.getStatus() != AsyncTask.Status.FINISHED){
			m_getPlaceListTask.cancel(true);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onOptionsItemSelected matches item ids 1 and 3; id 1 sends the same message that the
		// handler treats as a refresh.
		menu.add(Menu.NONE, 1, 1, R.string.refresh).setIcon(
				R.drawable.ic_refresh);
		menu.add(Menu.NONE, 3, 1, R.string.backtotop).setIcon(
				R.drawable.ic_menu_back);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case 1: {
			// refresh from the first page
			m_localHandler.sendEmptyMessage(1);
			break;
		}
		
		case 3: {
			backToListTop();
			break;
		}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Toggling stackFromBottom on and back off makes the ListView lay out again from its first
	 * row, which scrolls it back to the top.
	 */
	private void backToListTop(){
		if (!m_ListView.isStackFromBottom()) {
			m_ListView.setStackFromBottom(true);
		}
		m_ListView.setStackFromBottom(false);
	}

	/**
	 * Each call must be matched by exactly one hideLoadingBar, or the title spinner stays visible.
	 */
	private void showLoadingBar() {
		m_taskCount.retain();
		m_titleProgressBar.setVisibility(View.VISIBLE);
	}

	private void hideLoadingBar() {
		m_taskCount.release();
		if (m_taskCount.isAllTaskFinished()) {
			m_titleProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	class LocalCallBack implements Handler.Callback {

		/**
		 * Starts a fetch only when no earlier task is still pending or running; otherwise the
		 * request is ignored. A refresh first rewinds to page 0.
		 */
		private void getPlaces(Boolean isRefresh) {
			if (m_getPlaceListTask == null
					|| m_getPlaceListTask.getStatus() == AsyncTask.Status.FINISHED) {
				if(isRefresh){
					m_curPageNum = 0;
				}
				(m_getPlaceListTask = new GetPlaceListTask()).execute();
			}
		}
		
		@Override
		public boolean handleMessage(Message msg) {
			// Message 1 reloads from page 0 and message 200 loads the next page; both go through
			// getPlaces.
			switch (msg.what) {
			
			case 1:{
				getPlaces(true);
				break;
			}
			
			case 200:{
				getPlaces(false);
				break;
			}
			
			default: {
				Log.e(TAG, "Unknown message [" + msg.what + "] sent to queue");
				break;
			}
			}

			// Returning false lets the Handler's own handleMessage see the message after this
			// callback has run.
			return false;
		}
	}


	
	// background task, fetch my place list
	class GetPlaceListTask extends AsyncTask<Void, Void, ArrayList<PlaceData>> {

		String mURL;
		Exception mReason;
		/**
		 * One-element array passed to requestPlaceList; notifyChangesToView reads it later as
		 * mHasMorePage[0] when it sets the adapter state.
		 */
		boolean[] mHasMorePage = new boolean[1];

		/**
		 * Runs on the UI thread before doInBackground, so the URL is built here from the current
		 * page number.
		 */
		protected void onPreExecute() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetPlaceListTask onPreExecute");
			}

			showLoadingBar();
			m_emptylist_hint.setVisibility(View.INVISIBLE);
			
			try {
				mURL = UVANAPIUtil.UVANAPI_getPlaceList(m_ownerID, m_curPageNum);
				
				// On the very first load, with nothing shown yet, the list that requestPlaceList
				// returns for flags true, false is shown at once, before the background request
				// replaces it. The loading hint appears only if the list is still empty after
				// that.
				if(m_curPageNum == 0 && m_placeDataList.size() == 0){
					ArrayList<PlaceData> newList = (ArrayList<PlaceData>) m_ResourceManager
										.requestPlaceList(mURL, mHasMorePage, true, false);
					
					// Forced to false before the early list is shown, so the adapter state set in
					// notifyChangesToView below reports no further pages.
					mHasMorePage[0] = false;
					
					if(newList != null){
						notifyChangesToView(newList);
					}
					
					if(m_placeDataList.size() == 0){
						m_loading_hint.setVisibility(View.VISIBLE);
					}
				}
				
			} catch (Exception e) {
				mReason = e;
			}
		}

		@Override
		protected ArrayList<PlaceData> doInBackground(Void... params) {
			ArrayList<PlaceData> newList = null;
			
			try {
				if (UVANConfig.DEBUG) {
					Log.d(TAG, "GetPlaceListTask doInBackground");
				}
				if(m_curPageNum == 0){
					newList = (ArrayList<PlaceData>) m_ResourceManager.requestPlaceList(mURL, 
							mHasMorePage, false, true);
				}else{
					newList = (ArrayList<PlaceData>) m_ResourceManager.requestPlaceList(mURL, 
							mHasMorePage, false, false);
				}
				
				return newList;
			} catch (Exception e) {
				mReason = e;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<PlaceData> newList) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetPlaceListTask onPostExecute");
			}

			notifyChangesToView(newList);
			
			// The first page scrolls back to the top. When the server returns an empty list, the
			// hint uses one wording for the signed-in user's own places and another, formatted
			// with R.string.he, for other owners.
			if(m_curPageNum == 0){
				backToListTop();
				if(newList != null && newList.size() == 0){
					m_emptylist_hint.setVisibility(View.VISIBLE);
					if(m_ownerID == User.getCurrentUser().m_userID){
						m_emptylist_hint.setText(R.string.hint_myplaces_empty);
					}else{
						m_emptylist_hint.setText(
							String.format(m_bufferOtherPlaces, getString(R.string.he)));
					}
				}
			}
			
			m_loading_hint.setVisibility(View.INVISIBLE);
			hideLoadingBar();
			
			// Incremented after every successful fetch, so a failed page is asked for again.
			if (newList != null) {
				m_curPageNum++;
			}
		}
		
		@Override
		protected void onCancelled() {

			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetPlaceListTask onCancelled");
			}

			// A cancelled task skips onPostExecute, so the adapter state and the count retained in
			// onPreExecute are reset here.
			m_placeAdapter.setState(false);
			hideLoadingBar();
			m_emptylist_hint.setVisibility(View.INVISIBLE);
			m_loading_hint.setVisibility(View.INVISIBLE);
		}

		/**
		 * With m_curPageNum 0, the rows are cleared and refilled with the new list. With
		 * m_curPageNum 2, the new rows are appended after those from pages 0 and 1. A null list
		 * keeps the current rows and shows mReason as a toast.
		 */
		private void notifyChangesToView(ArrayList<PlaceData> newList) {
			// Set state after response data and set state
			if (newList != null) {
				if(m_curPageNum == 0){
					m_placeDataList.clear();
				}
				if (newList.size() > 0) {
					m_placeDataList.addAll(newList);
				}
				m_placeAdapter.setDataList(m_placeDataList);
				m_placeAdapter.notifyDataSetChanged();
				m_placeAdapter.setState(false, mHasMorePage[0]);
			} else {
				NotificationUtils.ToastReasonForFailure(PagePlaces.this, mReason);
				m_placeAdapter.setState(false);
			}
		}
	}
}
