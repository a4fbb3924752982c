/*
 * Shows users recommended near the device's last known location and lets the signed-in user follow
 * them one at a time or all at once. Handler messages start one of three AsyncTasks, and each
 * starter ignores a request while a task of the same kind is unfinished. The list task replaces
 * m_personList and the parallel m_personIDList, and follow-all sends that id list in a single
 * request. The back key is swallowed unless the follow-all progress dialog is showing. Both the
 * complete button and a successful follow-all finish with RESULT_OK.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.uvanmobile.adapter.RecommendUserAdapter;
import com.quararex.uvanmobile.basetype.RecommendUser;
import com.quararex.uvanmobile.basetype.TaskCount;
import com.quararex.uvanmobile.basetype.UVANLocation;
import com.quararex.uvanmobile.basetype.UVANObject;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.util.NotificationUtils;
import com.quararex.uvanmobile.util.UVANAPIUtil;

import java.util.ArrayList;

public class PageRecommendUser extends Activity implements
		PageRecommendUserMessageType, Constants {
	private static final String TAG = "PageRecommendUser";
	
	/**
	 * Non-null only while the follow-all request runs; onKeyDown reads it to decide whether BACK
	 * is passed on.
	 */
	MyProgressDialog m_pDialog;

	LocalHandler m_localHandler;
	private ResourceManager m_ResourceManager;

	private ListView m_ListView;

    private View m_listHeadView;
    private View m_listTailView;
    private LayoutInflater m_inflater;
    
    RecommendUserAdapter m_adapter;
	private View m_loading_hint;
	private TextView m_emptylist_hint;
	private Button m_btnFollowAll;
	private Button m_btnComplete;

	
	/**
	 * Rows shown by the adapter; m_personIDList holds the same users' ids in the same order for
	 * the follow-all request.
	 */
	private ArrayList<UVANObject> m_personList;
	private ArrayList<Integer> m_personIDList;

	int m_ownerID = 0;
	String m_ownerName = null;

	GetRecommendUserListTask m_getRecommendUserListTask;
	AddFollowingTask m_addFollowingTask;
	AddFollowingsTask m_addFollowingsTask;
	
	private TaskCount m_taskCount;
	ProgressBar m_titleProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.page_recommend_user_layout);

        m_inflater = LayoutInflater.from(this);

		m_taskCount = new TaskCount();
		
		m_localHandler = new LocalHandler(new LocalCallback());
		m_ResourceManager = ResourceManager.getInstance();

		m_ListView = (ListView) findViewById(R.id.recommend_user_layout_listview);

		m_titleProgressBar = (ProgressBar) findViewById(R.id.application_titlebar_progressbar);
		
        m_emptylist_hint = (TextView) findViewById(R.id.emptylist_hint);
        m_loading_hint = (View) findViewById(R.id.emptylist_loading_hint);

        // Without a signed-in user the activity is finished, but finish() does not return early,
        // so the setup below still runs.
        if (User.getCurrentUser() == null) {
            finish();
        }else{
            m_emptylist_hint.setText(R.string.no_recommend_user);
        }
		((TextView) findViewById(R.id.application_titlebar_title)).setText(R.string.recommend_user);

		m_btnFollowAll = (Button) findViewById(R.id.left_button);
		// Follow-all goes through the handler, so it shares the one-task-at-a-time check in
		// followAll.
		m_btnFollowAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
            	m_localHandler.sendEmptyMessage(MESSAGE_FOLLOW_ALL);
            }
        });
		
		m_btnComplete = (Button) findViewById(R.id.right_button);
		// Finishing with RESULT_OK tells the caller the page is done, whether or not anyone was
		// followed.
		m_btnComplete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
            	setResult(RESULT_OK);
            	finish();
            }
        });


		m_personList = new ArrayList<UVANObject>();
		m_personIDList = new ArrayList<Integer>();
        m_adapter = new RecommendUserAdapter(this, m_localHandler);
        m_ListView.setAdapter(m_adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is registered with ResourceManager only while the page is in the foreground;
		// onPause removes it again.
		m_ResourceManager.addObserver(m_adapter);

		// Message 200 loads the list, and a list that is already filled is kept across pause and
		// resume.
		if (m_personList.size() == 0) {
			m_localHandler.sendEmptyMessage(200);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_ResourceManager.deleteObserver(m_adapter);
		// Only the list task is cancelled here; follow tasks that were already started keep
		// running.
		if (m_getRecommendUserListTask != null
				&& m_getRecommendUserListTask.getStatus() != AsyncTask.Status.FINISHED) {
			m_getRecommendUserListTask.cancel(true);
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ignore BACK key while no progress dialog is showing
		if(keyCode == KeyEvent.KEYCODE_BACK && m_pDialog == null){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	private void backToListTop() {
		if (!m_ListView.isStackFromBottom()) {
			m_ListView.setStackFromBottom(true);
		}
		m_ListView.setStackFromBottom(false);
	}

	/**
	 * Each call retains one count on m_taskCount and must be matched by hideLoadingBar, which
	 * hides the spinner only when no task still holds a count.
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
	
	class LocalCallback implements Handler.Callback {

		private void getRecommendUserList() {
			if (m_getRecommendUserListTask == null
					|| m_getRecommendUserListTask.getStatus() == AsyncTask.Status.FINISHED) {
				(m_getRecommendUserListTask = new GetRecommendUserListTask()).execute();
			}
		}

		/**
		 * indexIn is a position in m_personList. While one follow request is pending, further
		 * follow taps are dropped.
		 */
		private void addFollowing(int indexIn) {
			if (m_addFollowingTask == null
					|| m_addFollowingTask.getStatus() == AsyncTask.Status.FINISHED) {
				(m_addFollowingTask = new AddFollowingTask()).execute(indexIn);
			}
		}

		private void followAll() {
			if (m_addFollowingsTask == null
					|| m_addFollowingsTask.getStatus() == AsyncTask.Status.FINISHED) {
				(m_addFollowingsTask = new AddFollowingsTask()).execute(m_personIDList);
			}
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			
			// MESSAGE_REFRESH_PAGE (1) and 200 both reload the whole list, since this list has no
			// paging.
			case MESSAGE_REFRESH_PAGE:
			{
				getRecommendUserList();
				break;
			}
			
			case 200:
			{
				getRecommendUserList();
				break;
			}
			
			// follow the user at the list index in msg.obj
			case 100:
			{
				addFollowing((Integer) msg.obj);
				break;
			}
			
			case MESSAGE_FOLLOW_ALL:
			{
				followAll();
				break;
			}
			
			default: {
				Log.e(TAG, "Unknown message [" + msg.what + "] sent to queue");
				break;
			}
			}

			// Returning false lets the Handler's own handleMessage also run for the message.
			return false;
		}
	}


	// background task, fetch recommend user list
	class GetRecommendUserListTask extends
			AsyncTask<Void, Void, ArrayList<RecommendUser>> {
		String mURL;
		Exception mReason;

		protected void onPreExecute() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetRecommendUserListTask onPreExecute");
			}

			showLoadingBar();
			m_emptylist_hint.setVisibility(View.INVISIBLE);

			// The centred loading hint appears only for an empty list; otherwise the title spinner
			// alone shows that a reload is under way.
			if (m_personList.size() == 0) {
				m_loading_hint.setVisibility(View.VISIBLE);
			}
			
		}

		@Override
		protected ArrayList<RecommendUser> doInBackground(Void... params) {
			try {
				if (UVANConfig.DEBUG) {
					Log.d(TAG, "GetRecommendUserListTask doInBackground");
				}
				
				// If getLastKnownLocation returns null, the field access below throws. The catch
				// keeps the exception in mReason and the task returns null, so onPostExecute shows
				// the failure toast.
				UVANLocation mLocation = UVANLocation.getLastKnownLocation();
				mURL = UVANAPIUtil.UVANAPI_getRecommendUserList(
						mLocation.m_lng, mLocation.m_lat);

				return m_ResourceManager.requestRecommendUserList(mURL);
			} catch (Exception e) {
				mReason = e;
			}
			return null;
		}
		

		@Override
		protected void onPostExecute(ArrayList<RecommendUser> newList) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetRecommendUserListTask onPostExecute");
			}

			notifyChangesToView(newList);

			// An empty result shows the no-recommendation hint and disables follow-all, since
			// there are no ids to send.
			if (newList != null && newList.size() == 0) {
				m_emptylist_hint.setVisibility(View.VISIBLE);
				m_btnFollowAll.setEnabled(false);
			}

			m_loading_hint.setVisibility(View.INVISIBLE);
			hideLoadingBar();
		}

		@Override
		protected void onCancelled() {

			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetRecommendUserListTask onCancelled");
			}

			// A cancelled task skips onPostExecute, so the count retained in onPreExecute is
			// released here and both hints are hidden.
			m_adapter.setState(false);
			hideLoadingBar();
			m_loading_hint.setVisibility(View.INVISIBLE);
			m_emptylist_hint.setVisibility(View.INVISIBLE);

		}

		/**
		 * Both lists are cleared and refilled together, so index i names the same user in
		 * m_personList and m_personIDList. For example, three results fill ids at positions 0 to
		 * 2, matching rows 0 to 2. setDataList and notifyDataSetChanged run only when the new list
		 * has rows. A null list keeps the old rows and shows mReason as a toast.
		 */
		private void notifyChangesToView(ArrayList<RecommendUser> newList) {
			// Set state after response data and set state
			if (newList != null) {
				
				m_personList.clear();
				m_personIDList.clear();

				if (newList.size() > 0) {
					m_personList.addAll(newList);
					int iPersonNum = m_personList.size();
					for(int i = 0; i < iPersonNum; i++){
						m_personIDList.add(newList.get(i).m_userID);
					}
					m_adapter.setDataList(m_personList);
					m_adapter.notifyDataSetChanged();
				}
				m_adapter.setState(false, false);
			} else {
				NotificationUtils.ToastReasonForFailure(PageRecommendUser.this, mReason);
				m_adapter.setState(false);
			}
		}
	}

	
	// background task, add user to following list
	class AddFollowingTask extends AsyncTask<Integer, Void, Boolean> {
		int operationIndex;
		Exception mReason;

		protected Boolean doInBackground(Integer... params) {
			try {
				if (UVANConfig.DEBUG) {
					Log.d(TAG, "AddFollowingTask doInBackground");
				}

				// The index is stored in operationIndex so that onPostExecute updates the same
				// row.
				operationIndex = params[0];
				String url = UVANAPIUtil.UVANAPI_addFollowing(
						((RecommendUser) m_personList.get(operationIndex)).m_userID);
				// The server's yes or no answer becomes the task result; any exception returns
				// false with mReason set.
				return m_ResourceManager.requestActionResult(url);

			} catch (Exception e) {
				mReason = e;
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "AddFollowingTask onPostExecute");
			}

			// On success, the row's follow state is updated through addFollowing and the row is
			// redrawn, without fetching the list again.
			if (result) {
				Toast.makeText(PageRecommendUser.this, R.string.addfollowingsuccess,
						Toast.LENGTH_SHORT).show();

				RecommendUser item = (RecommendUser) m_personList.get(operationIndex);
				item.addFollowing();
				m_adapter.notifyDataSetChanged();
			} else {
				// A false answer without an exception shows no message; only exceptions are
				// reported.
				if(mReason != null){
					NotificationUtils.ToastReasonForFailure(PageRecommendUser.this, mReason);
				}
			}
		}
	}

	
	// background task, follow all
	class AddFollowingsTask extends AsyncTask<ArrayList<Integer>, Void, Boolean> {
		int operationIndex;
		Exception mReason;

		@Override
		protected void onPreExecute() {
			// Creating the dialog here also lets the BACK key through in onKeyDown while the
			// request runs.
			m_pDialog = new MyProgressDialog(PageRecommendUser.this,
					getString(R.string.follow_all_ing), this);
			m_pDialog.show();
			super.onPreExecute();
		}
		
		protected Boolean doInBackground(ArrayList<Integer>... params) {
			try {
				if (UVANConfig.DEBUG) {
					Log.d(TAG, "AddFollowingsTask doInBackground");
				}

				ArrayList<Integer> userIDArray = params[0];
				// All ids go out in one request, so the whole list gets a single success or
				// failure.
				String url = UVANAPIUtil.UVANAPI_addFollowings(userIDArray);
				return m_ResourceManager.requestActionResult(url);

			} catch (Exception e) {
				mReason = e;
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "AddFollowingsTask onPostExecute");
			}

			// Success closes the page with RESULT_OK; on failure the page stays open.
			if (result) {
				setResult(RESULT_OK);
				finish();
			} else {
				if(mReason != null){
					NotificationUtils.ToastReasonForFailure(PageRecommendUser.this, mReason);
				}
			}
			// The dialog is closed and the field cleared on both paths, which makes onKeyDown
			// swallow BACK again.
			m_pDialog.cancel();
			m_pDialog = null;
			
		}
	}
	
}
