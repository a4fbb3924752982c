/*
 * Shows one user's stamps in a list backed by a StampsAdapter; the user's ID and name come from
 * the "USERID" and "USERNAME" intent extras. A load starts only when message 1 reaches the
 * LocalHandler, which onResume sends if the list is empty and the refresh menu item always sends.
 * LocalCallBack then starts a GetStampsListTask unless one is still active. That task filters each
 * result and regroups it into m_stampsDataList before telling the adapter. TaskCount pairs
 * showLoadingBar with hideLoadingBar, so the title progress bar stays visible while any load is
 * unfinished.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.adapter.StampsAdapter;
import com.quararex.uvanmobile.basetype.StampsData;
import com.quararex.uvanmobile.basetype.TaskCount;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.uvanmobile.util.NotificationUtils;
import com.quararex.uvanmobile.util.UVANAPIUtil;
import com.quararex.uvanmobile.util.Util;

import java.util.ArrayList;
import java.util.Iterator;

public class PageStamps extends Activity implements PageMyStampsMessageType, Constants {

	private static final String TAG = "Stamps";
	/**
	 * Shared by every instance and set through setSelf; onPreExecute passes it with the owner ID
	 * to build the request URL, so it must be set before a load starts to affect that load.
	 */
	private static int self;
	/**
	 * Holds the regrouped output of Util.getStampForGridView, hence the Object element type. When
	 * its size is zero, onResume asks for a load and onPreExecute makes its first request.
	 */
	public ArrayList<Object> m_stampsDataList;
	private StampsAdapter m_stampAdapter;
	private GetStampsListTask m_getStampsListTask;
	private ListView			    m_ListView;
	private TextView			m_emptylist_hint;
	private View				m_loading_hint ;
	private ResourceManager     m_ResourceManager;
	private int m_ownerID = 0 ;
	private String m_ownerName;
	private LocalHandler        m_localHandler;
	private ProgressBar     	m_titleProgressBar;
	private TaskCount           m_taskCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		                requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stamplistview_layout);

		Intent intent = getIntent();
		m_taskCount = new TaskCount();
		m_titleProgressBar = (ProgressBar) findViewById(R.id.application_titlebar_progressbar);
		// The starting intent must carry extras, because getExtras returns null when there are
		// none.
		m_ownerID = intent.getExtras().getInt("USERID");
		m_ownerName = intent.getExtras().getString("USERNAME");
		// LocalCallBack handles each message sent to this handler, mapping message 1 to a stamps
		// load.
		m_localHandler = new LocalHandler(new LocalCallBack());
		m_ResourceManager = ResourceManager.getInstance();
		m_ListView = (ListView) findViewById(R.id.stamplistview_layout_listview);
		m_stampAdapter = new StampsAdapter(PageStamps.this, m_localHandler);
		m_stampsDataList = new ArrayList<Object>();
		m_ListView.setAdapter(m_stampAdapter);
		m_emptylist_hint = (TextView) findViewById(R.id.emptylist_hint);
		m_loading_hint = (View) findViewById(R.id.emptylist_loading_hint);
		TextView titlebar_title = (TextView) findViewById(R.id.application_titlebar_title);
		titlebar_title.setText(getString(R.string.format_sb_stamp, m_ownerName));
	}
	
	public static void setSelf(int m_self) {
		PageStamps.self = m_self;
	}

	@Override
	protected void onResume() {
		// The adapter observes the ResourceManager only between onResume and onPause, where it is
		// removed again.
		m_ResourceManager.addObserver(m_stampAdapter);
		super.onResume();
		if (User.getCurrentUser() == null) {
			// With no current user, the login page opens on top of this one instead of loading
			// stamps.
			Intent nextIntent = new Intent(PageStamps.this, PageLogin.class);
			startActivity(nextIntent);
		} 
		else if (m_stampsDataList.size() == 0) {
			// A page that already holds stamps keeps them when resumed; only an empty list
			// triggers a load.
			m_localHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_ResourceManager.deleteObserver(m_stampAdapter);

		// Cancelling routes the task to onCancelled instead of onPostExecute, so the retain made
		// in onPreExecute is still matched by a release.
		if (m_getStampsListTask != null
				&& m_getStampsListTask.getStatus() != AsyncTask.Status.FINISHED)
			m_getStampsListTask.cancel(true);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 // Item IDs 1 and 3 are the values matched in onOptionsItemSelected.
		 menu.add(0, 1, 1, R.string.refresh).setIcon(R.drawable.ic_refresh);
         menu.add(0, 3, 1, R.string.backtotop).setIcon(R.drawable.ic_menu_back);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Refresh uses the same handler message as onResume, so getStamps drops it while a
			// load is active.
			m_localHandler.sendEmptyMessage(1);
			break;
		case 3:
			backToListTop();
			break;
		}

		return super.onOptionsItemSelected(item);

	}

	private void backToListTop() {
		// force list view go to the top of the list view
		if(!m_ListView.isStackFromBottom()){
			m_ListView.setStackFromBottom(true);
		}
		m_ListView.setStackFromBottom(false);
	}

	private void showLoadingBar() {
		// Each call must be paired with one hideLoadingBar; with two overlapping loads the count
		// goes to 2, and the first release keeps the bar visible.
		m_taskCount.retain();
		m_titleProgressBar.setVisibility(View.VISIBLE);
	}

	private void hideLoadingBar() {
		m_taskCount.release();
		if (m_taskCount.isAllTaskFinished()) {
			m_titleProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * onPreExecute, onPostExecute and onCancelled run on the UI thread and doInBackground on a
	 * worker. mURL is built once before the background step, and mReason carries an exception from
	 * either phase to the failure toast.
	 */
	class GetStampsListTask extends
			AsyncTask<Void, Void, ArrayList<StampsData>> {

		String mURL;
		Exception mReason;
		@Override
		protected void onPreExecute() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetPlaceListTask onPreExecute");
			}
			showLoadingBar();
			m_emptylist_hint.setVisibility(View.INVISIBLE);
			try {
				mURL = UVANAPIUtil.UVANAPI_GetStampsByUserID(m_ownerID, self);
				// Only when nothing is shown yet, a first request with flags true, false runs here
				// on the UI thread and its result is shown at once. If the list is still empty
				// after it, the loading hint stays visible until onPostExecute or onCancelled.
				if (m_stampsDataList.size() == 0) {
					ArrayList<StampsData> newList = m_ResourceManager
							.requestStampsList(mURL, true, false);
					if (newList != null) {
						notifyChangesToView(newList);
					}
					if (m_stampsDataList.size() == 0) {
						m_loading_hint.setVisibility(View.VISIBLE);
					}
				}

			} catch (Exception e) {
				mReason = e;
			}
		}

		@Override
		protected ArrayList<StampsData> doInBackground(Void... params) {
			ArrayList<StampsData> newList = null;
			try {
				if (UVANConfig.DEBUG) {
					Log.d(TAG, "GetPlaceListTask doInBackground");
				}

				// A second request with flags false, true runs on the worker thread; any exception
				// leaves the result null.
				newList = m_ResourceManager
						.requestStampsList(mURL, false, true);

			} catch (Exception e) {
				mReason = e;
			}

			return newList;
		}

		@Override
		protected void onPostExecute(ArrayList<StampsData> newList) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetPlaceListTask onPostExecute");
			}
			// notifyChangesToView removes entries with neither base nor senior from newList in
			// place, so the size check below also catches a list whose entries were all empty.
			notifyChangesToView(newList);
			backToListTop();
			// A null result shows no empty hint; the failure toast from notifyChangesToView covers
			// that case.
			if (newList != null) {
			if(newList.size() == 0)
			{
				m_emptylist_hint.setVisibility(View.VISIBLE);
				int sex = User.getCurrentUser().m_sex;
				// m_sex 0 selects the women's tip; any other value selects the men's tip.
				if(sex == 0)
					m_emptylist_hint.setText(R.string.womenNoStampTip);
				else 
					m_emptylist_hint.setText(R.string.manNoStampTip);
			}
			}
			m_loading_hint.setVisibility(View.INVISIBLE);
			hideLoadingBar();
		}

		@Override
		protected void onCancelled() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetPlaceListTask onCancelled");
			}
			// Resets the adapter state that notifyChangesToView would reset, since onPostExecute
			// does not run for a cancelled task.
			m_stampAdapter.setState(false);
			hideLoadingBar();
			m_emptylist_hint.setVisibility(View.INVISIBLE);
			m_loading_hint.setVisibility(View.INVISIBLE);
		}


		/**
		 * Changes newList in place: entries with neither base nor senior are removed, and the rest
		 * are regrouped by Util.getStampForGridView. The adapter is notified of every list that
		 * arrives, an emptied one too.
		 */
		private void notifyChangesToView(final ArrayList<StampsData> newList) {
			// a null list means the request failed
			if (newList != null) {
				// The list is cleared only for a non-null result, so a failed load keeps the
				// stamps already shown.
				m_stampsDataList.clear();
				
				// remove empty stamps
				Iterator<StampsData> iter = newList.iterator();
				while (iter.hasNext()) {
					StampsData sd = iter.next();
					if (sd.base == null && sd.senior == null) {
						iter.remove();
					}
				}
				
				// An input emptied by the filter skips regrouping, yet the adapter still receives
				// the empty list below.
				if(newList.size() > 0) {
					m_stampsDataList.addAll(Util.getStampForGridView(newList));
				}
				m_stampAdapter.setDataObjList(m_stampsDataList);
				m_stampAdapter.notifyDataSetChanged();
			} else {
				NotificationUtils.ToastReasonForFailure(PageStamps.this,
						mReason);
			}
			m_stampAdapter.setState(false);
		}
	}


	class LocalCallBack implements Handler.Callback {

		public boolean handleMessage(Message msg) {
			// Returning false lets the Handler's own handleMessage run after this callback.
			switch (msg.what) {

			case 1:
				getStamps();
				break;
			default:
				Log.e(TAG, "Unknown message [" + msg.what + "] sent to queue");
			}

			return false;
		}
		
		private void getStamps(){
			// Only one load runs at a time; a request made while a task is pending or running is
			// dropped, unless onPause has cancelled that task.
			if (m_getStampsListTask == null || m_getStampsListTask.getStatus() == AsyncTask.Status.FINISHED
					|| m_getStampsListTask.isCancelled()) {
				// A fresh task object is created each time because an AsyncTask instance can
				// execute only once.
				m_getStampsListTask = new GetStampsListTask();
				m_getStampsListTask.execute();
			}
		}
	}
}
