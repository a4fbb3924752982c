/*
 * Shows one private-message conversation as a paged list and lets the user reply to it or delete
 * from it. onCreate reads the conversation from the intent extras and wires the title bar, list,
 * adapter and empty view to one CallbackHandler; onResume posts message 1 to that handler when the
 * list is empty. buildRequest builds the getMsgGroupDetail URL for page start and, on the very
 * first page, shows a cached thread at once. onMessagesLoaded shows the fetched page and advances
 * start. Each buildRequest takes a RefCounter reference, so the title-bar progress hides only
 * after every reference is given back. The static accessors take the activity as a parameter and
 * read or set its private fields.
 */
package com.quararex.qieke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResult;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.ImageRequestManager;
import unnamed.Logger;
import unnamed.Message2;
import unnamed.MessageListAdapter;
import unnamed.MessageListResult;
import unnamed.MsgThread;
import unnamed.PageMessageDetailCancelClickListener;
import unnamed.PageMessageDetailConfirmCallback;
import unnamed.PageMessageDetailItemClickListener;
import unnamed.PageMessageDetailMessageHandler;
import unnamed.PageMessageDetailSendClickListener;
import unnamed.PageMessageDetailSendClickListenerAlt;
import unnamed.PageMessageDetailTaskController;
import unnamed.QKApiUtil;
import unnamed.RefCounter;
import unnamed.ScreenUtil;
import unnamed.SortableNameValuePair;

public class PageMessageDetail extends QKCommonActivity {
    private static final String TAG = PageMessageDetail.class.getSimpleName();

