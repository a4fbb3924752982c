package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.util.ArrayList;

/**
 * Feed list page. Page index 0 is a refresh that replaces the list; each later page is appended to
 * it.
 */
public class PageNews
    extends Activity
    implements PageNewsMessageType, Constants
{
	private static final String TAG = "PageNews";
	
    private static final int REQUEST_CODE_FOR_SETTING = 3;
	
    LocalHandler m_localHandler;
    ProgressBar m_titleProgressBar;

    private TaskCount m_taskCount;
    private View m_loading_hint;
    private TextView m_emptylist_hint;
    
    private ArrayList<UVANObject> m_feedList;
    FeedsAdapter m_adapter;
    private ListView m_feedListView;
    
    GetFeedListTask m_getFeedListTask;
    int             m_curPageIndex = 0;
    
    private ResourceManager m_ResourceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        /* Turn off the window's title bar */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /* Set layout */
        setContentView(R.layout.pagenews_layout);

        /* Instantiate handler */
        this.m_localHandler = new LocalHandler(new LocalCallback());
        
        /* Get resource manager */
        m_ResourceManager = ResourceManager.getInstance();
        
        /* Navigation bar and progress bar */
        AppMain parentActivity = (AppMain)getParent();
        // The activity must be hosted inside an AppMain parent, which owns the progress bar shown
        // in the title.
        m_titleProgressBar = parentActivity.getProgressBar();

        /* Set adapter */
        m_adapter = new FeedsAdapter(this, m_localHandler, 3);
        m_feedListView = (ListView) findViewById(R.id.pagenews_listview);
        m_feedList = new ArrayList<UVANObject>();
        // The adapter holds this same list instance, so later clear and addAll calls act on what
        // the adapter shows.
        m_adapter.setDataList(m_feedList);
        m_feedListView.setAdapter(m_adapter);
        
        /* Emulate keyevent to capture dpad action */
        m_feedListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
				// A touch is replayed to the row as a DPAD_CENTER key-up, so touch and trackball
				// both go through the row's own key handling.
				view.onKeyUp(keyEvent.getKeyCode(), keyEvent);		
			}
        });
        
        /* Create task counter */
        m_taskCount = new TaskCount();
        
        /* Loading hint when list is empty */
        m_emptylist_hint = (TextView)findViewById(R.id.emptylist_hint);
        m_loading_hint = findViewById(R.id.emptylist_loading_hint);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Paired with deleteObserver in onPause, so the adapter only hears resource updates while
        // the page is visible.
        m_ResourceManager.addObserver(m_adapter);
        
        /* Redirect to PageLogin if not logged in */
        if (User.getCurrentUser() == null)
        {
	        Intent nextIntent = new Intent(this, PageLogin.class);
	        startActivity(nextIntent);
        }
        else
        {
        	/* If list is empty, trigger a new request */
        	if (m_feedList.size() == 0)
        		m_localHandler.sendEmptyMessage(MESSAGE_REFRESH_PAGE);
        	
            /* Request focus from touch */
            m_feedListView.requestFocusFromTouch();
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        m_ResourceManager.deleteObserver(m_adapter);
        
        /* Stop background task once pause */
        if (m_getFeedListTask != null && m_getFeedListTask.getStatus() != AsyncTask.Status.FINISHED)
        {
        	// onCancelled releases the task count this task took, so the loading bar state stays
        	// balanced. A later resume reloads only if the list is still empty.
        	m_getFeedListTask.cancel(true);
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        // Back always asks first; confirming ends the whole process rather than finishing this
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
            .setTitle(R.string.hint)
            .setMessage(R.string.quit_)
            .setPositiveButton(R.string.confirm,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            System.exit(0);
                        }
                    })
            .setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                        }
                    }).show();
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
	}

	/*
	 * Init options menu
	 */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item ids 1, 2 and 3 must match the cases in onOptionsItemSelected. All share order 1, so
        // they appear in the order added.
        menu.add(0, 1, 1, R.string.refresh).setIcon(R.drawable.ic_refresh);
        menu.add(0, 3, 1, R.string.backtotop).setIcon(R.drawable.ic_menu_back);
        menu.add(0, 2, 1, R.string.setting).setIcon(R.drawable.ic_setting);

        return super.onCreateOptionsMenu(menu);
    }
    
	/*
	 * Click menu item
	 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		Intent settingIntent;
		
		switch (item.getItemId())
		{
		case 3:
			backToListTop();
			break;
		case 1:
			m_localHandler.sendEmptyMessage(MESSAGE_REFRESH_PAGE);
			break;
		case 2:
			settingIntent = new Intent(this, PageSettings .class);
            startActivityForResult(settingIntent, REQUEST_CODE_FOR_SETTING);
			break;
		}
		
        return super.onOptionsItemSelected(item);
    }
    
    /*
     * Force focus to list view top
     */
    private void backToListTop()
    {
        // Flipping stackFromBottom on and then off makes the list lay out again from the top,
        // which brings the first row back into view.
        if(!m_feedListView.isStackFromBottom()) {
            m_feedListView.setStackFromBottom(true);
        }
        
        m_feedListView.setStackFromBottom(false);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_CODE_FOR_SETTING)
		{
			// Result code 100 exits the process and 103 logs out; any other code from settings is
			// ignored.
			if (resultCode == 100)
			{
				/* Exit from mainstream app */
				System.exit(0);
			}
			else if (resultCode == 103)
			{
				/* Logout from mainstream app */
				finish();

				Intent intent = new Intent(this, PageLogin.class);
				startActivity(intent);
			}
		}
		else if (requestCode == 10)
		{
			/* Get old feed object from array */
			Feeds returnFeed = data.getExtras().getParcelable("FEED");

			if (returnFeed != null)
			{
				int size = m_feedList.size();
				for (int i=0; i<size; i++)
				{
					// Every entry is assumed to be a Feeds. Only the comment count is copied, and
					// only onto the first entry with the same id.
					Feeds oldFeed = (Feeds)m_feedList.get(i);
					if (returnFeed.m_feedID == oldFeed.m_feedID)
					{
						/* Update some properties */
						oldFeed.m_commentNum = returnFeed.m_commentNum;
						
						/* Notify watchers to update list */
						m_adapter.notifyDataSetChanged();
						
						break;
					}
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    /*
     * Start refresh list from remote
     */
    private void showLoadingBar()
    {
    	// Each retain here is matched by a release in onPostExecute or onCancelled, by way of
    	// hideLoadingBar.
    	m_taskCount.retain();
    	m_titleProgressBar.setVisibility(View.VISIBLE);
    }
    
    /*
     * Stop refresh list from remote
     */
    private void hideLoadingBar()
    {
    	m_taskCount.release();
    	
    	/* Hide progress bar if no task is running */
    	if (m_taskCount.isAllTaskFinished())
    	{
    		m_titleProgressBar.setVisibility(View.INVISIBLE);
    	}
    }
    
    /*
     * Callback used to receive message sent to handler
     */
    class LocalCallback implements Handler.Callback
    {
    	/*
    	 * Retrieve feed list from remote
    	 */
    	private void getNewsFeedList(Boolean refresh)
    	{
    		// Only one fetch runs at a time. A refresh or more-request that arrives while a task
    		// is still running is dropped.
    		if (m_getFeedListTask == null ||
    			m_getFeedListTask.getStatus() == AsyncTask.Status.FINISHED)
    		{
	    		if (refresh) m_curPageIndex = 0;
	    		
	    		m_getFeedListTask = new GetFeedListTask();
	    		m_getFeedListTask.execute();
    		}
    	}

        /*
         * Handle message from children
         */
    	@Override
        public boolean handleMessage(Message msg)
        {
        	switch (msg.what)
        	{
        		/* Get more news feeds from remote */
	    		case MESSAGE_GET_MORE_FEEDS:
	            // Code 200 is handled the same as MESSAGE_GET_MORE_FEEDS.
	            case 200:
	            	getNewsFeedList(false);
	                break;
	                
            	/* Get newest news feeds from remote */
	    		case MESSAGE_REFRESH_PAGE:        /* Message by refresh menu item */
	    			startProgressbar();
	            	getNewsFeedList(true);
	                break;
	                
	            default:
	                Log.e(TAG, "Unknown message [" + msg.what + "] sent to queue");
	                break;
	        }
        	
            // Returning false lets the handler's own handleMessage see the message as well.
            return false;
        }
        
        /*
         * Show progressbar on upper bar until the feed task has finished
         */
        private void startProgressbar()
        {
        	m_titleProgressBar.setVisibility(View.VISIBLE);
        	// Polls every 300 ms until a task exists and has finished, then hides the bar on the
        	// UI thread.
        	new Thread(new Runnable() {
				@Override
				public void run() {
					while (m_getFeedListTask == null) {		// Get task instance
						try { Thread.sleep(300); } catch (Exception e) {	}
					}
					
					while (m_getFeedListTask.getStatus() != AsyncTask.Status.FINISHED) {
						try { Thread.sleep(300); } catch (Exception e) {	}
					}
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
		                	m_titleProgressBar.setVisibility(View.INVISIBLE);
						}
		            });
				}
			}).start();
        }
    }
    
    /*
     * Get news feed list from remote
     * */
    private class GetFeedListTask extends AsyncTask<Void, Void, ArrayList<Feeds>>
    {
    	/**
    	 * A one-element array lets requestFeedList write the has-more flag back to this task.
    	 */
    	boolean[] mHasMorePage = new boolean[1];
    	Exception mReason;
    	String mURL;
    	
    	@Override
    	protected void onPreExecute()
    	{
    		if (UVANConfig.DEBUG) Log.d(TAG, "GetMoreFeedsTask onPreExecute");
    		
    		showLoadingBar();
    		
    		try
    		{
    			/* If it is the first time requesting data (ie. curPageIndex == 0),
	    				just pass 0 as last feed's report time;
	    				otherwise, pass first feed's report time */
	    		int lastFeedReportTime;
				// The first page sends 0. Later pages send the report time of the list head, which
				// is the newest item loaded.
				if (m_curPageIndex == 0)
				{
		    		lastFeedReportTime = 0;
				}
				else
				{
					lastFeedReportTime = ((Feeds)m_feedList.get(0)).m_reportTime;
				}
	    			
				mURL = UVANAPIUtil.UVANAPI_getNewsFeedList(m_curPageIndex, lastFeedReportTime, 1);
				
				/* Get cached data temporally */
				if (m_curPageIndex == 0 && m_feedList.size() == 0)
				{
					ArrayList<Feeds> newList = m_ResourceManager.requestFeedList(mURL, mHasMorePage, true, false);
					mHasMorePage[0] = false;
					if (newList != null)
						notifyChangesToView(newList);
					else
						m_loading_hint.setVisibility(View.VISIBLE);
				}
    		}
    		catch (Exception e)
    		{
        		// Setup failures are reported only in debug builds; otherwise the task goes on
        		// silently.
        		if (UVANConfig.DEBUG) NotificationUtils.ToastReasonForFailure(PageNews.this, e);
    		}
    	}
    	
		@Override
		protected ArrayList<Feeds> doInBackground(Void... params)
		{
			if (UVANConfig.DEBUG) Log.d(TAG, "GetMoreFeedsTask doInBackground");
			
			// A null result means failure, and the cause is kept in mReason for
			// notifyChangesToView.
			ArrayList<Feeds> result = null;
			
			try
			{
				if (m_curPageIndex == 0)
					/* If newest news being refreshed,
					 * refuse to return caching data */
					result = m_ResourceManager.requestFeedList(
							mURL, mHasMorePage, false, true);
				else
					result = m_ResourceManager.requestFeedList(
							mURL, mHasMorePage, false, false);
			}
			catch (Exception e)
			{
				mReason = e;
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Feeds> newList)
		{
			if (UVANConfig.DEBUG) Log.d(TAG, "GetMoreFeedsTask onPostExecute");
			
			// This runs before the increment below. notifyChangesToView and the scroll to top both
			// rely on seeing page index 0 for a refresh.
			notifyChangesToView(newList);
			
			/* Bring list to top position for refresh task */
			if (m_curPageIndex == 0)
			{
				backToListTop();
			}
			
			/* Advance page index */
			if (newList != null) m_curPageIndex++;
			
			hideLoadingBar();
			
			/* Hide hint textview */
			m_loading_hint.setVisibility(View.INVISIBLE);
		}
		
		@Override
		protected void onCancelled()
		{
			if (UVANConfig.DEBUG) Log.d(TAG, "GetMoreFeedsTask onCancelled");
			
			hideLoadingBar();
			
			/* Hide hint textview */
			m_loading_hint.setVisibility(View.INVISIBLE);
		}
		
		/*
		 * Notify new update to view if success
		 */
		private void notifyChangesToView(ArrayList<Feeds> newList)
		{
			if (UVANConfig.DEBUG) Log.d(TAG, "GetMoreFeedsTask notifyChangesToView");
			
			if (newList != null)
			{
				// The list is cleared only when a result arrived, so a failed refresh keeps the
				// old items.
				if (m_curPageIndex == 0)
				{
					/* Clear old list if cur page index == 0 */
					PageNews.this.m_feedList.clear();
				}

				// An empty page adds nothing, but the adapter is still told, since page 0 cleared the
				// list.
				if (newList.size() > 0)
				{
					PageNews.this.m_feedList.addAll(newList);
				}
				PageNews.this.m_adapter.setDataList(PageNews.this.m_feedList);
				PageNews.this.m_adapter.notifyDataSetChanged();

				PageNews.this.m_adapter.setState(false, mHasMorePage[0]);
			}
			else
			{
				// When no list comes back, the stored exception is shown and the adapter is told
				// there is no more to load.
				NotificationUtils.ToastReasonForFailure(PageNews.this, mReason);
				PageNews.this.m_adapter.setState(false);
			}
		}
    }
}
