/*
 * Shows the user's messages in three tabs: system notices (0), private message groups (1) and
 * comments on the user (2). Each tab has its own list view, adapter, backing list, page counter
 * and one-slot has-more flag. Showing an empty tab sends message 1 to the handler. The load
 * methods build the request query, show a cached first page at once and return the query. The
 * static on-loaded callbacks append the server page, advance the counter and redraw the empty
 * view. MessageLoadState keeps the per-tab empty, loading and deleting flags that the empty view
 * reads.
 */
package com.quararex.uvanmobile;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.uvanmobile.widget.AutoLoadListView;
import com.quararex.uvanmobile.widget.CommonTitleBarActivity;
import com.quararex.uvanmobile.widget.CustomTabWidget;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommentAdapter;
import unnamed.PrivateMsgAdapter;
import unnamed.SystemMsgAdapter;
import unnamed.CommentMessage;
import unnamed.PrivateMsgGroup;
import unnamed.SystemMsgPage;
import unnamed.ProgressHelper;
import unnamed.RequestParam;
import unnamed.UserSettings;
import unnamed.SystemMessage;
import unnamed.MessageHandler;
import unnamed.ConfigManager;
import unnamed.PushResult;
import unnamed.LoadResult2;
import unnamed.SystemMsgResult;
import unnamed.ServerConfig;
import unnamed.ApiException;
import unnamed.ErrorDisplay;
import unnamed.TipUrls;
import unnamed.AppLogger;
import unnamed.PageMSGLogoutReceiver;
import unnamed.PageMSGTabListener;
import unnamed.SystemMsgClickListener;
import unnamed.PrivateMsgClickListener;
import unnamed.CommentClickListener;
import unnamed.PageMSGHandlerCallback;
import unnamed.MessageLoadState;