    /**
     * Read from the app prefs in onCreate. With fromRef 1 and this false, the title bar gets a
     * confirm callback and Back also starts the main activity.
     */
    private boolean mainTabCreated = false;
    /**
     * Holds the from_ref extra, default 0. Value 1 deducts this conversation's new messages from
     * the unread count, and the value is sent as the ref parameter of each request.
     */
    private int fromRef = 0;
    /**
     * Page counter sent as the start parameter. It is 0 for the first page and grows by one per
     * successful load, so the third request sends start 2 with pageSize 10.
     */
    private int start = 0;
    private int peerId;
    private String nickName;
    /**
     * One-slot array, so the cache read and getPageIndex callers can set the flag in place. Its
     * slot feeds the adapter's second load-state argument and the list's auto-load switch.
     */
    private boolean[] loadingFlags;
    private PageMessageDetailTaskController footer;
    private CallbackHandler handler;
    /**
     * Counts open loads. buildRequest acquires a reference, refreshTitleBar releases one, and
     * progress hides only when the count is idle.
     */
    private RefCounter loadingTracker;
    private CustomTitleBarWidget titleBar;
    private AutoLoadListView listView;
    private MessageListAdapter adapter;
    private CustomEmptyLoading emptyLoading;
    private int messageGroupId;
    /**
     * Sent as newMsgCount until the first successful load sets it to 0, so later pages send 0.
     */
    private int newMessageCount;
    private ArrayList messages;
    private View editBoxBar;
    /**
     * Id of the message a delete targets. It is set through setMoreFromId and matched in
     * onDeleteFinished.
     */
    private int deleteMessageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView and rejects it once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_message_detail);
        loadingTracker = new RefCounter();
        footer = new PageMessageDetailTaskController();
        handler = new CallbackHandler(new PageMessageDetailMessageHandler(this));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            peerId = extras.getInt("user_id");
            nickName = extras.getString("nick_name");
            messageGroupId = extras.getInt("message_group_id");
            newMessageCount = extras.getInt("new_message_count");
            fromRef = extras.getInt("from_ref", 0);
            if (fromRef == 1) {
                // 本会话的新消息从未读私信数中扣除
                int notify = User.getCurrentNewPrivateMsgCount() - newMessageCount;
                // Clamps the count at 0. Unread 5 minus 3 new gives 2, while unread 2 minus 3
                // gives -1 and becomes 0.
                notify = notify > 0 ? notify : 0;
                User.updateNewPrivateMsgCount(notify);
                SharedPreferences prefs = ((QKApplication) getApplication()).getDefaultPrefs();
                SharedPreferences.Editor editor = prefs.edit();
                // Mirrors the clamped count into the default prefs, and commit writes it
                // synchronously.
                editor.putInt("user_new_private_msg_count", notify).commit();
            }
        }

        mainTabCreated = ((QKApplication) getApplication()).getAppPrefs().getBoolean("MAIN_TAB_HAS_CREATE", false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        editBoxBar = findViewById(R.id.page_messagedetail_listview_editbox_bar);
        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_messagedetail_listview_titlebar);
        if(fromRef==1&&!mainTabCreated) {
			titleBar.attach(this, new PageMessageDetailConfirmCallback(this));	
		}else {
			titleBar.attach(this);
        }
        titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
        titleBar.setRightViewVisible(true);
        titleBar.setRightButtonListener(new PageMessageDetailSendClickListener(this));
        // A peer id of 0 hides the reply bar and shows the bare nick name. That is also the value
        // when the extras are missing, and then nickName is null too. Any other id shows the bar
        // and a formatted title.
        if (peerId == 0) {
            editBoxBar.setVisibility(View.GONE);
            titleBar.setTitle(nickName);
        } else {
            editBoxBar.setVisibility(View.VISIBLE);
            editBoxBar.setOnClickListener(new PageMessageDetailCancelClickListener(this));
            titleBar.setTitle(getString(R.string.message_sendme_message, nickName));
        }
        loadingFlags = new boolean[1];
        listView = (AutoLoadListView) findViewById(R.id.page_messagedetail_listview);
        messages = new ArrayList();
        adapter = new MessageListAdapter(this, handler);
        listView.setHandler(handler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PageMessageDetailItemClickListener(this));
        emptyLoading = (CustomEmptyLoading) findViewById(R.id.page_messagedetail_listview_empty);
        emptyLoading.setButtonMode(1);
        emptyLoading.setSingleButtonText(R.string.common_refresh);
        emptyLoading.setSingleClickListener(new PageMessageDetailSendClickListenerAlt(this));
    }

    /**
     * Resets the empty view to state 3 first and changes it only while the footer reports idle. It
     * then uses state 4 while loading, and otherwise state 5 with the empty hint when error is
     * null, or with the error text.
     */
    private void updateEmptyState(String error) {
        emptyLoading.setLoadState(3);
        if (footer.isIdle()) {
            if (footer.isLoading()) {
                emptyLoading.setLoadState(4);
            } else if (error == null) {
                emptyLoading.setLoadState(5);
                emptyLoading.setHintTextResource(R.string.message_msg_detail_empty_hint);
            } else {
                emptyLoading.setLoadState(5);
                emptyLoading.setHintText(error);
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // Only an empty list triggers a reload from page 0. Returning with messages shown keeps
        // them and the current start.
        if (messages.size() == 0) {
            start = 0;
            handler.sendEmptyMessage(1);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        if (footer != null) {
            footer.cancelLoad();
            footer.cancelDelete();
        }
        adapter.clearCache();
        if (emptyLoading != null) {
            emptyLoading.release();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 1 returning RESULT_OK with non-empty text adds the sent message locally without
        // reloading.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 1
                && intent != null) {
            String message = intent.getStringExtra("PageMessageDetail.send.message");
            if (!TextUtils.isEmpty(message)) {
                // Timestamp in whole seconds: 5,000,999 ms becomes 5000.
                int now = (int) (System.currentTimeMillis() / 1000);
                Message2 newMsg = new Message2(User.getCurrentUserId(), peerId, message, now);
                // Inserted at index 0, ahead of every loaded message, while showMessages appends
                // later pages at the end.
                messages.add(0, newMsg);
                adapter.setItems(messages);
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Gives back one buildRequest reference. With two loads open, the first release keeps the
     * progress and the second hides it.
     */
    private void refreshTitleBar() {
        loadingTracker.release();
        if (loadingTracker.isIdle()) {
            titleBar.hideProgress();
        }
    }

    /**
     * Takes a loading reference, shows progress and returns the getMsgGroupDetail URL for the
     * current page, or an empty string if building fails. The load must end through
     * onMessagesLoaded or onLoadCancelled so the reference is released.
     */
    private String buildRequest() {

        loadingTracker.acquire();
        titleBar.showProgress();
        updateEmptyState(null);
        String url = "";
        try {
            // 获取站内信详细列表
            int msgGroupId = messageGroupId;
            int newMsgCount = newMessageCount;
            int peerId = this.peerId;
            int start = this.start;
            int ref = fromRef;
            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new SortableNameValuePair("do", "getMsgGroupDetail"));
            nameValuePairs.add(new SortableNameValuePair("msgGroupID", String.valueOf(msgGroupId)));
            nameValuePairs.add(new SortableNameValuePair("newMsgCount", String.valueOf(newMsgCount)));
            nameValuePairs.add(new SortableNameValuePair("peerID", String.valueOf(peerId)));
            nameValuePairs.add(new SortableNameValuePair("start", String.valueOf(start)));
            nameValuePairs.add(new SortableNameValuePair("pageSize", String.valueOf(10)));
            QKApiUtil.addRefParam(nameValuePairs, ref);
            url = QKApiUtil.buildUrl(nameValuePairs);

            // 第一次的时候才做动态加载
            if (start == 0 && messages.size() == 0) {
                // Synchronous cache read for an empty first page. When onMessagesLoaded later
                // shows page 0, start is still 0, so it clears and replaces these cached items.
                MessageListResult result = ImageRequestManager.getInstance().getMsgThread(url, true,
                        loadingFlags);
                // Cleared before showMessages runs, so the cached page is shown with the adapter's
                // second load-state flag false.
                loadingFlags[0] = false;
                if (result != null && result.thread != null && result.thread.msgs != null) {
                    showMessages(result.thread);
                    updateEmptyState(null);
                }
            }
        } catch (Exception e) {
            // A failure in the cache read is only logged, and the URL already built is still
            // returned.
            Logger.getInstance().error(TAG, e);
        }
        return url;
    }

    /**
     * A null thread or null message list only marks the adapter as not loading, and it sets the
     * footer idle when nothing has been loaded. Otherwise page 0 replaces the list and later pages
     * append to it.
     */
    private void showMessages(MsgThread result) {
        if (result == null || result.msgs == null) {
            adapter.setLoadState(false, false);
            if (messages.size() == 0) {
                footer.setIdle(true);
            }
        } else {
            if (start == 0) {
                messages.clear();
            }
            messages.addAll(result.msgs);
            // The list stays hidden while the adapter takes the new group and items, and it is
            // shown again after the notify.
            listView.setVisibility(View.GONE);
            // The group's user name is overwritten with this page's nick name before the adapter
            // sees it.
            result.userName = nickName;
            adapter.setGroup(result);
            adapter.setItems(messages);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            // Footer idle means the conversation is empty, which lets updateEmptyState show the
            // hint.
            footer.setIdle(messages.size() == 0);
            adapter.setLoadState(false, loadingFlags[0]);
            // On a first non-empty page, stack-from-bottom is switched on if it was off and then
            // off again, so it ends off.
            if (start == 0 && messages.size() > 0) {
                if (!listView.isStackFromBottom()) {
                    listView.setStackFromBottom(true);
                }
                listView.setStackFromBottom(false);
            }
        }
    }

    public static void onDeleteCancelled(PageMessageDetail o) {
        o.footer.setDeleting(false);
    }

    /**
     * Runs buildRequest, so every call acquires a loading reference and may show cached messages.
     */
    public static String getThreadId(PageMessageDetail o) {
        return o.buildRequest();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back from a from_ref 1 entry without a created main tab first starts the main activity,
    	// and the default key handling still runs afterwards.
    	if (keyCode == KeyEvent.KEYCODE_BACK && fromRef == 1 && !mainTabCreated) {
			ScreenUtil.startMainActivity((Context) this);
		}
    	return super.onKeyDown(keyCode, event);
    }
    /**
     * Routes one load result. A missing or failed response shows nothing new, code 100 shows the
     * page, and other codes become an error or a recovery run by the response. The end steps clear
     * the footer's loading flag, set the empty view, mark adapter ids 0 to 7 as loaded and release
     * the loading reference.
     */
    public static void onMessagesLoaded(PageMessageDetail o, MessageListResult result,
            Exception error) {
        if (result == null || result.response == null || !result.response.isOk()) {
            o.showMessages(null);
        } else {
            result.response.saveAutoLogin(o);
            if (result.response.isCode100()) {
                // Later pages send newMsgCount 0.
                o.newMessageCount = 0;
                // The flag slot decides whether the list keeps auto-loading more pages.
                o.listView.setAutoLoadEnabled(o.loadingFlags[0]);
                o.showMessages(result.thread);
                // Incremented after showMessages, which must still see start 0 on the first page
                // to clear old items. The first result is shown with start 0 and leaves start at
                // 1.
                o.start++;
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    // If recovery takes over, loading is cleared, the empty state updated and the
                    // title-bar reference released before the return.
                    if (result.response.handleResponse(o, result.response)) {
                        o.footer.setLoading(false);
                        o.updateEmptyState(null);
                        o.refreshTitleBar();
                        return;
                    }
                } else {
                    // A plain response code becomes a QKException carrying the server message,
                    // replacing any error passed in.
                    error = new QKException(result.response.getMessage());
                }
                o.showMessages(null);
            }
        }
        o.footer.setLoading(false);
        // The error, whether passed in or built above, is turned into text for the empty view.
        o.updateEmptyState(error == null ? null : ErrorHandler.getErrorMessage(o, error));
        ArrayList indices = new ArrayList();
        for (int i = 0; i < 8; i++) {
            indices.add(Integer.valueOf(i));
        }
        o.adapter.setLoadedIds(indices);
        o.adapter.notifyDataSetChanged();
        o.refreshTitleBar();
    }

    

    /**
     * Removes only the first message whose id matches deleteMessageId. The success toast shows
     * even when none matches. A successful recovery clears the deleting flag and returns.
     */
    public static void onDeleteFinished(PageMessageDetail o, ApiResult result,
            Exception error) {
        // Expects a non-null result. Only an OK response is examined; otherwise just the passed
        // error, if any, is shown.
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(o);
            if (result.success) {
                for (int i = 0; i < o.messages.size(); i++) {
                    Message2 msg = (Message2) o.messages.get(i);
                    if (msg.msgId == o.deleteMessageId) {
                        o.messages.remove(i);
                        o.adapter.setItems(o.messages);
                        o.adapter.notifyDataSetChanged();
                        break;
                    }
                }
                Toast.makeText(o, R.string.message_delete_success, Toast.LENGTH_SHORT).show();
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    if (result.response.handleResponse(o, result.response)) {
                        o.footer.setDeleting(false);
                        return;
                    }
                } else {
                    error = new QKException(result.response.getMessage());
                }
            }
        }
        if (error != null) {
            ErrorHandler.showError(o, error);
        }
        // The deleting flag is cleared on every path that reaches the end.
        o.footer.setDeleting(false);
    }

    /**
     * Sets start directly. Setting 0 makes the next showMessages replace the list.
     */
    public static int setPageIndex(PageMessageDetail o, int i) {
        o.start = i;
        return i;
    }

    public static CallbackHandler getHandler(PageMessageDetail o) {
        return o.handler;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Stores the id that onDeleteFinished will remove.
     */
    public static int setMoreFromId(PageMessageDetail o, int id) {
        o.deleteMessageId = id;
        return id;
    }

    public static PageMessageDetailTaskController getTaskController(PageMessageDetail o) {
        return o.footer;
    }

    public static int getUserId(PageMessageDetail o) {
        return o.peerId;
    }

    /**
     * Returns the activity's own list, not a copy.
     */
    public static ArrayList getMessages(PageMessageDetail o) {
        return o.messages;
    }

    public static AutoLoadListView getListView(PageMessageDetail o) {
        return o.listView;
    }

    public static MessageListAdapter getAdapter(PageMessageDetail o) {
        return o.adapter;
    }

    /**
     * Returns the page counter start.
     */
    public static int getMessageType(PageMessageDetail o) {
        return o.start;
    }

    /**
     * Returns the one-slot flag array itself, so callers can set its slot in place.
     */
    public static boolean[] getPageIndex(PageMessageDetail o) {
        return o.loadingFlags;
    }

    /**
     * Ends a load without a result: the adapter and footer stop loading, and the buildRequest
     * reference is released.
     */
    public static void onLoadCancelled(PageMessageDetail o) {
        o.adapter.setLoadState(false, false);
        o.footer.setLoading(false);
        o.refreshTitleBar();
    }

    /**
     * Returns deleteMessageId.
     */
    public static int getSelectedMessageIds(PageMessageDetail o) {
        return o.deleteMessageId;
    }

    /**
     * Returns messageGroupId.
     */
    public static int getDeleteType(PageMessageDetail o) {
        return o.messageGroupId;
    }

    /**
     * Returns fromRef.
     */
    public static int getDeleteFlag(PageMessageDetail o) {
        return o.fromRef;
    }
}
