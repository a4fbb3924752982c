/*
 * Shows a paged fans list for the user whose USERID and USERNAME arrive in the launching intent,
 * and sends follow requests for people in that list. onResume and the options menu post message
 * codes to a LocalHandler, which the adapter also holds, and LocalCallback turns them into at most
 * one GetFansListTask and one AddFollowingTask at a time. The list task reads page 0 from
 * ResourceManager's cache on the UI thread and fetches the page on a worker thread. It then merges
 * the result into m_personList and hands it to PersonAdapter. m_curPageNum is the shared cursor: a
 * refresh resets it to 0 and each non-null result moves it forward one page, while a TaskCount
 * keeps the title progress bar visible as long as either task runs.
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

public class PageFans extends Activity implements PageMyFansMessageType,
        Constants {

    private static final String TAG = "PageMyFans";

    // UI
    private ListView m_ListView;
    private TextView m_emptylist_hint;
    /**
     * Shown only while page 0 loads into an empty list, and hidden again when the task finishes or
     * is cancelled.
     */
    private View m_loading_hint;

    // Data
    private ArrayList<UVANObject> m_personList;
    PersonAdapter m_adapter;
    /**
     * 1 when the owner is the signed-in user, 2 otherwise; handed to the adapter with every list
     * update.
     */
    int m_adapterSourceType;

    // State
    int m_curPageNum = 0;
    int m_ownerID;
    String m_ownerName;
    private TaskCount m_taskCount;

    // Task
    GetFansListTask m_getFansListTask;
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
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.commonlistview_layout);

        m_taskCount = new TaskCount();

        m_localHandler = new LocalHandler(new LocalCallback());

        m_ResourceManager = ResourceManager.getInstance();

        m_ListView = (ListView) findViewById(R.id.commonlistview_layout_listview);
        m_titleProgressBar = (ProgressBar) findViewById(R.id.application_titlebar_progressbar);
        m_emptylist_hint = (TextView) findViewById(R.id.emptylist_hint);
        m_loading_hint = (View) findViewById(R.id.emptylist_loading_hint);

        Intent intent = getIntent();
        m_ownerID = intent.getExtras().getInt("USERID");
        m_ownerName = intent.getExtras().getString("USERNAME");

        // finish() does not return early here, so the setup below still runs and every field is
        // assigned.
        if (User.getCurrentUser() == null) {
            finish();
        } else if (m_ownerID == User.getCurrentUser().m_userID) {
            // Example: a signed-in user with m_userID 42 opening USERID 42 gets type 1 and the
            // own-list empty text; USERID 7 gives type 2 and the other-user text.
            m_adapterSourceType = 1;
            m_emptylist_hint.setText(R.string.hint_myfans_empty);
        } else {
            m_adapterSourceType = 2;
            m_emptylist_hint.setText(getString(R.string.hint_otherfans_empty,
                    getString(R.string.he), getString(R.string.he)));
        }

        ((TextView) findViewById(R.id.application_titlebar_title)).setText(getString(
                R.string.format_sb_fan, m_ownerName));

        m_ListView = (ListView) findViewById(R.id.commonlistview_layout_listview);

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
                // Replays a DPAD_CENTER key release on the tapped row, so the row view reacts as
                // it would to a centre-key press.
                view.onKeyUp(keyEvent.getKeyCode(), keyEvent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter observes the shared ResourceManager only while the activity is in the
        // foreground; onPause removes it, so the two calls must stay paired.
        m_ResourceManager.addObserver(m_adapter);

        // Loads only when nothing is shown yet, so coming back to a filled list does not fetch
        // again; message 200 continues from m_curPageNum.
        if (m_personList.size() == 0) {
            m_localHandler.sendEmptyMessage(200);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        m_ResourceManager.deleteObserver(m_adapter);

        // Cancel pending task if we're still refreshing when exiting
        if (m_getFansListTask != null
                && m_getFansListTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(true) may interrupt the worker thread, and the task then runs onCancelled
            // instead of onPostExecute, which releases the progress count.
            m_getFansListTask.cancel(true);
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
            m_localHandler.sendEmptyMessage(1);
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
        // Turning stack-from-bottom on and then off makes the ListView lay out again anchored at
        // its first row, which brings the list back to the top.
        if (!m_ListView.isStackFromBottom()) {
            m_ListView.setStackFromBottom(true);
        }
        m_ListView.setStackFromBottom(false);
    }

    /**
     * Dispatches handler messages: 200 loads the page at m_curPageNum, 1 restarts from page 0, and
     * 100 follows the person whose list index is the Integer in msg.obj.
     */
    class LocalCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 200: {
                getFansList(false);
                break;
            }
            case 1: {
                getFansList(true);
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

        private void getFansList(boolean refresh) {
            // Only one list task runs at a time; a request arriving while one is pending is
            // dropped, not queued.
            if (m_getFansListTask == null
                    || m_getFansListTask.getStatus() == AsyncTask.Status.FINISHED) {
                if (refresh) {
                    // The reset happens only when a task actually starts. Example: after two
                    // loaded pages m_curPageNum is 2; refresh sets it to 0, the task loads page 0
                    // and leaves it at 1.
                    m_curPageNum = 0;
                }
                m_getFansListTask = new GetFansListTask();
                m_getFansListTask.execute();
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

    class AddFollowingTask extends AsyncTask<Integer, Void, Boolean> {

        /**
         * Saved in the background step and reused in onPostExecute, so the index must still name
         * the same entry of m_personList when the result arrives.
         */
        int operationIndex;
        Exception mReason;

        @Override
        protected void onPreExecute() {
            showLoadingBar();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFansListTask doInBackground");
            }
            Boolean result = false;
            try {
                operationIndex = params[0];
                String ulrStr = UVANAPIUtil.UVANAPI_addFollowing(((Person) m_personList
                        .get(operationIndex)).m_userID);
                result = m_ResourceManager.requestActionResult(ulrStr);
            } catch (Exception e) {
                result = false;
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
                Toast.makeText(PageFans.this, R.string.addfollowingsuccess,
                        Toast.LENGTH_SHORT).show();
                ((Person) m_personList.get(operationIndex)).addFollowing();
                m_adapter.notifyDataSetChanged();
            } else {
                // mReason is set only when an exception was caught; a plain false result leaves it
                // null.
                NotificationUtils.ToastReasonForFailure(PageFans.this, mReason);
            }

            hideLoadingBar();
        }
    }

    class GetFansListTask extends AsyncTask<Void, Void, ArrayList<Person>> {

        /**
         * One-slot array handed to requestPersonList; its value is passed to the adapter as the
         * more-pages flag after each update.
         */
        boolean[] mHasMorePage = new boolean[1];
        String mURL;
        Exception mReason;

        @Override
        protected void onPreExecute() {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFansListTask onPreExecute");
            }

            showLoadingBar();

            // Depending on whether we have got content or not, we decide
            // whether to use cached result
            m_emptylist_hint.setVisibility(View.INVISIBLE);
            try {
                mURL = UVANAPIUtil.UVANAPI_getFansList(m_ownerID, m_curPageNum);
                if (m_curPageNum == 0) {
                    ArrayList<Person> result = m_ResourceManager
                            .requestPersonList(mURL, mHasMorePage, true, false);
                    // Cleared after the cache read, so the cached page is shown without a
                    // more-pages marker; the background call reuses the same slot.
                    mHasMorePage[0] = false;
                    if (result != null) { // has cached
                        notifyChangesToView(result);
                    }
                    if (m_personList.size() == 0) {
                        m_loading_hint.setVisibility(View.VISIBLE);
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
                    Log.d(TAG, "GetFansListTask doInBackground");
                }

                if (m_curPageNum == 0) {
                    result = m_ResourceManager.requestPersonList(mURL,
                            mHasMorePage, false, true);
                } else {
                    result = m_ResourceManager.requestPersonList(mURL,
                            mHasMorePage, false, false);
                }
            } catch (Exception e) {
                mReason = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Person> result) {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFansListTask onPostExecute");
            }

            notifyChangesToView(result);

            if (m_curPageNum == 0) {
                backToListTop();

                // A null result is a failure, not an empty list, so only a non-null empty page 0
                // shows the empty hint.
                if (result != null && result.size() == 0) {
                    m_emptylist_hint.setVisibility(View.VISIBLE);
                }
            }
            m_loading_hint.setVisibility(View.INVISIBLE);
            // Runs after every successful request, so the next 200 message asks for the following
            // page.
            if (result != null) {
                m_curPageNum++;
            }
            hideLoadingBar();
        }

        @Override
        protected void onCancelled() {
            if (UVANConfig.DEBUG) {
                Log.d(TAG, "GetFansListTask onCancelled");
            }

            // Resets the adapter state, hides both hints and releases the count taken in
            // onPreExecute, since onPostExecute will not run.
            m_adapter.setState(false);
            hideLoadingBar();
            m_loading_hint.setVisibility(View.INVISIBLE);
            m_emptylist_hint.setVisibility(View.INVISIBLE);
        }

        /**
         * Merges a page into m_personList: page 0 clears it first, so the network result replaces
         * a cached one. Example: 20 cached rows shown, the network returns 18, and the list ends
         * with 18; on a later page a result of 20 grows 40 rows to 60.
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
                m_adapter.setAdapterList(m_personList, m_adapterSourceType);
                m_adapter.notifyDataSetChanged();
                m_adapter.setState(false, mHasMorePage[0]);
            } else { // Error occurred, set action buttons to normal mode
                NotificationUtils.ToastReasonForFailure(PageFans.this, mReason);
                m_adapter.setState(false);
            }
        }
    }

    private void showLoadingBar() {
        // Each call takes one count and must be matched by one hideLoadingBar call, or the bar
        // stays visible.
        m_taskCount.retain();
        m_titleProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoadingBar() {
        m_taskCount.release();
        // The bar is hidden only when no task holds a count, so an overlapping follow request
        // keeps it up.
        if (m_taskCount.isAllTaskFinished()) {
            m_titleProgressBar.setVisibility(View.INVISIBLE);
        }
    }
}
