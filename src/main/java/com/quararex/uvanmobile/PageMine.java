/*
 * Shows the signed-in user's own profile as a header above a paged list of that user's feeds, and
 * lets the user change the head icon by taking or picking a photo. Message codes go to a
 * LocalHandler, and LocalCallback turns each code into up to three AsyncTasks: one loads the head
 * icon, one loads the counts and one loads a page of feeds. Every task's onPreExecute calls
 * showLoadingBar and its onPostExecute or onCancelled calls hideLoadingBar, so the shared
 * m_taskCount decides when the title progress bar hides. onResume starts the loading and onPause
 * cancels it. Photo results flow through m_imageUri into PageClipAndUploadPhoto.
 */
package com.quararex.uvanmobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.qieke.PageSettings;
import com.quararex.uvanmobile.adapter.FeedsAdapter;
import com.quararex.uvanmobile.basetype.Feeds;
import com.quararex.uvanmobile.basetype.TaskCount;
import com.quararex.uvanmobile.basetype.UVANObject;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.uvanmobile.util.NotificationUtils;
import com.quararex.uvanmobile.util.UVANAPIUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PageMine extends UVANActivity implements PageMineMessageType, Constants{
	
	private final static String TAG = "PageMine";
	/**
	 * Shared singleton that does the network and cache work for all three tasks; m_adapter is
	 * registered as its observer only between onResume and onPause.
	 */
	private ResourceManager m_ResourceManager = ResourceManager.getInstance();
	private LayoutInflater m_inflater;
	private FeedsAdapter m_adapter;
	private ListView m_feedListView;
	private View m_listHeadView;
	private View m_loading_hint;
	private TextView m_tvFollowing;
	private Button m_btAddFollowing;
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult; the
	 * extra literal code 10 handled there returns a FEED extra.
	 */
	private final static int REQUEST_CODE_FOR_TAKE_PIC = 0;
	
	private final static int REQUEST_CODE_FOR_UPLOAD_PHOTO = 1;

	private final static int REQUEST_CODE_FOR_GET_PHOTO_FROM_ABULM = 2;
	
	private final static int REQUEST_CODE_FOR_SETTING = 3;
	
	private final static int REQUEST_CODE_FOR_LOGIN = 4;

	private final static int REQUEST_CODE_FOR_STAMPS = 5;
	
	private final static int REQUEST_CODE_FOR_FANS = 6;

	View m_childTitleBar;
	ProgressBar m_titleProgressBar;
	LocalHandler m_localHandler;
	GetUserIconTask m_getUserIconTask;
	GetUserFeedTask m_getUserFeedTask;
	GetUserNewsCountTask m_getUserNewsCountTask;
	Button m_btHeadIcon;
	TextView m_tvName;
	ImageView m_tvSex;
	TextView m_tvLocation;
	TextView m_tvLevel;
	private TextView m_emptylist_hint;
	ArrayList<UVANObject> m_feedList;
	ProgressBar m_emptyProgressBar;
	View m_emptyLayout;
	private TextView m_tvFollowingCount;
	private TextView m_tvFansCount;
	private TextView m_tvPlaceCount;
	private TextView m_tvStampsCount;
	private LinearLayout m_btFollowing;
	private LinearLayout m_buttonFans;
	private LinearLayout m_buttonPlaces;
	private LinearLayout m_buttonStamps;
	/**
	 * Either the capture target made for the camera or the URI picked from the gallery; it is
	 * saved in onSaveInstanceState and restored in onCreate, so it is still set when the activity
	 * is recreated before the result arrives.
	 */
	private Uri m_imageUri;
	/**
	 * SDK level read when the camera is chosen; below 5 the capture goes to a plain file and
	 * onActivityResult writes the returned bitmap into that file.
	 */
	private int version;
	
	/**
	 * Static, so these format strings are loaded once, by the first instance to reach onCreate,
	 * and shared by later instances.
	 */
	static String m_BufferFollowings;
	static String m_BufferFans;
	static String m_BufferPlaces;
	static String m_BufferStamps;
	
	private static final int DIALOG_LIST = 0;

	/**
	 * Page index for the next feed request: 0 means a refresh that replaces the list, and it rises
	 * by one after each task that returns a non-null list.
	 */
	int m_curPageNum = 0;
	
	/**
	 * Counts running tasks so the title progress bar stays visible until the last one ends.
	 */
	private TaskCount m_taskCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// State is restored before initLayout, so a camera result that arrives after recreation
		// still finds the capture URI and SDK level.
		if(savedInstanceState != null)
		{
			m_imageUri = savedInstanceState.getParcelable("IMAGE_URI");
			version = savedInstanceState.getInt("SDK_VERSION");
		}
		// Must run before setContentView in initLayout, because Android rejects window features
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Created before initLayout because the FeedsAdapter built there receives this handler.
		m_localHandler = new LocalHandler(new LocalCallback());
		m_feedList = new ArrayList<UVANObject>();
		initLayout();
		
		// With no signed-in user the page hides and opens login; onResume skips all loading while
		// the user is null, and a login result of 102 later posts message 5.
		if(User.getCurrentUser() == null)
		{
			this.setVisible(false);
			Intent nextIntent = new Intent(this, PageLogin.class);
			startActivityForResult(nextIntent, REQUEST_CODE_FOR_LOGIN);
		}

		if(m_BufferFollowings == null)
		{
			m_BufferFollowings = getResources().getString(R.string.format_followings);
			m_BufferFans = getResources().getString(R.string.format_myfans);
			m_BufferPlaces = getResources().getString(R.string.format_places);
			m_BufferStamps = getResources().getString(R.string.format_stamps);
		}
		m_taskCount = new TaskCount();
	}
	
	private void initLayout()
	{
		m_inflater = LayoutInflater.from(this);
		setContentView(R.layout.pagemine_layout);
		m_childTitleBar = findViewById(R.id.pagemine_child_titlebar);
		// When hosted inside AppMain, the parent's progress bar is used and this page's own title
		// bar is hidden; standalone, the page shows its own bar and title.
		if(getParent() != null)
		{
			m_titleProgressBar = ((AppMain)getParent()).getProgressBar();
			m_childTitleBar.setVisibility(View.GONE);
		}
		else
		{
			m_childTitleBar.setVisibility(View.VISIBLE);
			m_titleProgressBar = (ProgressBar)findViewById(R.id.application_titlebar_progressbar);
			final TextView title = (TextView)findViewById(R.id.application_titlebar_title);
			title.setText(getString(R.string.sth_mainpage, getString(R.string.me)));
		}

		
		m_feedListView = (ListView)findViewById(R.id.pagemine_layout_listview);
		// The header is added before setAdapter, because older ListView versions refuse
		// addHeaderView after an adapter is set.
		m_listHeadView = m_inflater.inflate(R.layout.user_listhead, null);
		m_feedListView.addHeaderView(m_listHeadView);
		m_adapter = new FeedsAdapter(this, m_localHandler, 1);
		m_feedListView.setAdapter(m_adapter);
		
		m_feedListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				// Forward the click to the row as a D-pad center key release
				KeyEvent keyEvent = new KeyEvent(
						KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_DPAD_CENTER);
				view.onKeyUp(keyEvent.getKeyCode(), keyEvent);
			}
		});
		
		
		m_tvLevel = (TextView)findViewById(R.id.pagemine_level);
		m_tvName = (TextView)findViewById(R.id.pagemine_user_name);
		m_tvSex = (ImageView)findViewById(R.id.pagemine_user_sexmark);
		m_tvLocation = (TextView)findViewById(R.id.pagemine_location);
		m_btHeadIcon = (Button)findViewById(R.id.pagemine_list_head_myicon);
		m_btAddFollowing = (Button)findViewById(R.id.pagemine_bt_add_attetion);
		m_tvFollowing  = (TextView)findViewById(R.id.pagemine_userinfo_attetioned);
		// The follow label and the add-follow button stay hidden on this page and are never shown
		// again by this class.
		m_tvFollowing.setVisibility(View.GONE);
		m_btAddFollowing.setVisibility(View.GONE);
		m_btHeadIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// showDialog builds the picker once through onCreateDialog and reuses that dialog
				// on later taps.
				showDialog(DIALOG_LIST);
			}});
		
		// These buttons and counters live in the list header, so they are looked up in
		// m_listHeadView rather than in the activity layout.
		m_btFollowing = (LinearLayout)this.m_listHeadView.findViewById(R.id.user_headlist_bt_following);
		m_buttonFans = (LinearLayout)this.m_listHeadView.findViewById(R.id.user_headlist_bt_fans);
		m_buttonPlaces = (LinearLayout)this.m_listHeadView.findViewById(R.id.user_headlist_bt_places);
		m_buttonStamps = (LinearLayout)this.m_listHeadView.findViewById(R.id.user_headlist_bt_stamps);
		m_tvFollowingCount = (TextView)this.m_listHeadView.findViewById(R.id.user_headlist_tv_following_count);
		m_tvFansCount = (TextView)this.m_listHeadView.findViewById(R.id.user_headlist_tv_fans_count);
		m_tvPlaceCount = (TextView)this.m_listHeadView.findViewById(R.id.user_headlist_tv_place_count);
		m_tvStampsCount = (TextView)this.m_listHeadView.findViewById(R.id.user_headlist_tv_stamps_count);
		m_btFollowing.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent nextIntent = new Intent(PageMine.this, PageFollowings.class);
				// Each header button passes the current user's ID, so User.getCurrentUser() must
				// be non-null by the time the user taps.
				nextIntent.putExtra("USERID", User.getCurrentUser().m_userID);
				nextIntent.putExtra("USERNAME", getString(R.string.me));
				startActivity(nextIntent);
			}});
		m_buttonFans.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// The new-fans count is cleared first, so when the fans result posts message 3 the
				// refreshed counts show the total in blue instead of the orange new count.
				User.setMyNewFansCount(0);
				Intent nextIntent = new Intent(PageMine.this, PageFans.class);
				nextIntent.putExtra("USERID", User.getCurrentUser().m_userID);
				nextIntent.putExtra("USERNAME", getString(R.string.me));
				startActivityForResult(nextIntent, REQUEST_CODE_FOR_FANS);
			}});
		m_buttonPlaces.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent nextIntent = new Intent(PageMine.this, PagePlaces.class);
				nextIntent.putExtra("USERID", User.getCurrentUser().m_userID);
				nextIntent.putExtra("USERNAME", getString(R.string.me));
				startActivity(nextIntent);
			}});
		m_buttonStamps.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				PageStamps.setSelf(0);
				Intent nextIntent = new Intent(PageMine.this, PageStamps.class);
				nextIntent.putExtra("USERID", User.getCurrentUser().m_userID);
				nextIntent.putExtra("USERNAME", getString(R.string.me));
				startActivity(nextIntent);
			}});
		
		
		m_emptylist_hint = (TextView)findViewById(R.id.emptylist_hint);
		m_loading_hint = findViewById(R.id.emptylist_loading_hint);
		m_emptylist_hint.setText(R.string.hint_mine_empty);
		
		m_emptyLayout = findViewById(R.id.pagemine_empty_loading_view);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The adapter observes the resource manager only while this page is in the foreground;
		// onPause removes it.
		m_ResourceManager.addObserver(m_adapter);
		if(User.getCurrentUser() != null)
		{
			// An empty list triggers a full load (icon, counts and feeds from page 0) after 100
			// ms; otherwise only the icon is fetched again, and the feeds and counts already shown
			// are kept.
			if(m_feedList.size() == 0)
			{
				m_localHandler.sendEmptyMessageDelayed(5, 100L);
			}
			else
			{
				m_localHandler.sendEmptyMessage(1);
			}
			
			m_tvSex.setVisibility(View.VISIBLE);
			
			// A sex value of 1 selects the boy mark; any other value, including unset, selects the
			// girl mark.
			if(1 == User.getCurrentUser().m_sex)
			{
			    m_tvSex.setBackgroundResource(R.drawable.user_boy_mark);
			}
			else
			{
				m_tvSex.setBackgroundResource(R.drawable.user_girl_mark);
			}
			// Builds text such as "Lv.3" for a level of 3.
			m_tvLevel.setText(String.valueOf("Lv."+User.getCurrentUser().userLevel));
			m_tvName.setText(User.getCurrentUser().m_nickname);
			m_tvLocation.setText(User.getCurrentUser().location);
			m_feedListView.requestFocusFromTouch();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes every observer of the shared manager, not only this adapter.
		m_ResourceManager.deleteObservers();
		// cancel(true) interrupts tasks that are still running; their onCancelled calls
		// hideLoadingBar, so the task count stays balanced.
		if(m_getUserIconTask != null 
				&& m_getUserIconTask.getStatus() != AsyncTask.Status.FINISHED)
			m_getUserIconTask.cancel(true);
		if(m_getUserFeedTask != null 
				&& m_getUserFeedTask.getStatus() != AsyncTask.Status.FINISHED)
			m_getUserFeedTask.cancel(true);
		if(m_getUserNewsCountTask != null 
				&& m_getUserNewsCountTask.getStatus() != AsyncTask.Status.FINISHED)
			m_getUserNewsCountTask.cancel(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retsult = false;
		// Back is intercepted only when hosted in a parent: confirming ends the whole process with
		// System.exit(0), and cancelling just closes the dialog.
		if(getParent() != null && keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.hint)
			.setMessage(R.string.quit_)
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					System.exit(0);
				}
			})
			.setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
				}
			})
			.show();
			retsult = true;
		}
		else
			retsult = super.onKeyDown(keyCode, event);
        return retsult;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Item IDs 1 (refresh), 3 (back to top) and 2 (settings) are the cases matched in
	    // onOptionsItemSelected.
	    MenuItem it = menu.add(0, 1, 1, R.string.refresh);
	    it.setIcon(R.drawable.ic_refresh);
	    MenuItem it2 = menu.add(0, 3, 1, R.string.backtotop);
	    it2.setIcon(R.drawable.ic_menu_back);
	    MenuItem item = menu.add(0, 2, 1, R.string.setting);
	    item.setIcon(R.drawable.ic_setting);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
			case 2:
			{
				Intent settingIntent = new Intent(this, PageSettings.class);
				startActivityForResult(settingIntent, REQUEST_CODE_FOR_SETTING);
				break;
			}
			case 1:
			{
				// Refresh posts the same message as the first load, so the icon, counts and page 0
				// of the feeds are all fetched again.
				m_localHandler.sendEmptyMessage(5);
				break;
			}
			case 3:
			{
				this.backToListTop();
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void backToListTop()
	{
		// Toggling stackFromBottom to true and back to false makes the ListView lay out again from
		// its first row, so the list jumps to the top.
		if(m_feedListView.isStackFromBottom() == false)
			m_feedListView.setStackFromBottom(true);
		m_feedListView.setStackFromBottom(false);
	}
	
	 @Override
	    protected Dialog onCreateDialog(int id)
	    {
	        Dialog dialog = null;
	        switch (id)
	        {
	            case DIALOG_LIST:
	            {
	            	dialog = new AlertDialog.Builder(this)
	            				.setTitle(R.string.choose_picture)
	            				.setItems(R.array.choose_photo_items, new DialogInterface.OnClickListener()
	            				{            					
	            					@Override
                                    public void onClick(DialogInterface dialog, int which)
	            					{
	            						// Item 0 of the choose_photo_items array starts the
	            						// camera; any other item opens the gallery picker.
	            						if(which == 0)
	            						{
		            	                    Intent intent = null;

		            	                    version = UVANApplication.getSdkVersion();

		            	                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		            	                	// Below SDK 5 the camera output goes to camera.jpg on
		            	                	// external storage; from 5 up, a new MediaStore row is
		            	                	// inserted and its content URI is handed to the camera
		            	                	// as the output target.
		            	                	if(version < 5)
		            	                	{
		            	                		File out = new File(Environment.getExternalStorageDirectory(), "camera.jpg");
		            	                		m_imageUri = Uri.fromFile(out);
		            	                	}
		            	                	else
		            	                	{
		            	                		String fileName = "new-photo-name.jpg";
			                	            	ContentValues values = new ContentValues();
			                	            	values.put(MediaStore.Images.Media.TITLE, fileName);
			                	            	values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
			                	            	m_imageUri = PageMine.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		            	                	}

		            	                	intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, m_imageUri);
		            	                	intent.putExtra("android.intent.extra.videoQuality", 1);
		            	                    startActivityForResult(intent, REQUEST_CODE_FOR_TAKE_PIC);
	            						}
	            						else
	            						{
	            	                        // Asks any openable-content provider for an image; the
	            	                        // picked URI comes back under
	            	                        // REQUEST_CODE_FOR_GET_PHOTO_FROM_ABULM.
	            	                        Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);

	            	                        mIntent.addCategory(Intent.CATEGORY_OPENABLE);

	            	                        mIntent.setType("image/*");
	            	                        startActivityForResult(mIntent, REQUEST_CODE_FOR_GET_PHOTO_FROM_ABULM);
	            						}
	            					}
	            				})
	            				.create();
	            	break;
	            }
	            default:
	            	dialog = super.onCreateDialog(id);
	            	break;
	        }

	        return dialog;
	    }
	 
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        if (requestCode == REQUEST_CODE_FOR_TAKE_PIC)
        {
        	if(resultCode == RESULT_OK) 
			{
	            // Only the pre-5 path writes the returned "data" bitmap as a quality-100 JPEG into
	            // camera.jpg, the file m_imageUri already points to; a missing bitmap or a write
	            // failure is printed, and the clip screen is still started.
	            if(data!=null&&version < 5)
        		{
    	            Bundle bundle = data.getExtras();
    	            if(bundle!=null)
    	            {
    	                Bitmap photo = (Bitmap) bundle.getParcelable("data");
                        File mycaptureFile = new File(Environment.getExternalStorageDirectory(), "camera.jpg" );  
                        try {  
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream (mycaptureFile));  
                            photo.compress(Bitmap.CompressFormat. JPEG, 100, bos);  
                            bos.flush();  
                            bos.close();  
                        } catch (Exception e) {  
                            e.printStackTrace();  
                        }  
    	            }
        		}

	            Intent intent = new Intent(this, PageClipAndUploadPhoto.class);
	            intent.putExtra ("IMAGE_URI", m_imageUri);
	            startActivityForResult(intent, REQUEST_CODE_FOR_UPLOAD_PHOTO);
            }
        }
        else if (requestCode == REQUEST_CODE_FOR_UPLOAD_PHOTO)
        {
        	// Upload results are received but change nothing on this page.
        	switch (resultCode)
        	{
        		default:
        			break;
        	}
        }
        else if(requestCode == REQUEST_CODE_FOR_GET_PHOTO_FROM_ABULM)
        {
			if(resultCode == RESULT_OK && data != null) 
			{
                Uri uri = data.getData();

                m_imageUri = uri;
	            Intent intent = new Intent(this, PageClipAndUploadPhoto.class);
	            intent.putExtra ("IMAGE_URI", m_imageUri);
	            startActivityForResult(intent, REQUEST_CODE_FOR_UPLOAD_PHOTO);			
			}
        }
        else if(requestCode == REQUEST_CODE_FOR_SETTING)
        {
        	// From settings, result 100 ends the process and result 103 closes this page and opens
        	// login.
        	if(resultCode == 100)
        	{
        		System.exit(0);
        	}
        	else if(resultCode == 103)
        	{
        		this.finish();
        		Intent intent = new Intent(this, PageLogin.class);
        		startActivity(intent);
        	}
        }
        else if(requestCode == 10)
        {
        	// A returned FEED updates the comment count of the first list item whose feed ID
        	// matches, then redraws the list; if no ID matches, nothing changes.
        	Feeds returnFeed = (Feeds)data.getExtras().getParcelable("FEED");
        	if(returnFeed != null)
        	{
        		for(int i = 0, size = m_feedList.size(); i < size; i++)
        		{
        			Feeds oldFeed = (Feeds)m_feedList.get(i);
        			if(returnFeed.m_feedID == oldFeed.m_feedID)
        			{
        				oldFeed.m_commentNum = returnFeed.m_commentNum;
        				m_adapter.notifyDataSetChanged();
        				break;
        			}
        		}
        	}
        }
        else if(requestCode == REQUEST_CODE_FOR_LOGIN)
        {
        	// A login result of 102 loads the icon, counts and feeds once the user exists.
        	if(resultCode == 102)
        	{
        		m_localHandler.sendEmptyMessage(5);
        	}
        }else if(requestCode == REQUEST_CODE_FOR_STAMPS)
        {
        	
        }else if(requestCode == REQUEST_CODE_FOR_FANS)
        {
        	// Coming back from the fans page reloads only the counts, so the cleared new-fans
        	// number takes effect.
        	m_localHandler.sendEmptyMessage(3);
        }
        else
        {
        	super.onActivityResult(requestCode, resultCode, data);
        }
	}
	
	/**
	 * Maps message codes to fetches: 1 loads the icon, 3 the counts, 5 all three with a feed
	 * reset, and 200 the next feed page without a reset. It returns false, so per Handler.Callback
	 * the message is not claimed as handled.
	 */
	class LocalCallback implements Handler.Callback
    {
		private void getHeadIcon()
		{
			// Each fetch cancels an unfinished task of the same kind with cancel(false): the old
			// task's background work may complete, but onCancelled runs instead of onPostExecute,
			// so only the newest task updates the views.
			if(m_getUserIconTask != null 
					&& m_getUserIconTask.getStatus() != AsyncTask.Status.FINISHED)
				m_getUserIconTask.cancel(false);
			m_getUserIconTask = new GetUserIconTask();
			m_getUserIconTask.execute();
		}
		
		private void getUserFeeds(Boolean refresh)
		{
			if(m_getUserFeedTask != null 
					&& m_getUserFeedTask.getStatus() != AsyncTask.Status.FINISHED)
				m_getUserFeedTask.cancel(false);
			// The page is reset before the task is created, because the task's onPreExecute reads
			// m_curPageNum to build the URL.
			if(refresh)
			{
				m_curPageNum = 0;
			}
			m_getUserFeedTask = new GetUserFeedTask();
			m_getUserFeedTask.execute();
		}
		
		private void getMyNewsCount()
		{
			if(m_getUserNewsCountTask != null 
					&& m_getUserNewsCountTask.getStatus() != AsyncTask.Status.FINISHED)
				m_getUserNewsCountTask.cancel(false);
			m_getUserNewsCountTask = new GetUserNewsCountTask();
			m_getUserNewsCountTask.execute();
		}
		
    	@Override
		public boolean handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case 1:
				{
					getHeadIcon();
					break;
				}
				case 200:
				{
					getUserFeeds(false);
					break;
				}
				case 5:
				{
					getHeadIcon();
					getMyNewsCount();
					getUserFeeds(true);
					break;
				}
				case 3:
				{
					getMyNewsCount();
					break;
				}
				default:
					Log.e(TAG, "Unknown message [" + msg.what + "] sent to queue");
					break;
			}
			return false;
		}
    }
	
	private class GetUserIconTask extends AsyncTask<Void, Void, Bitmap>
	{
		/**
		 * Holds the failure from the background thread so onPostExecute can report it on the UI
		 * thread.
		 */
		Exception mReason;
		@Override
		protected void onPreExecute()
		{
			if(UVANConfig.DEBUG)
				Log.d(TAG, "GetUserIconTask onPreExecute");
			showLoadingBar();
		}

		@Override
		protected Bitmap doInBackground(Void... params) 
		{
			if(UVANConfig.DEBUG)
				Log.d(TAG, "GetUserIconTask doInBackground");
			Bitmap userIcon = null;
			try
			{
				userIcon = m_ResourceManager.requestBitmap(User.getCurrentUser().m_headIcon100URL, true);
			}
			catch(Exception e)
			{
				mReason = e;
			}
			return userIcon;
		}

	    @Override
		protected void onPostExecute(Bitmap aUserIcon)
		{
			if(UVANConfig.DEBUG)
				Log.d(TAG, "GetUserIconTask onPostExecute");
			if(aUserIcon != null)
				m_btHeadIcon.setBackgroundDrawable(new BitmapDrawable(aUserIcon));
			else
			{
				m_btHeadIcon.setBackgroundResource(R.drawable.ic_default_user100);
				// Failure to load the icon falls back to the default icon and shows a toast only
				// in debug builds.
				if(UVANConfig.DEBUG && mReason != null)
					NotificationUtils.ToastReasonForFailure(PageMine.this, mReason);
			}
			hideLoadingBar();
		}
	    
	    @Override
	    protected void onCancelled()
	    {
	    	if(UVANConfig.DEBUG)
	    		Log.d(TAG, "GetUserIconTask onCancelled");
	    	hideLoadingBar();
	    }
	}
	
  private class GetUserFeedTask extends AsyncTask<Void, Void, ArrayList<Feeds>>
	{
		String mURL;
		Exception mReason;
		/**
		 * One-element array used as an out-parameter: requestFeedList writes the has-more flag
		 * into it, and notifyChangesToView reads it for the adapter state.
		 */
		boolean[] mHasMorePage = new boolean[1];
		@Override
		protected void onPreExecute()
		{
			if(UVANConfig.DEBUG)
				Log.d(TAG, "GetUserFeedTask onPreExecute");
			showLoadingBar();
			// Sets the top margin of the empty and loading view to the header's height, so the
			// hints appear below the profile header instead of over it.
			RelativeLayout.LayoutParams tempLp = (RelativeLayout.LayoutParams)m_emptyLayout.getLayoutParams();
			tempLp.topMargin = m_listHeadView.getHeight();
			m_emptyLayout.setLayoutParams(tempLp);
			m_emptylist_hint.setVisibility(View.INVISIBLE);
			try
			{
				int timeStamp;
				// Page 0 sends a timestamp of 0; later pages send the report time of the first
				// list item as an anchor. For example, a page 2 request carries
				// m_feedList.get(0).m_reportTime.
				if(PageMine.this.m_curPageNum == 0)
					timeStamp = 0;
				else
					timeStamp = ((Feeds)m_feedList.get(0)).m_reportTime;
				mURL = UVANAPIUtil.UVANAPI_getUserFeedList(User.getCurrentUser().m_userID, 
							PageMine.this.m_curPageNum, 
							timeStamp, 
							1);
				// On a first load with an empty list, a synchronous request on the UI thread fills
				// the list right away; has-more is then forced false for that interim result, and
				// the loading hint shows only if the list is still empty.
				if(PageMine.this.m_curPageNum == 0 && m_feedList.size() == 0)
	    		{
					ArrayList<Feeds> feedList = m_ResourceManager.requestFeedList(mURL, mHasMorePage, true, true);
					mHasMorePage[0] = false;
					if(feedList != null)
    					notifyChangesToView(feedList);
					m_loading_hint.setVisibility((m_feedList.size() == 0) ? 
								View.VISIBLE : 
								View.INVISIBLE);
	    		}
			}
			catch(Exception e)
			{
				if(UVANConfig.DEBUG)
					NotificationUtils.ToastReasonForFailure(PageMine.this, e);
			}
		}

		@Override
		protected ArrayList<Feeds> doInBackground(Void... param)
		{
			if(UVANConfig.DEBUG)
				Log.d(TAG, "GetUserFeedTask doInBackground");
			ArrayList<Feeds> feedList = null;
			try
    		{
				// Page 0 and later pages differ only in the last flag passed to requestFeedList.
				if(PageMine.this.m_curPageNum == 0)
				{
					feedList = m_ResourceManager.requestFeedList(mURL, mHasMorePage, false, true);
		    	}
				else
				{
					feedList = m_ResourceManager.requestFeedList(mURL, mHasMorePage, false, false);
	    		}
    		}
    		catch(Exception e)
    		{
    			mReason = e;
    		}
    		return feedList;
		}

	    @Override
		protected void onPostExecute(ArrayList<Feeds> feedList)
		{
	    	if(UVANConfig.DEBUG)
	    		Log.d(TAG, "GetUserFeedTask onPostExecute");
    		notifyChangesToView(feedList);
    		// A refresh scrolls back to the top; the empty hint shows only when page 0 returned a
    		// non-null list with no items.
    		if(PageMine.this.m_curPageNum == 0)
    			backToListTop();
			if(PageMine.this.m_curPageNum == 0 && feedList != null && feedList.size() == 0)
			{
				m_emptylist_hint.setVisibility(View.VISIBLE);
			}
    		m_loading_hint.setVisibility(View.INVISIBLE);
			hideLoadingBar();
			// The page counter advances after every successful task; a failed one with a null list
			// leaves it. For example, the first load runs with 0 and leaves 1, so the next message
			// 200 asks for page 1.
			if(feedList != null)
				m_curPageNum++;
		}
	    
	    /**
	     * With a non-null list, page 0 clears m_feedList and later pages append to it, then the
	     * adapter gets the same list instance plus the has-more flag. A null list toasts mReason
	     * and sets the adapter state without more pages.
	     */
	    private void notifyChangesToView(ArrayList<Feeds> feedList)
	    {
	    	if(UVANConfig.DEBUG)
	    		Log.d(TAG, "GetUserFeedTask notifyChangesToView");
	    	if(feedList != null)
			{
	    		if(PageMine.this.m_curPageNum == 0)
	    			m_feedList.clear();
				if(feedList.size() > 0)
				{
					m_feedList.addAll(feedList);
				}
				m_adapter.setDataList(m_feedList);
				m_adapter.notifyDataSetChanged();
				m_adapter.setState(false, mHasMorePage[0]);
			}
			else
			{
				NotificationUtils.ToastReasonForFailure(PageMine.this, mReason);
				m_adapter.setState(false);
			}
	    }
	    
	    @Override
	    protected void onCancelled()
	    {
	    	if(UVANConfig.DEBUG)
	    		Log.d(TAG, "onCancelled GetUserFeedTask");
	    	// Cancellation hides both hints and releases this task's share of the progress bar.
	    	m_emptylist_hint.setVisibility(View.INVISIBLE);
	    	m_loading_hint.setVisibility(View.INVISIBLE);
	    	hideLoadingBar();
	    }
	}
  
  private class GetUserNewsCountTask extends AsyncTask<Void, Void, String>
  	{
  		Exception mReason;
		@Override
		protected void onPreExecute()
		{
			if(UVANConfig.DEBUG)
				Log.d(TAG, "GetUserNewsCountTask onPreExecute");
			showLoadingBar();
		}

		@Override
		protected String doInBackground(Void... params) 
		{
			if(UVANConfig.DEBUG)
				Log.d(TAG, "GetUserNewsCountTask doInBackground");
			String returnResult = null;
			try
			{
				// The count URL is built from the current user's ID on the background thread, and
				// the parsed reply comes back as one delimited string.
				String url =  UVANAPIUtil.UVANAPI_getUserNewsCount(User.getCurrentUser().m_userID);
				returnResult = m_ResourceManager.requestUserNewsCount(url);
			}
			catch(Exception e)
			{
				mReason = e;
			}
			return returnResult;
		}

	    @Override
		protected void onPostExecute(String result)
		{
			if(UVANConfig.DEBUG)
				Log.d(TAG, "GetUserNewsCountTask onPostExecute");
			if(result != null)
			{
				// Counts arrive as "followings|fans|places|stamps"
				String[] strs = result.split("\\|");
				// Indexes 0, 2 and 3 hold followings, places and stamps, and index 1 holds the fan
				// total.
				m_tvFollowingCount.setText(strs[0]);
				m_tvPlaceCount.setText(strs[2]);
				m_tvStampsCount.setText(strs[3]);
				// A non-zero new-fans count replaces the total, shown in orange. For example,
				// "12|30|5|8" with 2 new fans shows 12, 2, 5 and 8; with 0 new fans it shows 30 in
				// blue.
				if(User.getMyNewFansCount() == 0)
				{
					m_tvFansCount.setText(strs[1]);
					m_tvFansCount.setTextColor(getResources().getColor(R.color.font_title_blue));
				}
				else
				{
					m_tvFansCount.setText(String.valueOf(User.getMyNewFansCount()));
					m_tvFansCount.setTextColor(getResources().getColor(R.color.font_text_orange));
				}
				m_tvFollowingCount.setVisibility(View.VISIBLE);
				m_tvFansCount.setVisibility(View.VISIBLE);
				m_tvPlaceCount.setVisibility(View.VISIBLE);
				m_tvStampsCount.setVisibility(View.VISIBLE);
			}
			else
			{
				// A null result leaves the old counts in place and toasts the stored failure
				// reason.
				NotificationUtils.ToastReasonForFailure(PageMine.this, mReason);
			}
			hideLoadingBar();
		}
	    
	    @Override
	    protected void onCancelled()
	    {
	    	if(UVANConfig.DEBUG)
	    		Log.d(TAG, "GetUserNewsCountTask onCancelled");
	    	hideLoadingBar();
	    }
	}
	
	private void showLoadingBar()
	{
		// Every task calls this in onPreExecute and pairs it with hideLoadingBar in onPostExecute
		// or onCancelled.
		m_taskCount.retain();
		m_titleProgressBar.setVisibility(View.VISIBLE);
	}
	
	private void hideLoadingBar()
	{
		m_taskCount.release();
		// The bar hides only when m_taskCount reports no task outstanding, so one finishing task
		// does not hide it while another is still loading.
		if(m_taskCount.isAllTaskFinished())
			m_titleProgressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves the capture URI and the SDK level, which onCreate reads back so a camera result
		// can be handled after the activity is recreated.
		outState.putParcelable("IMAGE_URI", m_imageUri);
		outState.putInt("SDK_VERSION", version);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
}
