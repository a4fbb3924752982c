/*
 * Shows another user's profile page: a header with level, name, sex mark, location and follow
 * state, four counters, and the user's feed list with paging. Clicks and menu items post numbered
 * messages to a LocalHandler, whose LocalCallback starts one AsyncTask per job and refuses to
 * start a job while the previous one of that kind is still running. Each task fetches through the
 * shared ResourceManager singleton. The profile and feed tasks first paint cached data on the UI
 * thread before the network result arrives. A TaskCount shared by the tasks keeps the title
 * progress bar up until the counted tasks end, and onPause cancels whatever still runs.
 */
package com.quararex.uvanmobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.uvanmobile.adapter.FeedsAdapter;
import com.quararex.uvanmobile.basetype.Feeds;
import com.quararex.uvanmobile.basetype.OtherUser;
import com.quararex.uvanmobile.basetype.TaskCount;
import com.quararex.uvanmobile.basetype.UVANObject;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.uvanmobile.util.NotificationUtils;
import com.quararex.uvanmobile.util.UVANAPIUtil;
import com.quararex.uvanmobile.util.Util;

import java.util.ArrayList;

/**
 * Activity for one target user, chosen by the USERID and USERNAME extras; the same ID and nickname
 * are forwarded to the following, fans, places and stamps pages.
 */
