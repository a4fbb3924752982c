/*
 * Shows a paged list of the people the user named in the launching intent follows, and sends
 * follow requests for people in it. onResume and the refresh menu post message codes to a
 * LocalHandler; LocalCallBack turns them into a single GetFollowingListTask at a time, and code
 * 100 starts an AddFollowingTask. Both tasks use m_personList, which the PersonAdapter displays.
 * m_curPageNum decides which page the next load asks for and whether incoming rows replace or
 * extend the list. With no signed-in user the page closes at once.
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
import android.widget.Toast;

import com.quararex.uvanmobile.adapter.PersonAdapter;
import com.quararex.uvanmobile.basetype.Person;
import com.quararex.uvanmobile.basetype.TaskCount;
import com.quararex.uvanmobile.basetype.UVANObject;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.uvanmobile.util.NotificationUtils;
import com.quararex.uvanmobile.util.UVANAPIUtil;

import java.util.ArrayList;

public class PageFollowings extends Activity implements PageMyFollowingsMessageType,
        Constants {

    private static final String TAG = "PageFollowings";

    // UI
    private ListView m_ListView;
    private TextView m_emptylist_hint;
    private View m_loading_hint;

    // Data
    private ArrayList<UVANObject> m_personList;
    PersonAdapter m_adapter;
    /**
     * 1 for the signed-in user's own list, 2 for another user's; sent with every update to
     * setAdapterList.
     */
    int m_dataSourceType;

    // State
    int m_curPageNum = 0;
    int m_ownerID;
    String m_ownerName;
    boolean m_isUser = true;
    private TaskCount m_taskCount;

    // Task
    GetFollowingListTask m_getFollowingListTask;
    AddFollowingTask m_addFollowingTask;
    
    // Resources
    private ResourceManager m_ResourceManager;

    // Handler
    LocalHandler m_localHandler;

    // UIs
    ProgressBar m_titleProgressBar;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // Requested before super.onCreate and setContentView; window features must be set before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if (User.getCurrentUser() == null) {
            finish();
            // finish() inside onCreate sends the activity straight to onDestroy, so onResume and
            // onPause, which use the fields set below, do not run; the return skips that setup.
            return;
        }
        
        setContentView(R.layout.commonlistview_layout);

        m_taskCount = new TaskCount();

        m_localHandler = new LocalHandler(new LocalCallBack());

        m_ResourceManager = ResourceManager.getInstance();

        Intent intent = getIntent();
        // The intent must carry USERID and USERNAME extras; getExtras() is used without a null
        // check.
        m_ownerID = intent.getExtras().getInt("USERID");
        m_ownerName = intent.getExtras().getString("USERNAME");

        m_ListView = (ListView) findViewById(R.id.commonlistview_layout_listview);

        m_titleProgressBar = (ProgressBar) findViewById(R.id.application_titlebar_progressbar);
        m_emptylist_hint = (TextView) findViewById(R.id.emptylist_hint);
        m_loading_hint = (View) findViewById(R.id.emptylist_loading_hint);
        
        // Cleared, and no task here makes it visible, so an empty result shows no message.
        m_emptylist_hint.setText("");
        
        if (m_ownerID == User.getCurrentUser().m_userID) {
            m_dataSourceType = 1;
        } else {
            m_dataSourceType = 2;
        }

        ((TextView) findViewById(R.id.application_titlebar_title)).setText(getString(
                R.string.format_sb_following, m_ownerName));

        m_personList = new ArrayList<UVANObject>();
        m_adapter = new PersonAdapter(this, m_localHandler);
        m_ListView.setAdapter(m_adapter);

        m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                KeyEvent keyEvent = null;
                keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DPAD_CENTER);
                // A tap is replayed as a DPAD_CENTER key release on the row view, giving touch the
                // same handling as the centre key.
                view.onKeyUp(keyEvent.getKeyCode(), keyEvent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Observer registration lasts from onResume to onPause; adding it without the matching
        // removal would leave the adapter attached after the page is gone.
        m_ResourceManager.addObserver(m_adapter);

        if (m_personList.size() == 0) {
            // An empty list means nothing was loaded yet; message 200 then requests the page at
            // m_curPageNum, which is 0 on first entry.
            m_localHandler.sendEmptyMessage(200);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        m_ResourceManager.deleteObserver(m_adapter);

        // Cancel pending task if we're still refreshing when exiting
        if (m_getFollowingListTask != null
                && m_getFollowingListTask.getStatus() != AsyncTask.Status.FINISHED) {
            // Cancelling routes the task to onCancelled, which releases its progress count and
            // resets the adapter state.
            m_getFollowingListTask.cancel(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 1, R.string.refresh).setIcon(R.drawable.ic_refresh);
        menu.add(0, 3, 1, R.string.backtotop).setIcon(R.drawable.ic_menu_back);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1: {
            // Refresh posts 2, the code LocalCallBack handles as a reload from page 0; the menu
            // item id 1 is not the message code.
            m_localHandler.sendEmptyMessage(2);
            break;
        }
        case 3: {
            backToListTop();
            break;
        }
        default:
            ;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void backToListTop() {
        if (!m_ListView.isStackFromBottom()) {
            m_ListView.setStackFromBottom(true);
        }
        // The on-then-off toggle forces a fresh layout anchored at the top, scrolling the list
        // back to its first row.
        m_ListView.setStackFromBottom(false);
    }

    /**
     * Message codes: 200 loads the current page, 2 reloads from page 0, and 100 follows the person
     * at the list index in msg.obj, which must be an Integer.
     */
    class LocalCallBack implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 200: {
                getMyFollowingList(false);
                break;
            }
            case 2: {
                getMyFollowingList(true);
                break;
            }
            case 100: {
                addFollowing((Integer) msg.obj);
                break;
            }
            default: {
                Log.e(TAG, "Unknown message [" + msg.what
                        + "] sent to queue");
            }
            }
            return false;
        }

        private void getMyFollowingList(Boolean refresh) {
            // Requests that arrive while a load is running are ignored rather than queued, so only
            // one task at a time touches the page counter.
            if (m_getFollowingListTask == null
                    || m_getFollowingListTask.getStatus() == AsyncTask.Status.FINISHED) {
                if (refresh) {
                    // Example: three loaded pages leave m_curPageNum at 3; a refresh sets it to 0,
                    // and after the reload succeeds it is 1.
                    m_curPageNum = 0;
                }
                m_getFollowingListTask = new GetFollowingListTask();
                m_getFollowingListTask.execute();
            }
        }

        private void addFollowing(int indexIn) {
            if (m_addFollowingTask == null
                    || m_addFollowingTask.getStatus() == AsyncTask.Status.FINISHED) {
                m_addFollowingTask = new AddFollowingTask();
                m_addFollowingTask.execute(indexIn);
            }
        }
    }

    /**
     * Runs one follow request off the UI thread; unlike the list task it takes no progress count,
     * so the title bar is left as it is.
     */
    class AddFollowingTask extends AsyncTask<Integer, Void, Boolean> {

        int operationIndex;
        Exception mReason;

        @Override
        protected Boolean doInBackground(Integer... params) {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFansListTask doInBackground");
            }
            Boolean result = false;
            try {
                // The index is kept for onPostExecute, which marks the same position in
                // m_personList as followed.
                operationIndex = params[0];
                String ulrStr = UVANAPIUtil.UVANAPI_addFollowing(((Person) m_personList
                        .get(operationIndex)).m_userID);
                result = m_ResourceManager.requestActionResult(ulrStr);
            } catch (Exception e) {
                result = false;
                // Any exception turns into a false result and is kept for the failure toast.
                mReason = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFansListTask onPostExecute");
            }
            if (result) {
                Toast.makeText(PageFollowings.this, R.string.addfollowingsuccess,
                        Toast.LENGTH_SHORT).show();
                ((Person) m_personList.get(operationIndex)).addFollowing();
                m_adapter.notifyDataSetChanged();
            } else {
                NotificationUtils.ToastReasonForFailure(PageFollowings.this, mReason);
            }
        }
    }

    /**
     * Loads one page of followings. Page 0 first shows the cached result on the UI thread, then
     * replaces it with the fetched one; other pages append.
     */
    class GetFollowingListTask extends AsyncTask<Void, Void, ArrayList<Person>> {

        boolean[] mHasMorePage = new boolean[1];
        String mURL;
        Exception mReason;

        @Override
        protected void onPreExecute() {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFollowingListTask onPreExecute");
            }

            // Every exit path resets this: notifyChangesToView in onPostExecute, or onCancelled.
            m_adapter.setState(true);
            showLoadingBar();

            // Shown on every load, including later pages and refreshes over a filled list.
            m_loading_hint.setVisibility(View.VISIBLE);

            try {
                mURL = UVANAPIUtil.UVANAPI_getFollowingList(m_ownerID,
                        m_curPageNum);
                // Use cached result when loading the first page
                if (m_curPageNum == 0) {
                    ArrayList<Person> result = m_ResourceManager
                            .requestPersonList(mURL, mHasMorePage, true, false);
                    if (result != null) { // has cached
                        // A cache hit clears and refills m_personList before the network call
                        // starts; a miss leaves the list as it was.
                        notifyChangesToView(result);
                    }
                }
            } catch (Exception e) {
                mReason = e;
            }

        }

        @Override
        protected ArrayList<Person> doInBackground(Void... params) {
            ArrayList<Person> result = null;
            try {
                if (UVANConfig.DEBUG) {
                    Log.d(TAG, "GetFollowingListTask doInBackground");
                }

                if (m_curPageNum == 0) {
                    result = m_ResourceManager.requestPersonList(mURL,
                            mHasMorePage, false, true);
                } else {
                    result = m_ResourceManager.requestPersonList(mURL,
                            mHasMorePage, false, true);
                }

            } catch (Exception e) {
                mReason = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Person> result) {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFollowingListTask onPostExecute");
            }

            // Called for null too, where it shows the stored failure reason and resets the
            // adapter.
            notifyChangesToView(result);

            if (m_curPageNum == 0) {
                backToListTop();
            }

            m_loading_hint.setVisibility(View.INVISIBLE);
            // Advances after every successful request, so the next 200 message asks for the
            // following page.
            if (result != null) {
                // A failed load keeps the page number, so the next 200 retries the same page.
                m_curPageNum++;
            }
            hideLoadingBar();
        }

        @Override
        protected void onCancelled() {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFollowingListTask onCancelled");
            }
            
            m_adapter.setState(false);
            hideLoadingBar();
            m_loading_hint.setVisibility(View.INVISIBLE);
        }

        /**
         * Page 0 replaces the list, later pages append. Example: 15 cached rows, then a fetched
         * page 0 of 20 gives 20 rows, and a page 1 of 20 then gives 40. An empty page changes no
         * rows but still updates the more-pages flag.
         */
        private void notifyChangesToView(ArrayList<Person> result) {
            // Only update when network is good, or cache exists
            if (result != null) {
                if (m_curPageNum == 0) {
                    m_personList.clear();
                }
                if (result.size() > 0) {
                    m_personList.addAll(result);
                }
                m_adapter.setAdapterList(m_personList, m_dataSourceType);
                m_adapter.notifyDataSetChanged();
                m_adapter.setState(false, mHasMorePage[0]);
            } else { // Error occurred, set action buttons to normal mode
                NotificationUtils.ToastReasonForFailure(PageFollowings.this, mReason);
                m_adapter.setState(false);
            }
        }
    }
    
    private void showLoadingBar() {
        // Counts nest: two overlapping calls need two releases before the bar hides.
        m_taskCount.retain();
        m_titleProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoadingBar() {
        m_taskCount.release();
        if (m_taskCount.isAllTaskFinished()) {
            m_titleProgressBar.setVisibility(View.INVISIBLE);
        }
    }
}