public class PageMSG
extends CommonTitleBarActivity {
    /**
     * Registered in onCreate for the logged-out broadcast and unregistered in onDestroy, so the
     * two calls must stay paired.
     */
    private BroadcastReceiver logoutReceiver = new PageMSGLogoutReceiver(this);
    /**
     * Created before the three adapters in onCreate, because each adapter is given this handler
     * and each list uses it as its load listener.
     */
    private MessageHandler handler;
    /**
     * Spinner in the title bar, shown while any load is running and hidden once loadingHelper
     * reports idle.
     */
    private ProgressBar titleProgressBar;
    private CustomTabWidget tabWidget;
    private SystemMsgAdapter systemMsgAdapter;
    private PrivateMsgAdapter privateMsgAdapter;
    private CommentAdapter commentAdapter;
    /**
     * Index of the visible tab: 0 for system, 1 for private, 2 for comments. It selects the branch
     * in showCurrentTab, updateEmptyView, scrollToTop and refreshAdapters.
     */
    private int currentTab = 0;
    private AutoLoadListView systemMsgList;
    private AutoLoadListView privateMsgList;
    private AutoLoadListView commentList;
    /**
     * Page counter for system messages. It is 0 for a fresh load, sent as "start" and raised by
     * one after each successful page, so after two pages it is 2.
     */
    private int systemStart = 0;
    /**
     * Total taken from the latest non-empty system page; only exposed through getSystemTotal.
     */
    private int systemTotal;
    private int privateStart = 0;
    /**
     * Page counter for comments, sent as "page". Any non-zero value also makes loadComments send
     * the last held comment's id and time stamp.
     */
    private int commentStart = 0;
    /**
     * One-element arrays whose slot 0 is the has-more value. It is passed into the cache lookups,
     * cleared right after them, and read by setHasMore and the adapters' setLoading.
     */
    private boolean[] systemLoadingFlags;
    private boolean[] privateLoadingFlags;
    private boolean[] commentLoadingFlags;
    /**
     * Backing lists that the adapters are handed; a page loaded with counter 0 replaces their
     * contents, later pages are appended.
     */
    private ArrayList systemMsgs;
    private ArrayList privateMsgs;
    private ArrayList comments;
    /**
     * Ensure the unread count for system messages and for comments is reset at most once per
     * activity instance, on the first successful load.
     */
    private boolean systemCountCleared = false;
    private boolean commentCountCleared = false;
    private View emptyView;
    private TextView emptyText;
    private ProgressBar emptyProgressBar;
    private ProgressHelper loadingHelper;
    /**
     * Tab asked for in the launching intent; -1 means none, and only 0 to 2 are honoured in
     * onCreate.
     */
    private int startTab = -1;
    /**
     * Id of the private group to drop when a delete succeeds; set from outside through setDeleteId
     * before the delete runs.
     */
    private int deleteId;
    private int pendingId;
    private SharedPreferences preferences;
    /**
     * Per-tab empty, loading and deleting flags plus the background tasks that onPause cancels.
     */
    private MessageLoadState emptyState;
    private static final String className = PageMSG.class.getName();

    /**
     * Shows only the list of the current tab. When that tab holds no items, its page counter is
     * reset to 0 and message 1 is sent so loading starts over. Tabs that already hold items are
     * not reloaded. The empty view is then redrawn for the new tab.
     */
    private void showCurrentTab() {
        switch (this.currentTab) {
            case 0: {
                this.systemMsgList.setVisibility(View.VISIBLE);
                this.privateMsgList.setVisibility(View.GONE);
                this.commentList.setVisibility(View.GONE);
                if (this.systemMsgs.size() != 0) break;
                this.systemStart = 0;
                this.handler.sendEmptyMessage(1);
                break;
            }
            case 1: {
                this.systemMsgList.setVisibility(View.GONE);
                this.privateMsgList.setVisibility(View.VISIBLE);
                this.commentList.setVisibility(View.GONE);
                if (this.privateMsgs.size() != 0) break;
                this.privateStart = 0;
                this.handler.sendEmptyMessage(1);
                break;
            }
            case 2: {
                this.systemMsgList.setVisibility(View.GONE);
                this.privateMsgList.setVisibility(View.GONE);
                this.commentList.setVisibility(View.VISIBLE);
                if (this.comments.size() != 0) break;
                this.commentStart = 0;
                this.handler.sendEmptyMessage(1);
                break;
            }
        }
        this.updateEmptyView((String)null, this.currentTab);
    }

    /**
     * Resets the empty area to hidden, then shows it only when the given tab is marked empty. If
     * that tab is still loading, only the spinner is shown. Otherwise the text is shown:
     * customMessage when non-null, else the tab's default hint. Comments use a different hint from
     * system and private messages. For example, private tab empty, not loading, customMessage
     * "Timeout": the view and the "Timeout" text appear and the spinner stays hidden. A non-empty
     * tab leaves everything hidden.
     */
    private void updateEmptyView(String customMessage, int type) {
        this.emptyView.setVisibility(View.GONE);
        this.emptyProgressBar.setVisibility(View.GONE);
        this.emptyText.setVisibility(View.GONE);
        switch (type) {
            case 0: {
                if (!this.emptyState.isSystemEmpty()) break;
                this.emptyView.setVisibility(View.VISIBLE);
                if (this.emptyState.isSystemLoading()) {
                    this.emptyProgressBar.setVisibility(View.VISIBLE);
                    break;
                }
                if (customMessage == null) {
                    this.emptyText.setText(R.string.message_msg_detail_empty_hint);
                    this.emptyText.setVisibility(View.VISIBLE);
                    break;
                }
                this.emptyText.setText(customMessage);
                this.emptyText.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                if (!this.emptyState.isPrivateEmpty()) break;
                this.emptyView.setVisibility(View.VISIBLE);
                if (this.emptyState.isPrivateLoading()) {
                    this.emptyProgressBar.setVisibility(View.VISIBLE);
                    break;
                }
                if (customMessage == null) {
                    this.emptyText.setText(R.string.message_msg_detail_empty_hint);
                    this.emptyText.setVisibility(View.VISIBLE);
                    break;
                }
                this.emptyText.setText(customMessage);
                this.emptyText.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                if (!this.emptyState.isCommentEmpty()) break;
                this.emptyView.setVisibility(View.VISIBLE);
                if (this.emptyState.isCommentLoading()) {
                    this.emptyProgressBar.setVisibility(View.VISIBLE);
                    break;
                }
                if (customMessage == null) {
                    this.emptyText.setText(R.string.message_cmt_detail_empty_hint);
                    this.emptyText.setVisibility(View.VISIBLE);
                    break;
                }
                this.emptyText.setText(customMessage);
                this.emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every showLoading should be matched by one hideLoading, since the title spinner is hidden
     * only when loadingHelper reports idle after end.
     */
    private void showLoading() {
        this.loadingHelper.begin();
        this.titleProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        this.loadingHelper.end();
        // With overlapping loads, such as two tabs fetching at once, the first to finish leaves
        // the spinner up until the helper is idle.
        if (this.loadingHelper.isIdle()) {
            this.titleProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves the current list back to its first row by turning stack-from-bottom on and then off
     * again, which makes the list lay out again from the top. A list already stacking from the
     * bottom only needs the switch back to false.
     */
    private void scrollToTop() {
        switch (this.currentTab) {
            case 0: {
                if (!this.systemMsgList.isStackFromBottom()) {
                    this.systemMsgList.setStackFromBottom(true);
                }
                this.systemMsgList.setStackFromBottom(false);
                break;
            }
            case 1: {
                if (!this.privateMsgList.isStackFromBottom()) {
                    this.privateMsgList.setStackFromBottom(true);
                }
                this.privateMsgList.setStackFromBottom(false);
                break;
            }
            case 2: {
                if (!this.commentList.isStackFromBottom()) {
                    this.commentList.setStackFromBottom(true);
                }
                this.commentList.setStackFromBottom(false);
                break;
            }
        }
    }

    /**
     * Static accessors from here on give code outside the class access to private fields. The
     * setters return the value they store.
     */
    public static int setCurrentTab(PageMSG pageMSG, int n) {
        pageMSG.currentTab = n;
        return n;
    }

    public static String getClassName() {
        return className;
    }

    public static void refreshCurrentTab(PageMSG pageMSG) {
        pageMSG.showCurrentTab();
    }

    /**
     * Handles the result of deleting a private message group. If the server reports a valid status
     * and a deletion, the first group whose id matches deleteId is removed and the adapter is
     * redrawn. The success toast shows even when no group matched. A non-auth server error becomes
     * an ApiException carrying the server's message. In the other cases the passed exception,
     * which may be null, is shown if present.
     */
    public static void onPrivateMsgDeleted(PageMSG pageMSG, PushResult result, Exception exception) {
        Exception error;
        if (result.status != null && result.status.isValid()) {
            result.status.handle(pageMSG);
            if (result.deleted) {
                for (int i = 0; i < pageMSG.privateMsgs.size(); i++) {
                    if (((PrivateMsgGroup) pageMSG.privateMsgs.get(i)).id == pageMSG.deleteId) {
                        pageMSG.privateMsgs.remove(i);
                        pageMSG.privateMsgAdapter.setItems(pageMSG.privateMsgs);
                        pageMSG.privateMsgAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                Toast.makeText(pageMSG, R.string.message_delete_success, Toast.LENGTH_SHORT).show();
                error = exception;
            } else if (result.status.hasError()) {
                if (!result.status.isAuthError()) {
                    error = new ApiException(result.status.getErrorMessage());
                } else {
                    // When the auth handler takes over and returns true, the method returns at
                    // once, so the deleting flag is left unchanged.
                    if (result.status.handleAuthError(pageMSG, result.status)) {
                        return;
                    }
                    error = exception;
                }
            } else {
                error = exception;
            }
        } else {
            error = exception;
        }
        if (error != null) {
            ErrorDisplay.showError(pageMSG, error);
        }
        // Reached on every other path, including invalid status, so the private tab is no longer
        // marked as deleting.
        pageMSG.emptyState.setPrivateDeleting(false);
    }

    /**
     * Works like onPrivateMsgDeleted, but removes the first system message whose id equals the
     * messageId argument instead of a stored field, then clears the system deleting flag.
     */
    public static void onSystemMsgDeleted(PageMSG pageMSG, PushResult result, Exception exception, int messageId) {
        Exception error;
        if (result.status != null && result.status.isValid()) {
            result.status.handle(pageMSG);
            if (result.deleted) {
                for (int i = 0; i < pageMSG.systemMsgs.size(); i++) {
                    if (((SystemMessage) pageMSG.systemMsgs.get(i)).id == messageId) {
                        pageMSG.systemMsgs.remove(i);
                        pageMSG.systemMsgAdapter.setItems(pageMSG.systemMsgs);
                        pageMSG.systemMsgAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                Toast.makeText(pageMSG, R.string.message_delete_success, Toast.LENGTH_SHORT).show();
                error = exception;
            } else if (result.status.hasError()) {
                if (!result.status.isAuthError()) {
                    error = new ApiException(result.status.getErrorMessage());
                } else {
                    if (result.status.handleAuthError(pageMSG, result.status)) {
                        return;
                    }
                    error = exception;
                }
            } else {
                error = exception;
            }
        } else {
            error = exception;
        }
        if (error != null) {
            ErrorDisplay.showError(pageMSG, error);
        }
        pageMSG.emptyState.setSystemDeleting(false);
    }

    /**
     * Callback for a page of private message groups. On success the list's has-more value comes
     * from slot 0 of the flags array, the items are appended and privateStart advances. A server
     * error, a null result or an invalid status calls appendPrivateMsgs with null, which only
     * marks the tab empty if it holds nothing. A valid status that is neither success nor error
     * appends nothing. Loading is cleared, the empty view shows the error text if any, and the
     * spinner count drops.
     */
    public static void onPrivateMsgsLoaded(PageMSG pageMSG, LoadResult2 result, Exception exception) {
        Exception error;
        if (result != null && result.status != null && result.status.isValid()) {
            result.status.handle(pageMSG);
            if (result.status.isSuccess()) {
                pageMSG.privateMsgList.setHasMore(pageMSG.privateLoadingFlags[0]);
                pageMSG.appendPrivateMsgs(result.items);
                // The counter only advances after a successful page, so a failed page is asked for
                // again with the same start value.
                pageMSG.privateStart++;
                error = exception;
            } else if (result.status.hasError()) {
                if (result.status.isAuthError()) {
                    if (result.status.handleAuthError(pageMSG, result.status)) {
                        // Returning here skips clearing the loading flag, the empty view update
                        // and hideLoading.
                        return;
                    }
                    error = exception;
                } else {
                    error = new ApiException(result.status.getErrorMessage());
                }
                pageMSG.appendPrivateMsgs((ArrayList) null);
            } else {
                error = exception;
            }
        } else {
            pageMSG.appendPrivateMsgs((ArrayList) null);
            error = exception;
        }
        pageMSG.emptyState.setPrivateLoading(false);
        // The error is turned into display text for the empty view; with no error, null selects
        // the default hint.
        pageMSG.updateEmptyView(error != null ? ErrorDisplay.getErrorMessage(error) : null, pageMSG.currentTab);
        pageMSG.hideLoading();
    }

    /**
     * Same flow as onPrivateMsgsLoaded for system messages. On success it also clears the unread
     * system count the first time it is above zero.
     */
    public static void onSystemMsgsLoaded(PageMSG pageMSG, SystemMsgResult result, Exception exception) {
        Exception error;
        if (result != null && result.status != null && result.status.isValid()) {
            result.status.handle(pageMSG);
            if (result.status.isSuccess()) {
                pageMSG.systemMsgList.setHasMore(pageMSG.systemLoadingFlags[0]);
                pageMSG.appendSystemMsgs(result.page);
                pageMSG.systemStart++;
                // reset the unread system message count once per screen
                if (!pageMSG.systemCountCleared && UserSettings.getNewSystemMsgCount() > 0) {
                    UserSettings.setNewSystemMsgCount(0);
                    ((UVANApplication) pageMSG.getApplication()).getUserPreferences().edit().putInt("user_new_system_msg_count", 0).commit();
                    pageMSG.systemCountCleared = true;
                    error = exception;
                } else {
                    error = exception;
                }
            } else if (result.status.hasError()) {
                if (result.status.isAuthError()) {
                    if (result.status.handleAuthError(pageMSG, result.status)) {
                        return;
                    }
                    error = exception;
                } else {
                    error = new ApiException(result.status.getErrorMessage());
                }
                pageMSG.appendSystemMsgs((SystemMsgPage) null);
            } else {
                error = exception;
            }
        } else {
            pageMSG.appendSystemMsgs((SystemMsgPage) null);
            error = exception;
        }
        pageMSG.emptyState.setSystemLoading(false);
        pageMSG.updateEmptyView(error != null ? ErrorDisplay.getErrorMessage(error) : null, pageMSG.currentTab);
        pageMSG.hideLoading();
    }

    public static int getCurrentTab(PageMSG pageMSG) {
        return pageMSG.currentTab;
    }

    public static int setSystemStart(PageMSG pageMSG, int n) {
        pageMSG.systemStart = n;
        return n;
    }

    /**
     * Same flow as onSystemMsgsLoaded for comments, including the once-only reset of the unread
     * comment count.
     */
    public static void onCommentsLoaded(PageMSG pageMSG, LoadResult2 result, Exception exception) {
        Exception error;
        if (result != null && result.status != null && result.status.isValid()) {
            result.status.handle(pageMSG);
            if (result.status.isSuccess()) {
                pageMSG.commentList.setHasMore(pageMSG.commentLoadingFlags[0]);
                pageMSG.appendComments(result.items);
                // Raising commentStart past 0 makes the next loadComments send the last comment's
                // id and time stamp as the continuation point.
                pageMSG.commentStart++;
                // reset the unread comment count once per screen
                if (!pageMSG.commentCountCleared && UserSettings.getNewCommentMsgCount() > 0) {
                    UserSettings.setNewCommentMsgCount(0);
                    ((UVANApplication) pageMSG.getApplication()).getUserPreferences().edit().putInt("user_new_comment_msg_count", 0).commit();
                    pageMSG.commentCountCleared = true;
                    error = exception;
                } else {
                    error = exception;
                }
            } else if (result.status.hasError()) {
                if (result.status.isAuthError()) {
                    if (result.status.handleAuthError(pageMSG, result.status)) {
                        return;
                    }
                    error = exception;
                } else {
                    error = new ApiException(result.status.getErrorMessage());
                }
                pageMSG.appendComments((ArrayList) null);
            } else {
                error = exception;
            }
        } else {
            pageMSG.appendComments((ArrayList) null);
            error = exception;
        }
        pageMSG.emptyState.setCommentLoading(false);
        pageMSG.updateEmptyView(error != null ? ErrorDisplay.getErrorMessage(error) : null, pageMSG.currentTab);
        pageMSG.hideLoading();
    }

    public static int setPrivateStart(PageMSG pageMSG, int n) {
        pageMSG.privateStart = n;
        return n;
    }

    public static MessageLoadState getLoadState(PageMSG pageMSG) {
        return pageMSG.emptyState;
    }

    public static int getSystemTotal(PageMSG pageMSG) {
        return pageMSG.systemTotal;
    }

    public static int setCommentStart(PageMSG pageMSG, int n) {
        pageMSG.commentStart = n;
        return n;
    }

    public static int setPendingId(PageMSG pageMSG, int n) {
        pageMSG.pendingId = n;
        return n;
    }

    public static ArrayList getPrivateMsgs(PageMSG pageMSG) {
        return pageMSG.privateMsgs;
    }

    public static int setDeleteId(PageMSG pageMSG, int n) {
        pageMSG.deleteId = n;
        return n;
    }

    public static PrivateMsgAdapter getPrivateMsgAdapter(PageMSG pageMSG) {
        return pageMSG.privateMsgAdapter;
    }

    public static ArrayList getSystemMsgs(PageMSG pageMSG) {
        return pageMSG.systemMsgs;
    }

    public static SystemMsgAdapter getSystemMsgAdapter(PageMSG pageMSG) {
        return pageMSG.systemMsgAdapter;
    }

    public static ArrayList getComments(PageMSG pageMSG) {
        return pageMSG.comments;
    }

    public static CommentAdapter getCommentAdapter(PageMSG pageMSG) {
        return pageMSG.commentAdapter;
    }

    public static String requestPrivateMsgs(PageMSG pageMSG) {
        return pageMSG.loadPrivateMsgs();
    }

    public static int getPrivateStart(PageMSG pageMSG) {
        return pageMSG.privateStart;
    }

    public static boolean[] getPrivateLoadingFlags(PageMSG pageMSG) {
        return pageMSG.privateLoadingFlags;
    }

    /**
     * Builds the positions 0 to 7 and hands them to refreshPositions on the current tab's adapter
     * only, then asks that adapter to redraw.
     */
    public static void refreshAdapters(PageMSG pageMSG) {
        // pass the first eight positions to the current tab's adapter
        ArrayList positions = new ArrayList();
        for (int i = 0; i < 8; i++) {
            positions.add(Integer.valueOf(i));
        }
        switch (pageMSG.currentTab) {
            case 0: {
                pageMSG.systemMsgAdapter.refreshPositions(positions);
                pageMSG.systemMsgAdapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                pageMSG.privateMsgAdapter.refreshPositions(positions);
                pageMSG.privateMsgAdapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                pageMSG.commentAdapter.refreshPositions(positions);
                pageMSG.commentAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Ends a private load without a result. It stops the adapter's loading state, clears the tab's
     * loading flag, redraws the empty view with the default hint and drops one spinner count.
     * resetSystemLoad and resetCommentLoad do the same for their tabs.
     */
    public static void resetPrivateLoad(PageMSG pageMSG) {
        pageMSG.privateMsgAdapter.setLoading(false);
        pageMSG.emptyState.setPrivateLoading(false);
        pageMSG.updateEmptyView((String)null, pageMSG.currentTab);
        pageMSG.hideLoading();
    }

    public static String requestSystemMsgs(PageMSG pageMSG) {
        return pageMSG.loadSystemMsgs();
    }

    public static boolean[] getSystemLoadingFlags(PageMSG pageMSG) {
        return pageMSG.systemLoadingFlags;
    }

    public static void resetSystemLoad(PageMSG pageMSG) {
        pageMSG.systemMsgAdapter.setLoading(false);
        pageMSG.emptyState.setSystemLoading(false);
        pageMSG.updateEmptyView((String)null, pageMSG.currentTab);
        pageMSG.hideLoading();
    }

    public static String requestComments(PageMSG pageMSG) {
        return pageMSG.loadComments();
    }

    public static int getCommentStart(PageMSG pageMSG) {
        return pageMSG.commentStart;
    }

    public static boolean[] getCommentLoadingFlags(PageMSG pageMSG) {
        return pageMSG.commentLoadingFlags;
    }

    public static void resetCommentLoad(PageMSG pageMSG) {
        pageMSG.commentAdapter.setLoading(false);
        pageMSG.emptyState.setCommentLoading(false);
        pageMSG.updateEmptyView((String)null, pageMSG.currentTab);
        pageMSG.hideLoading();
    }

    public static int getDeleteId(PageMSG pageMSG) {
        return pageMSG.deleteId;
    }

    public static int getPendingId(PageMSG pageMSG) {
        return pageMSG.pendingId;
    }

    /**
     * Merges a page of system messages into the list. A null page, null message list or empty list
     * stops the adapter's loading state and marks the tab empty only if nothing is held yet, so
     * earlier pages stay visible. Otherwise it records the total, replaces the items when
     * systemStart is 0 or appends them, and sets the page as the adapter header with a fixed title
     * and icon. It then passes slot 0 of the flags as has-more.
     */
    private void appendSystemMsgs(SystemMsgPage noticeMessage) {
        if (noticeMessage == null || noticeMessage.messages == null || noticeMessage.messages.size() <= 0) {
            this.systemMsgAdapter.setLoading(false);
            if (this.systemMsgs.size() == 0) {
                this.emptyState.setSystemEmpty(true);
            }
        } else {
            this.systemTotal = noticeMessage.total;
            if (this.systemStart == 0) {
                this.systemMsgs.clear();
            }
            this.systemMsgs.addAll(noticeMessage.messages);
            // The list is hidden while its data changes and shown again only if the system tab is
            // current, so a page that arrives in the background never makes a hidden tab visible.
            this.systemMsgList.setVisibility(View.GONE);
            noticeMessage.title = this.getString(R.string.message_system_msg);
            noticeMessage.iconUrl = "http://img.example/images/mobile/sys_icon.jpg";
            this.systemMsgAdapter.setHeader(noticeMessage);
            this.systemMsgAdapter.setItems(this.systemMsgs);
            this.systemMsgAdapter.notifyDataSetChanged();
            if (this.currentTab == 0) {
                this.systemMsgList.setVisibility(View.VISIBLE);
            }
            this.emptyState.setSystemEmpty(false);
            this.systemMsgAdapter.setLoading(false, this.systemLoadingFlags[0]);
            // Only a fresh first page jumps to the top; later pages keep the scroll position.
            if (this.systemStart == 0) {
                this.scrollToTop();
            }
        }
    }

    /**
     * Private counterpart of appendSystemMsgs without the header step: a non-empty list replaces
     * (privateStart 0) or extends the items, and null or empty input marks the tab empty only when
     * no groups are held.
     */
    private void appendPrivateMsgs(ArrayList msgs) {
        if (msgs != null && msgs.size() > 0) {
            if (this.privateStart == 0) {
                this.privateMsgs.clear();
            }
            this.privateMsgs.addAll(msgs);
            this.privateMsgList.setVisibility(View.GONE);
            this.privateMsgAdapter.setItems(this.privateMsgs);
            this.privateMsgAdapter.notifyDataSetChanged();
            if (this.currentTab == 1) {
                this.privateMsgList.setVisibility(View.VISIBLE);
            }
            this.emptyState.setPrivateEmpty(false);
            this.privateMsgAdapter.setLoading(false, this.privateLoadingFlags[0]);
            if (this.privateStart == 0) {
                this.scrollToTop();
            }
        } else {
            this.privateMsgAdapter.setLoading(false);
            if (this.privateMsgs.size() == 0) {
                this.emptyState.setPrivateEmpty(true);
            }
        }
    }

    /**
     * Starts a system message load. It raises the spinner count, redraws the empty view, and
     * builds the query from the page counter, a page size of 50 and the current unread count. The
     * query string is returned, or an empty string if building it throws. Any exception is logged
     * rather than passed on, and the spinner count raised here is not lowered in that case.
     */
    private String loadSystemMsgs() {
        String descriptionId = "";
        this.showLoading();
        this.updateEmptyView((String)null, this.currentTab);
        try {
            int start = this.systemStart;
            int newMsgCount = UserSettings.getNewSystemMsgCount();
            List paramList = new ArrayList();
            paramList.add(new RequestParam("do", "getSysMsg"));
            paramList.add(new RequestParam("start", String.valueOf(start)));
            paramList.add(new RequestParam("pageSize", String.valueOf(50)));
            paramList.add(new RequestParam("newMsgCount", String.valueOf(newMsgCount)));
            descriptionId = TipUrls.buildQuery(paramList);
            // For a fresh load into an empty list, the cached copy for the same query is shown at
            // once. A cached page with a null message list is skipped.
            if (this.systemStart == 0 && this.systemMsgs.size() == 0) {
                SystemMsgResult loaded = ConfigManager.getInstance().getCachedSysMsg(descriptionId, true, this.systemLoadingFlags);
                // Cleared after the cache lookup, so content taken from the cache never leaves
                // has-more set from the lookup.
                this.systemLoadingFlags[0] = false;
                if (loaded != null && loaded.page != null && loaded.page.messages != null) {
                    this.appendSystemMsgs(loaded.page);
                    this.updateEmptyView((String)null, this.currentTab);
                }
            }
        }
        catch (Exception e) {
            AppLogger.getInstance().logError(className, e);
        }
        return descriptionId;
    }

    /**
     * Works like loadSystemMsgs for private groups; its query carries only the action, start and
     * page size of 50.
     */
    private String loadPrivateMsgs() {
        String descriptionId = "";
        this.showLoading();
        this.updateEmptyView((String)null, this.currentTab);
        try {
            int start = this.privateStart;
            List paramList = new ArrayList();
            paramList.add(new RequestParam("do", "getMsgGroupList"));
            paramList.add(new RequestParam("start", String.valueOf(start)));
            paramList.add(new RequestParam("pageSize", String.valueOf(50)));
            descriptionId = TipUrls.buildQuery(paramList);
            if (this.privateStart == 0 && this.privateMsgs.size() == 0) {
                LoadResult2 r = ConfigManager.getInstance().getCachedMsgGroupList(descriptionId, true, false, this.privateLoadingFlags);
                this.privateLoadingFlags[0] = false;
                if (r != null && r.items != null) {
                    this.appendPrivateMsgs(r.items);
                    this.updateEmptyView((String)null, this.currentTab);
                }
            }
        }
        catch (Exception e) {
            AppLogger.getInstance().logError(className, e);
        }
        return descriptionId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.page_message_list);
        this.preferences = ((UVANApplication)this.getApplication()).getAppPreferences();
        ServerConfig.setServerType(this.preferences.getInt("preference_server_type", 0));
        if (!UserSettings.isLoaded()) {
            UserSettings.load(this);
        }
        Bundle extras = this.getIntent().getExtras();
        if (extras != null && extras.containsKey("com.quararex.uvanmobile.PageMSG.start.tab")) {
            this.startTab = extras.getInt("com.quararex.uvanmobile.PageMSG.start.tab", -1);
        }
        this.loadingHelper = new ProgressHelper();
        this.emptyState = new MessageLoadState(this);
        this.titleProgressBar = (ProgressBar)this.findViewById(R.id.widget_common_titlebar_progressbar);
        this.handler = new MessageHandler(new PageMSGHandlerCallback(this));
        this.registerReceiver(this.logoutReceiver, new IntentFilter("com.quararex.uvanmobile.intent.action.LOGGED_OUT"));
        this.systemMsgAdapter = new SystemMsgAdapter(this, this.handler);
        this.privateMsgAdapter = new PrivateMsgAdapter(this, this.handler);
        this.commentAdapter = new CommentAdapter(this, this.handler);
        this.systemMsgs = new ArrayList();
        this.privateMsgs = new ArrayList();
        this.comments = new ArrayList();
        this.systemLoadingFlags = new boolean[]{false};
        this.privateLoadingFlags = new boolean[]{false};
        this.commentLoadingFlags = new boolean[]{false};
        this.tabWidget = (CustomTabWidget)this.findViewById(R.id.page_message_list_tab);
        this.tabWidget.clearTabs();
        this.tabWidget.addTabs(new String[]{this.getString(R.string.message_system_msg), this.getString(R.string.message_private_msg), this.getString(R.string.message_comment_me)});
        this.tabWidget.setTabListener(new PageMSGTabListener(this));
        this.systemMsgList = (AutoLoadListView)this.findViewById(R.id.page_message_list_sys);
        this.systemMsgList.setAdapter(this.systemMsgAdapter);
        this.systemMsgList.setLoadListener(this.handler);
        this.systemMsgList.setOnItemClickListener(new SystemMsgClickListener(this));
        this.privateMsgList = (AutoLoadListView)this.findViewById(R.id.page_message_list_msg);
        this.privateMsgList.setAdapter(this.privateMsgAdapter);
        this.privateMsgList.setLoadListener(this.handler);
        this.privateMsgList.setOnItemClickListener(new PrivateMsgClickListener(this));
        this.commentList = (AutoLoadListView)this.findViewById(R.id.page_message_list_comment);
        this.commentList.setAdapter(this.commentAdapter);
        this.commentList.setLoadListener(this.handler);
        this.commentList.setOnItemClickListener(new CommentClickListener(this));
        this.emptyView = this.findViewById(R.id.page_message_list_empty);
        this.emptyProgressBar = (ProgressBar)this.findViewById(R.id.emptyProgress);
        this.emptyText = (TextView)this.findViewById(R.id.emptyText);
        // Tab choice: a requested tab 0 to 2 wins. Next comes private, if there are no new system
        // messages but new private ones. Then comments, if only new comments exist. Otherwise
        // system. For example, with no start tab and unread counts system 0, private 0, comment 3,
        // tab 2 is chosen. Unread system messages, or no unread messages at all, select tab 0.
        if (this.startTab > -1 && this.startTab < 3) {
            this.tabWidget.selectTab(this.startTab);
            this.currentTab = this.startTab;
        } else if (UserSettings.getNewSystemMsgCount() == 0 && UserSettings.getNewPrivateMsgCount() > 0) {
            this.tabWidget.selectTab(1);
            this.currentTab = 1;
        } else if (UserSettings.getNewSystemMsgCount() == 0 && UserSettings.getNewPrivateMsgCount() == 0 && UserSettings.getNewCommentMsgCount() > 0) {
            this.tabWidget.selectTab(2);
            this.currentTab = 2;
        } else {
            this.tabWidget.selectTab(0);
            this.currentTab = 0;
        }
    }

    /**
     * Starts a comment load. It differs from the other loads by sending a page number plus a
     * continuation point taken from the last held comment. For example, commentStart 2 with a last
     * comment of id 900 and time stamp 1700 sends startID 900 and timeStamp 1700. When
     * commentStart is 0, both are sent as 0 even if comments are held, so a refresh starts from
     * the newest. The query is returned, or an empty string on failure.
     */
    private String loadComments() {
        String descriptionId = "";
        this.showLoading();
        this.updateEmptyView((String)null, this.currentTab);
        try {
            int startID;
            int timeStamp;
            int size = this.comments.size();
            if (size > 0) {
                CommentMessage cmt = (CommentMessage)this.comments.get(size - 1);
                startID = this.commentStart == 0 ? 0 : cmt.id;
                timeStamp = this.commentStart == 0 ? 0 : cmt.timeStamp;
            } else {
                startID = 0;
                timeStamp = 0;
            }
            int page = this.commentStart;
            int newMsgCount = UserSettings.getNewCommentMsgCount();
            List paramList = new ArrayList();
            paramList.add(new RequestParam("do", "getCmtMeList"));
            paramList.add(new RequestParam("page", String.valueOf(page)));
            paramList.add(new RequestParam("pageSize", String.valueOf(50)));
            paramList.add(new RequestParam("startID", String.valueOf(startID)));
            paramList.add(new RequestParam("timeStamp", String.valueOf(timeStamp)));
            paramList.add(new RequestParam("newMsgCount", String.valueOf(newMsgCount)));
            descriptionId = TipUrls.buildQuery(paramList);
            // As in the other loads, only a fresh load into an empty list shows the cached copy
            // first; slot 0 is cleared after the lookup.
            if (this.commentStart == 0 && this.comments.size() == 0) {
                LoadResult2 loaded = ConfigManager.getInstance().getCachedCmtMeList(descriptionId, true, false, this.commentLoadingFlags);
                this.commentLoadingFlags[0] = false;
                if (loaded != null && loaded.items != null) {
                    this.appendComments(loaded.items);
                    this.updateEmptyView((String)null, this.currentTab);
                }
            }
        }
        catch (Exception e) {
            AppLogger.getInstance().logError(className, e);
        }
        return descriptionId;
    }

    /**
     * Comment counterpart of appendPrivateMsgs: a non-empty list replaces (commentStart 0) or
     * extends the comments, and null or empty input marks the tab empty only when none are held.
     */
    private void appendComments(ArrayList cmts) {
        if (cmts != null && cmts.size() > 0) {
            if (this.commentStart == 0) {
                this.comments.clear();
            }
            this.comments.addAll(cmts);
            this.commentList.setVisibility(View.GONE);
            this.commentAdapter.setItems(this.comments);
            this.commentAdapter.notifyDataSetChanged();
            if (this.currentTab == 2) {
                this.commentList.setVisibility(View.VISIBLE);
            }
            this.emptyState.setCommentEmpty(false);
            this.commentAdapter.setLoading(false, this.commentLoadingFlags[0]);
            if (this.commentStart == 0) {
                this.scrollToTop();
            }
        } else {
            this.commentAdapter.setLoading(false);
            if (this.comments.size() == 0) {
                this.emptyState.setCommentEmpty(true);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 3 are the values onOptionsItemSelected switches on, so they must change
        // together.
        MenuItem refreshItem = menu.add(0, 1, 1, R.string.common_refresh);
        refreshItem.setIcon(R.drawable.ic_refresh);
        MenuItem topItem = menu.add(0, 3, 1, R.string.common_back_top);
        topItem.setIcon(R.drawable.ic_menu_back);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Both adapters and the receiver were set up in onCreate and are released here.
        // unregisterReceiver would throw if onCreate had not registered it.
        super.onDestroy();
        this.unregisterReceiver(this.logoutReceiver);
        this.systemMsgAdapter.release();
        this.privateMsgAdapter.release();
        this.commentAdapter.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1: {
                // Refresh is sent to the handler as message 2; showCurrentTab uses message 1
                // instead.
                this.handler.sendEmptyMessage(2);
                break;
            }
            case 3: {
                this.scrollToTop();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Background tasks are cancelled only when the activity is finishing. A pause with another
        // screen on top lets them run on, and their callbacks still update this activity.
        if (this.isFinishing()) {
            this.emptyState.cancelSystemDeleteTask();
            this.emptyState.cancelSystemLoadTask();
            this.emptyState.cancelPrivateLoadTask();
            this.emptyState.cancelPrivateDeleteTask();
            this.emptyState.cancelCommentLoadTask();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no signed-in user the screen redirects instead of loading. Otherwise each resume
        // redraws the current tab, which starts a load only if that tab's list is empty.
        if (UserSettings.getCurrentUser() == null) {
            UVANApplication.redirectIfLoggedOut(this);
        } else {
            this.showCurrentTab();
        }
    }
}