public class PageOtherUser extends UVANActivity
implements PageOtherUserMessageType, Constants{

	private static final String TAG = "PageOtherUser";

	private Button m_btUserIcon;
	private TextView m_tvLevel;
	private TextView m_tvName;
	private ImageView m_ivSexMark;
	private TextView m_tvLocation;
	private Button m_btAddFollowing;
	private TextView m_tvFollowing;
	private LinearLayout m_btFollowing;
	private LinearLayout m_btFans;
	private LinearLayout m_btPlaces;
	private LinearLayout m_btStamps;
	private TextView m_tvFollowingCount;
	private TextView m_tvFansCount;
	private TextView m_tvPlaceCount;
	private TextView m_tvStampsCount;

	/**
	 * Adapter over m_feedList; it is registered with ResourceManager as an observer only between
	 * onResume and onPause.
	 */
	FeedsAdapter m_adapter;
	private View m_emptyLayout;
	private View m_loading_hint;
	private TextView m_emptylist_hint;


	private ListView m_feedListView;
	private View m_listHeadView;

	/**
	 * Backing list shared with m_adapter; a page 0 result replaces its contents, later pages
	 * append to it.
	 */
	private ArrayList<UVANObject> m_feedList;
	private LayoutInflater m_Inflater;
	/**
	 * Next page to request, where 0 means a refresh from the top; it advances only after a
	 * non-null feed result, so a failed page is retried with the same number.
	 */
	int m_curPageNum = 0;

	/**
	 * Profile of the target, null until GetOtherUserInfoTask delivers one; the menu, the follow
	 * tasks and the icon task read it.
	 */
	OtherUser otherUser;

	/**
	 * Follow or unfollow menu item; it stays null when the menu was built for a followed user with
	 * ID 10001 or 10002.
	 */
	private MenuItem m_miFollowing;

	ProgressBar m_titleProgressBar;

	LocalHandler m_localHandler;

	Context context;

	private EditText m_editText;

	/**
	 * Last task of each kind; the handler starts a new one only when this is null or FINISHED,
	 * since an AsyncTask instance can run only once.
	 */
	GetOtherUserInfoTask m_getOtherUserInfoTask;

	GetUserIconTask m_getUserIconTask;

	GetUserNewsCountTask m_getUserNewsCountTask;

	GetUserFeedListTask m_getUserFeedListTask;

	AddFollowingTask m_addFollowingTask;
	RemoveFollowingTask m_removeFollowingTask;

	SendMessageTask m_sendMessageTask;
	private Button m_btSendMsg;

	/**
	 * Send-message dialog, closed by SendMessageTask after a successful send.
	 */
	AlertDialog m_dialog;

	int m_targetUserID;

	String m_targetNickName;

	/**
	 * Counts the tasks between showLoadingBar and hideLoadingBar, so the title progress bar hides
	 * only when that count drops to zero.
	 */
	private TaskCount m_taskCount;

	private ResourceManager m_ResourceManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_taskCount = new TaskCount();

		m_ResourceManager = ResourceManager.getInstance();

		//获取传进来的ID
		Bundle bundle = getIntent().getExtras();
		m_targetUserID = bundle.getInt("USERID");
		m_targetNickName = bundle.getString("USERNAME");
		// Viewing one's own ID opens PageMine instead, with fromMainInterface false, and finishes
		// this activity.
		if(m_targetUserID==User.getCurrentUser().m_userID){
			Intent in = new Intent(this, PageMine.class);
			in.putExtra("fromMainInterface", false);
			this.startActivity(in);
			finish();			
		}

		// requestWindowFeature must run before setContentView; the layout supplies its own title
		// bar with a title and a progress bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pageotheruser_layout);

		m_localHandler = new LocalHandler(new LocalCallback());
		context = this;

		m_titleProgressBar = (ProgressBar) findViewById(R.id.application_titlebar_progressbar);
		m_emptylist_hint = (TextView) findViewById(R.id.emptylist_hint);
		m_loading_hint = findViewById(R.id.emptylist_loading_hint);
		m_emptylist_hint.setText(getString(R.string.hint_otheruser_empty, getString(R.string.he)));
		m_emptyLayout = findViewById(R.id.pageotheruser_empty_loading_view);

		m_Inflater = LayoutInflater.from(this);
		// The counter header is inflated on its own and added as a ListView header so it scrolls
		// with the feeds; the header is added before setAdapter, which older Android versions
		// require.
		m_listHeadView = m_Inflater.inflate(R.layout.user_listhead,null);
		m_feedListView = (ListView) findViewById(R.id.pageotheruser_listview_feedlist);
		m_feedListView.addHeaderView(m_listHeadView);

		m_adapter = new FeedsAdapter(this, m_localHandler, 2);
		m_feedList = new ArrayList<UVANObject>();
		m_adapter.setDataList(m_feedList);
		m_feedListView.setAdapter(m_adapter);
		
		m_feedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				
				// A tap is forwarded to the row as a DPAD_CENTER key-up, so a row reacts to a
				// touch the same way it reacts to the center key.
				KeyEvent ke = new KeyEvent(KeyEvent.ACTION_UP,
		                KeyEvent.KEYCODE_DPAD_CENTER);
				view.onKeyUp(ke.getKeyCode(),ke);

			}
		});
		


		// The profile header views live in the activity layout under the pagemine IDs, while the
		// four counters below live in m_listHeadView.
		m_tvLevel = (TextView) findViewById(R.id.pagemine_level);
		m_tvName = (TextView) findViewById(R.id.pagemine_user_name);
		m_ivSexMark = (ImageView) findViewById(R.id.pagemine_user_sexmark);
		m_tvLocation = (TextView) findViewById(R.id.pagemine_location);
		m_btUserIcon = (Button)  findViewById(R.id.pagemine_list_head_myicon);

		m_btAddFollowing = (Button) findViewById(R.id.pagemine_bt_add_attetion);
		m_btAddFollowing.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Message 6 makes the handler start AddFollowingTask.
				m_localHandler.sendEmptyMessage(6);
			}
		});
		// Both follow widgets stay hidden until user info arrives and its addAttention value picks
		// one of them.
		m_btAddFollowing.setVisibility(View.GONE);

		m_tvFollowing = (TextView) findViewById(R.id.pagemine_userinfo_attetioned);
		m_tvFollowing.setVisibility(View.GONE);

		m_btFollowing = (LinearLayout) m_listHeadView.findViewById(R.id.user_headlist_bt_following);
		m_btFans = (LinearLayout) m_listHeadView.findViewById(R.id.user_headlist_bt_fans);
		m_btPlaces = (LinearLayout) m_listHeadView.findViewById(R.id.user_headlist_bt_places);
		m_btStamps = (LinearLayout) m_listHeadView.findViewById(R.id.user_headlist_bt_stamps);

		m_tvFollowingCount = (TextView) m_listHeadView.findViewById(R.id.user_headlist_tv_following_count);
		m_tvFansCount = (TextView) m_listHeadView.findViewById(R.id.user_headlist_tv_fans_count);
		m_tvPlaceCount= (TextView) m_listHeadView.findViewById(R.id.user_headlist_tv_place_count);
		m_tvStampsCount = (TextView) m_listHeadView.findViewById(R.id.user_headlist_tv_stamps_count);

		m_btFollowing.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent in = new Intent(PageOtherUser.this, PageFollowings.class);
				in.putExtra("USERID", m_targetUserID);
				in.putExtra("USERNAME", m_targetNickName);
				startActivity(in);
			}

		});

		m_btFans.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) {

				Intent in = new Intent(PageOtherUser.this, PageFans.class);
				in.putExtra("USERID", m_targetUserID);
				in.putExtra("USERNAME", m_targetNickName);
				startActivity(in);
			}
		});

		m_btPlaces.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				Intent in = new Intent(PageOtherUser.this, PagePlaces.class);
				in.putExtra("USERID", m_targetUserID);
				in.putExtra("USERNAME", m_targetNickName);
				startActivity(in);

			}
		});

		m_btStamps.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) {

				// setSelf is static state on PageStamps, not an intent extra, so it is set before
				// startActivity.
				PageStamps.setSelf(1);
				Intent in = new Intent(PageOtherUser.this, PageStamps.class);
				in.putExtra("USERID", m_targetUserID);
				in.putExtra("USERNAME", m_targetNickName);
				startActivity(in);

			}
		});

		TextView mTitle = (TextView) findViewById(R.id.application_titlebar_title);
		mTitle.setText(getString(R.string.sth_mainpage, m_targetNickName));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with deleteObserver in onPause, so the adapter gets ResourceManager updates only
		// while the page is visible.
		m_ResourceManager.addObserver(m_adapter);

		// An empty list means nothing has loaded yet, so message 4 runs the full load; coming back
		// with feeds already shown reloads nothing.
		if(m_feedList.size()==0){
			this.m_localHandler.sendEmptyMessage(4);
		}
	}


	@Override
	protected void onPause() {

		super.onPause();
		m_ResourceManager.deleteObserver(m_adapter);

		// Every running task is cancelled on pause; a cancelled task runs onCancelled instead of
		// onPostExecute, which still releases its TaskCount slot.
		if(m_getOtherUserInfoTask!=null&&m_getOtherUserInfoTask.getStatus() != AsyncTask.Status.FINISHED){
			m_getOtherUserInfoTask.cancel(true);
		}

		if(m_getUserFeedListTask!=null&&m_getUserFeedListTask.getStatus() != AsyncTask.Status.FINISHED){
			m_getUserFeedListTask.cancel(true);
		}

		if(m_getUserIconTask!=null&&m_getUserIconTask.getStatus() != AsyncTask.Status.FINISHED){
			m_getUserIconTask.cancel(true);
		}

		if(m_getUserNewsCountTask!=null&&m_getUserNewsCountTask.getStatus() != AsyncTask.Status.FINISHED){
			m_getUserNewsCountTask.cancel(true);
		}

		if(m_sendMessageTask!=null&&m_sendMessageTask.getStatus() != AsyncTask.Status.FINISHED){
			m_sendMessageTask.cancel(true);
		}

		if(m_addFollowingTask!=null&&m_addFollowingTask.getStatus() != AsyncTask.Status.FINISHED){
			m_addFollowingTask.cancel(true);
		}

		if(m_removeFollowingTask!=null&&m_removeFollowingTask.getStatus() != AsyncTask.Status.FINISHED){
			m_removeFollowingTask.cancel(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item IDs are 1 refresh, 5 send message, 6 follow toggle and 3 back to top;
		// onOptionsItemSelected switches on the same numbers.
		menu.add(0, 1, 1, R.string.refresh).setIcon(
				R.drawable.ic_refresh);
		menu.add(0, 5, 1, R.string.sendmessage).setIcon(
				R.drawable.ic_sendmessage);
		// If otherUser has not loaded yet, item 6 is created as add-following;
		// onPrepareOptionsMenu hides it until then and later sets its title.
		if(otherUser != null && otherUser.isMyFollowing()){
			if(otherUser.userID == 10001 || otherUser.userID == 10002){
				//系统用户不能被移除
			} else {
				m_miFollowing = menu.add(0, 6, 1, R.string.removefollowing);
				m_miFollowing.setIcon(R.drawable.ic_removefollowing);
			}
		} else {
			m_miFollowing = menu.add(0, 6, 1, R.string.addfollowing);
			m_miFollowing.setIcon(R.drawable.ic_addfollowing);
		}	
		menu.add(0, 3, 1, R.string.backtotop).setIcon(
				R.drawable.ic_menu_back);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    
	    // Until otherUser is known, the items that need the profile are hidden.
	    if (otherUser == null) {
	    	menu.findItem(5).setVisible(false);
	    	if(m_miFollowing != null){
	    			m_miFollowing.setVisible(false);
	    	}
	    	menu.findItem(3).setVisible(false);
	    	
	    } else {
	    	menu.findItem(5).setVisible(true);
	    	if(m_miFollowing != null){
    			m_miFollowing.setVisible(true);
	    	}
	    	// Title and icon follow the current follow state, which the follow tasks keep up to
	    	// date through setFollowing.
	    	if(!otherUser.isMyFollowing()){
    			m_miFollowing.setTitle(R.string.addfollowing).setIcon(R.drawable.ic_addfollowing);
	    	} else {
    			if(otherUser.userID == 10001 || otherUser.userID == 10002){
    				//系统用户不能被移除
    			} else {
    				m_miFollowing.setTitle(R.string.removefollowing).setIcon(R.drawable.ic_removefollowing);
    			}
	    	}
	    	menu.findItem(3).setVisible(true);
	    }

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: {
			// Refresh reuses message 4, which restarts the feed at page 0.
			m_localHandler.sendEmptyMessage(4);
			break;
		}
		case 3: {
			backToListTop();
			break;
		}
		case 5: {

			LayoutInflater factory = LayoutInflater.from(this);
			View DialogView = factory.inflate(R.layout.pageotheruser_sendmessage_layout, null);
			m_editText = (EditText) DialogView.findViewById(R.id.pageotheruser_sendmessage_editbox);
			m_editText.addTextChangedListener(new TextWatcher(){

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					// Util.ignoreReturnKey is applied after every edit of the message box.
					Util.ignoreReturnKey(s);
				}						
			});
			
			Util.popSoftInput(m_editText.getContext());

			m_btSendMsg = (Button) DialogView.findViewById(R.id.pageotheruser_sendmessage_bt);
			m_btSendMsg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String msgToSend = m_editText.getText().toString();
					// isGraphic is true only when at least one character is printable, so text of
					// three spaces sends nothing and the dialog stays open.
					if(TextUtils.isGraphic(msgToSend)){
						m_localHandler.sendEmptyMessage(7);
					}
				}
			});

			//对话框
			m_dialog = new AlertDialog.Builder(this)
			.setTitle("发送消息给" + otherUser.nickname)
			.setView(DialogView)
			.create();
			// The dialog title reads otherUser.nickname; item 5 is shown only once otherUser is
			// set.
			m_dialog.show();

			break;
		}
		case 6: {

			// The follow state picks message 8 to remove or message 6 to add.
			if(otherUser.isMyFollowing()){ 
				m_localHandler.sendEmptyMessage(8);
			} else {
				m_localHandler.sendEmptyMessage(6);
			}
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Turning stackFromBottom on and then off makes the ListView lay out again from its first row,
	 * which brings the view back to the top.
	 */
	private void backToListTop(){

		if(!this.m_feedListView.isStackFromBottom()){
			this.m_feedListView.setStackFromBottom(true);
		}
		this.m_feedListView.setStackFromBottom(false);
	}

	/**
	 * Maps message codes to jobs: 1 icon, 3 info, 4 full reload, 5 counters, 6 follow, 7 send, 8
	 * unfollow, 200 next feed page. Returning false lets the Handler's own handleMessage run
	 * afterwards.
	 */
	class LocalCallback implements Handler.Callback{
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case 1:{
				getHeadIcon();
				break;
			}
			case 4:{
				// startProgressbar runs first; its watcher thread waits for the three task fields
				// that the next three calls fill in.
				startProgressbar();
				getUserInfo();
				getOtherUserCount();
				getUserFeedList(true);
				break;
			}


			case 5:{
				getOtherUserCount();
				break;
			}

			case 3:{
				getUserInfo();
				break;
			}

			case 200:{
				// Message 200 loads the page after the current one and does not reset
				// m_curPageNum.
				getUserFeedList(false);
				break;
			}

			case 6:{
				addFollowing();
				break;
			}

			case 8:{
				removeFollowing();
				break;
			}

			case 7:{

				sendMessage();

				break;
			}
			}

			return false;
		}



		//自己另开线程监控是否已经完成，再更新进度条
		private void startProgressbar(){
			m_titleProgressBar.setVisibility(View.VISIBLE);

			new Thread(new Runnable(){

				public void run() {

				    // Polls every 300 ms until all three task fields are set, which message 4 does
				    // right after starting this thread.
				    while(m_getOtherUserInfoTask==null||m_getUserNewsCountTask==null||m_getUserFeedListTask==null){

					    try{
					    	Thread.sleep(300);
					    }catch(Exception e){}

				    }

					while(m_getOtherUserInfoTask.getStatus() != AsyncTask.Status.FINISHED&&
							m_getUserNewsCountTask.getStatus() != AsyncTask.Status.FINISHED&&
							m_getUserFeedListTask.getStatus() != AsyncTask.Status.FINISHED)
					{
						try{

							Thread.sleep(300);
						}catch(Exception e){}
					}
					
					// View changes must happen on the UI thread, so the hide is posted with
					// runOnUiThread.
					runOnUiThread(new Runnable()
					{

						public void run() {
							m_titleProgressBar.setVisibility(View.INVISIBLE);
						}
					});
				}
			}).start();
		}


		//以下为功能函数
		private void getHeadIcon(){
			// The task needs otherUser.headIcon100; without it no icon task starts and the header
			// keeps its current background.
			if(m_getUserIconTask==null||m_getUserIconTask.getStatus() == AsyncTask.Status.FINISHED){
				if(otherUser!=null&&otherUser.headIcon100!=null){
					m_getUserIconTask=new GetUserIconTask();
					m_getUserIconTask.execute();
				}
			}
		}


		private void getUserFeedList(Boolean fromBegining){
			// 用户数据
			if (m_getUserFeedListTask == null
					|| m_getUserFeedListTask.getStatus() == AsyncTask.Status.FINISHED) {

				// The reset happens before the task is built, because onPreExecute runs inside
				// execute and reads m_curPageNum to form the URL.
				if(fromBegining){
					m_curPageNum = 0; 
				}
				m_getUserFeedListTask = new GetUserFeedListTask();
				m_getUserFeedListTask.execute();
			}
		}
		
		
		  private void getOtherUserCount(){
			    if(m_getUserNewsCountTask == null || m_getUserNewsCountTask.getStatus() == AsyncTask.Status.FINISHED){
			    	m_getUserNewsCountTask = new GetUserNewsCountTask();
			    	m_getUserNewsCountTask.execute();
			    }
			  }
		
	
		private void getUserInfo(){
			if(m_getOtherUserInfoTask == null || m_getOtherUserInfoTask.getStatus() == AsyncTask.Status.FINISHED){
				m_getOtherUserInfoTask = new GetOtherUserInfoTask();
				m_getOtherUserInfoTask.execute();
			}
		}

		private void addFollowing(){
			if(m_addFollowingTask == null || m_addFollowingTask.getStatus() == AsyncTask.Status.FINISHED){
				m_addFollowingTask = new AddFollowingTask();
				m_addFollowingTask.execute();
			}
		}
		
		private void sendMessage(){
			if(m_sendMessageTask == null || m_sendMessageTask.getStatus() == AsyncTask.Status.FINISHED){
				m_sendMessageTask = new SendMessageTask();
				m_sendMessageTask.execute();
			}
		}

		
		private void removeFollowing(){
			if(m_removeFollowingTask == null || m_removeFollowingTask.getStatus() == AsyncTask.Status.FINISHED){
				m_removeFollowingTask = new RemoveFollowingTask();
				m_removeFollowingTask.execute();
			}
		}
		
	}




	/**
	 * Fetches the four counters as one string on a background thread.
	 */
	private class GetUserNewsCountTask extends AsyncTask<Void, Void, String>{

		Exception mReason;

		@Override
		protected void onPreExecute() {
			if(UVANConfig.DEBUG)Log.d(TAG,"GetUserNewsCountTask onPreExecute");
			showLoadingBar();
		}

		@Override
		protected String doInBackground(Void... params) {
			if(UVANConfig.DEBUG)Log.d(TAG,"GetUserNewsCountTask doInBackground");

			String result = null;

			try{

				String url = UVANAPIUtil.UVANAPI_getUserNewsCount(m_targetUserID);
				result = m_ResourceManager.requestUserNewsCount(url);
			}catch(Exception e){
				mReason = e;
			}

			return result;
		}

		@Override
		protected void onPostExecute(String values) {

			if(UVANConfig.DEBUG)Log.d(TAG,"GetUserNewsCountTask onPostExecute");

			if(values != null){
				// Expects at least four fields split by '|' in the order following, fans, places,
				// stamps; for example "12|30|5|8" shows 12 following, 30 fans, 5 places and 8
				// stamps.
				String[] tempStrings = values.split("\\|");
				m_tvFollowingCount.setText(tempStrings[0]);
				m_tvFansCount.setText(tempStrings[1]);
				m_tvPlaceCount.setText(tempStrings[2]);
				m_tvStampsCount.setText(tempStrings[3]);
				m_tvFollowingCount.setVisibility(View.VISIBLE);
				m_tvFansCount.setVisibility(View.VISIBLE);
				m_tvPlaceCount.setVisibility(View.VISIBLE);
				m_tvStampsCount.setVisibility(View.VISIBLE);

			}else{
				// A null result shows the failure reason caught in doInBackground.
				NotificationUtils.ToastReasonForFailure(
						PageOtherUser.this, mReason);
			}
			hideLoadingBar();

		}

		@Override
		protected void onCancelled() {
			if(UVANConfig.DEBUG)Log.d(TAG,"GetUserNewsCountTask onCancelled");
			hideLoadingBar();
		}
	}




	/**
	 * Loads one page of the target's feeds; the page number and timestamp are fixed in
	 * onPreExecute, and m_curPageNum changes only in onPostExecute.
	 */
	private class GetUserFeedListTask extends AsyncTask<Void, Void, ArrayList<Feeds> >{

		String mURL;
		Exception mReason;
		/**
		 * One-element array passed to requestFeedList as a holder for the more-pages flag, which
		 * is then handed to the adapter state.
		 */
		boolean[] mHasMorePage = new boolean[1];
		@Override
		protected void onPreExecute() {
			if(UVANConfig.DEBUG)Log.d(TAG,"GetUserFeedListTask onPreExecute");

			showLoadingBar();
			// The empty and loading overlay is pushed below the header with a top margin equal to
			// the header's current height.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)m_emptyLayout.getLayoutParams();
			params.topMargin = m_listHeadView.getHeight();
			m_emptyLayout.setLayoutParams(params);
			m_emptylist_hint.setVisibility(View.INVISIBLE);

			try{

				// Page 0 sends timestamp 0, and later pages send m_reportTime of the first item in
				// m_feedList; for example, with m_curPageNum 2 and a first feed of report time
				// 1000, the URL asks for page 2 at 1000.
				int timestamp = 0;
				if(m_curPageNum != 0){
					timestamp = ((Feeds)m_feedList.get(0)).m_reportTime;
				}

				mURL = UVANAPIUtil.UVANAPI_getUserFeedList(m_targetUserID, m_curPageNum, timestamp, 1);
				if(m_curPageNum == 0 && m_feedList.size() == 0){ //先用缓存列表更新界面
					// This runs on the UI thread inside onPreExecute, so the cached list is drawn
					// before the network request starts; with no cache the loading hint is shown
					// instead.
					ArrayList<Feeds> result = m_ResourceManager.requestFeedList(mURL, mHasMorePage, true, false);
					mHasMorePage[0] = false; // 尚未更新完毕，mHasMorePage无效
					if(result != null){
						notifyChangesToView(result);	
					} else {
						m_loading_hint.setVisibility(View.VISIBLE);
					}
				}

			}catch(Exception e){
				// Errors while building the URL or reading the cache only toast in debug builds.
				if(UVANConfig.DEBUG) {
					NotificationUtils.ToastReasonForFailure(
							PageOtherUser.this, e);
				}
			}
		}

		@Override
		protected ArrayList<Feeds> doInBackground(Void... params) {
			if(UVANConfig.DEBUG)Log.d(TAG,"GetUserFeedListTask doInBackground");
			ArrayList<Feeds> result = null;

			try{

				if(m_curPageNum == 0){ // 刷新动作,更新界面
					result = m_ResourceManager.requestFeedList(mURL,mHasMorePage, false, true);
				}else{
					result = m_ResourceManager.requestFeedList(mURL,mHasMorePage, false, false);
				}
			}catch(Exception e){
				mReason = e;
			}

			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Feeds> result) {

			if(UVANConfig.DEBUG)Log.d(TAG,"GetUserFeedListTask onPostExecute");
			notifyChangesToView(result);
			// On a refresh the list returns to the top, and an empty but non-null result shows the
			// empty hint; a null result is reported in notifyChangesToView instead.
			if(m_curPageNum == 0){
				backToListTop();
				if(result != null && result.size() == 0){
					m_emptylist_hint.setVisibility(View.VISIBLE);
				}
			}
			m_loading_hint.setVisibility(View.INVISIBLE);
			// Only a non-null result advances the page: a loaded page 0 gives 1, and a failed page
			// 1 stays at 1 for the next try.
			if(result != null){
				m_curPageNum++;
			}
			hideLoadingBar();

		}

		/**
		 * Merges a result into m_feedList, where page 0 replaces the list and later pages append.
		 * A first load calls it twice, with the cached list from onPreExecute and then with the
		 * network result; both run at page 0, so the second replaces the first.
		 */
		private void notifyChangesToView(ArrayList<Feeds> result){

			if(result != null){
				if(m_curPageNum == 0){
					m_feedList.clear();
				}
				// An empty page adds nothing, but the adapter is still told, since page 0 cleared the
				// list.
				if(result.size() > 0){
					m_feedList.addAll(result);
				}
				m_adapter.setDataList(m_feedList);
				m_adapter.setOtherUser(otherUser);
				m_adapter.notifyDataSetChanged();
				m_adapter.setState(false,mHasMorePage[0]);
			}else{
				// A null result toasts mReason and sets the adapter state without touching the
				// list, so the feeds already shown remain.
				NotificationUtils.ToastReasonForFailure(
						PageOtherUser.this, mReason);
				m_adapter.setState(false);
			}
		}

		@Override
		protected void onCancelled() {
			if(UVANConfig.DEBUG)Log.d(TAG,"GetUserFeedListTask onCancelled");
			hideLoadingBar();
			m_loading_hint.setVisibility(View.INVISIBLE);
			m_emptylist_hint.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Loads the profile twice, a cached copy in onPreExecute on the UI thread and a fresh copy in
	 * doInBackground, and both go through notifyChangesToView.
	 */
	private class GetOtherUserInfoTask extends AsyncTask<Void, Void, OtherUser>{

		Exception mReason;
		String mURL;

		@Override
		protected void onPreExecute() {
			if(UVANConfig.DEBUG)Log.d(TAG,"onPreExecute GetOtherUserInfo");
			showLoadingBar();

			try{
				mURL = UVANAPIUtil.UVANAPI_getOtherUserInfo(m_targetUserID);
				OtherUser result = m_ResourceManager.requestOtherUserInfo(mURL, true, false);
				if(result != null){
					notifyChangesToView(result);				
				}

			}catch(Exception e){
				// An error while reading the cache is kept in mReason, and doInBackground may
				// replace it with its own error.
				mReason = e;
			}
		}

		@Override
		protected OtherUser doInBackground(Void... params) {


			if(UVANConfig.DEBUG)Log.d(TAG,"doInBackground GetOtherUserInfo");
			OtherUser result = null;

			try{

				result = m_ResourceManager.requestOtherUserInfo(mURL, false,true);

			}catch(Exception e){
				mReason = e;
			}

			return result;
		}

		@Override
		protected void onPostExecute(OtherUser result) {
			if(UVANConfig.DEBUG)Log.d(TAG,"onPostExecute GetOtherUserInfo");
			notifyChangesToView(result);
			hideLoadingBar();
		}

		@Override
		protected void onCancelled() {
			if(UVANConfig.DEBUG)Log.d(TAG,"onCancelled GetOtherUserInfo");
			hideLoadingBar();
		}

		/**
		 * Stores result in otherUser for the menu, the follow tasks and the icon task, then
		 * refreshes the header. A sex of 1 gives the boy mark and any other value the girl mark.
		 * An addAttention of 0 shows the follow button, and any other value shows the following
		 * label.
		 */
		private void notifyChangesToView(OtherUser result){
			if(result != null){
				otherUser  = result;
				//refresh view
				m_tvLevel.setText("Lv." + String.valueOf(otherUser.userLevel));
				m_tvName.setText(otherUser.nickname);
				m_ivSexMark.setVisibility(View.VISIBLE);
				if(1 == otherUser.sex){	
					m_ivSexMark.setBackgroundResource(R.drawable.user_boy_mark);
				} else {
					m_ivSexMark.setBackgroundResource(R.drawable.user_girl_mark);
				}

				m_tvLocation.setText(otherUser.location);
				if(otherUser.addAttention == 0){
					m_btAddFollowing.setVisibility(View.VISIBLE);
					m_tvFollowing.setVisibility(View.GONE);
				}else{
					m_btAddFollowing.setVisibility(View.GONE);
					m_tvFollowing.setVisibility(View.VISIBLE);
				}

				// The icon is requested only after otherUser is set, because GetUserIconTask reads
				// otherUser.headIcon100; cached and fresh info can both send message 1, and
				// getHeadIcon skips the second while the first still runs.
				m_localHandler.sendEmptyMessage(1);
			}else{
				NotificationUtils.ToastReasonForFailure(
						PageOtherUser.this, mReason);
			}
		}
	}





	/**
	 * Sends a follow request for m_targetUserID; the result starts as false, so a caught exception
	 * counts as failure.
	 */
	private class AddFollowingTask extends AsyncTask<Void, Void, Boolean>{
		Exception mReason;
		@Override
		protected void onPreExecute() {
			if(UVANConfig.DEBUG)Log.d(TAG,"AddFollowingTask onPreExecute");
			showLoadingBar();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if(UVANConfig.DEBUG)Log.d(TAG,"AddFollowingTask doInBackground");

			Boolean result = false;

			try{
				String url = UVANAPIUtil.UVANAPI_addFollowing(m_targetUserID);
				result = m_ResourceManager.requestActionResult(url);
			}catch(Exception e){
				mReason = e;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(UVANConfig.DEBUG)Log.d(TAG,"AddFollowingTask onPostExecute");
			if(result){
				Toast.makeText(PageOtherUser.this, R.string.addfollowingsuccess, Toast.LENGTH_SHORT).show();
				m_btAddFollowing.setVisibility(View.GONE);
				m_tvFollowing.setVisibility(View.VISIBLE);
				// Updating otherUser makes the next onPrepareOptionsMenu offer the remove item.
				otherUser.setFollowing(true);
			}else{
				NotificationUtils.ToastReasonForFailure(
						PageOtherUser.this, mReason);
			}
			hideLoadingBar();
		}

		@Override
		protected void onCancelled() {
			if(UVANConfig.DEBUG)Log.d(TAG,"AddFollowingTask onCancelled");
			hideLoadingBar();
		}
	}




	/**
	 * Sends an unfollow request for m_targetUserID; like AddFollowingTask, a caught exception
	 * leaves the result false.
	 */
	private class RemoveFollowingTask extends AsyncTask<Void, Void, Boolean> {

		Exception mReason;

		@Override
		protected void onPreExecute() {
			if(UVANConfig.DEBUG)Log.d(TAG,"RemoveFollowingTask onPreExecute");
			showLoadingBar();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if(UVANConfig.DEBUG)Log.d(TAG,"RemoveFollowingTask doInBackground");
			Boolean result = false;

			try{
				String url = UVANAPIUtil.UVANAPI_deleteFollowing(m_targetUserID);
				result = m_ResourceManager.requestActionResult(url);
			}catch(Exception e){
				mReason = e;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(UVANConfig.DEBUG)Log.d(TAG,"RemoveFollowingTask onPostExecute");
			if(result){
				m_btAddFollowing.setVisibility(View.VISIBLE);
				m_tvFollowing.setVisibility(View.GONE);
				Toast.makeText(PageOtherUser.this, R.string.removefollowingsuccess, Toast.LENGTH_SHORT).show();
				otherUser.setFollowing(false);
			}else{
				NotificationUtils.ToastReasonForFailure(
						PageOtherUser.this, mReason);
			}
			hideLoadingBar();
		}

		@Override
		protected void onCancelled() {
			if(UVANConfig.DEBUG)Log.d(TAG,"RemoveFollowingTask onCancelled");
			hideLoadingBar();
		}
	}
	
	
	/**
	 * Has no onPreExecute or onCancelled, so it never touches m_taskCount or the progress bar.
	 */
	private class SendMessageTask extends AsyncTask<Void, Void, Boolean> {

		Exception mReason;

		@Override
		protected Boolean doInBackground(Void... params) {
			if(UVANConfig.DEBUG)Log.d(TAG,"onPostExecute RemoveFollowingTask");
			Boolean result = false;

			try{
				String url = null;
				// The dialog text is trimmed with Util.whiteSpaceTrim before it goes into the
				// request URL.
				url = UVANAPIUtil.UVANAPI_sendMessage(m_targetUserID, Util.whiteSpaceTrim(m_editText.getText().toString()));
				result = m_ResourceManager.requestActionResult(url);
			}catch(Exception e){
				mReason = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(UVANConfig.DEBUG)Log.d(TAG,"onPostExecute RemoveFollowingTask");
			if(result){
				Toast.makeText(PageOtherUser.this, R.string.sendmessagesucc, Toast.LENGTH_SHORT).show();
				// On success the dialog closes and the keyboard hides; on failure the dialog stays
				// open with its text, so send can be pressed again.
				m_dialog.cancel();
				Util.hideSoftInput(m_editText.getContext(), m_feedListView);
			}else{
				NotificationUtils.ToastReasonForFailure(
						PageOtherUser.this, mReason);
			}
		}
	}


	/**
	 * Loads the 100-pixel head icon named by otherUser.headIcon100 and sets it as the icon button
	 * background.
	 */
	private class GetUserIconTask extends AsyncTask<Void, Void, Bitmap>{

		Exception mReason;
		@Override
		protected void onPreExecute() {
			if(UVANConfig.DEBUG)Log.d(TAG,"GetUserIconTask onPreExecute");
			showLoadingBar();

		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			if(UVANConfig.DEBUG)Log.d(TAG,"GetUserIconTask doInBackground");
			Bitmap result = null;

			try{

				result = m_ResourceManager.requestBitmap(otherUser.headIcon100, true);
			}catch(Exception e){
				mReason = e;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if(UVANConfig.DEBUG)Log.d(TAG,"GetUserIconTask onPostExecute");
			if(result != null){
				m_btUserIcon.setBackgroundDrawable(new BitmapDrawable(result));
			}else{
				// A null bitmap falls back to the default icon, with a toast only when an
				// exception was caught, so an empty result stays silent.
				m_btUserIcon.setBackgroundResource(R.drawable.ic_default_user100);
				if(mReason != null){
					NotificationUtils.ToastReasonForFailure(
							PageOtherUser.this, mReason);
				}
			}

			hideLoadingBar();
		}

		@Override
		protected void onCancelled() {
			if(UVANConfig.DEBUG)Log.d(TAG,"GetUserIconTask onCancelled");
			hideLoadingBar();
		}


	}

	/**
	 * Each counted task calls this in onPreExecute and calls hideLoadingBar once, from either
	 * onPostExecute or onCancelled.
	 */
	private void showLoadingBar(){
		m_taskCount.retain();
		m_titleProgressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The count is released before the check, so the bar hides only when the last counted task
	 * ends; with info, counters and feed started, the count is 3 and only the third to finish
	 * hides it.
	 */
	private void hideLoadingBar(){
		m_taskCount.release();
		if(m_taskCount.isAllTaskFinished()){
			m_titleProgressBar.setVisibility(View.INVISIBLE);
		}
	}
}
