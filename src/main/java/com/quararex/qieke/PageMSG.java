/*
 * Shows three paged lists in tabs: system messages (tab 0), private message groups (tab 1) and
 * comments on the user (tab 2). Each list is loaded one page at a time through a URL built from
 * that list's page counter. The fetch methods start the progress counter and may first show a
 * cached first page; the matching result handlers merge the server answer, advance the page
 * counter, clear that tab's unread badge and release the counter. showState chooses between a list
 * and the shared empty/loading view, using the flags held in listState. Static accessors give code
 * outside the class read and write access to the private state.
 */
package com.quararex.qieke;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTabWidget;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommentListAdapter;
import unnamed.MessageGroupListAdapter;
import unnamed.MessageListAdapter;
import unnamed.Comment2;
import unnamed.MsgGroup;
import unnamed.MsgThread;
import unnamed.SortableNameValuePair;
import unnamed.RefCounter;
import unnamed.Message2;
import unnamed.CallbackHandler;
import unnamed.ImageRequestManager;
import unnamed.ApiResult;
import unnamed.InCommonResult;
import unnamed.MessageListResult;
import unnamed.HttpRequestManager;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.ScreenUtil;
import unnamed.TabSelectionListener;
import unnamed.PageMsgCallback;
import unnamed.PageMsgSendClickListener;
import unnamed.PageMsgTabListener;
import unnamed.PageMsgItemClickListener;
import unnamed.PageMsgItemClickListenerTwo;
import unnamed.PageMsgItemClickListenerThree;
import unnamed.PageMsgRetryClickListener;
import unnamed.PageMsgHandler;
import unnamed.PageMsgTaskController;

public class PageMSG extends QKCommonActivity
{

    /**
     * All page counters start at 0, so the first fetch for each tab asks for the first page and
     * its apply method replaces the list instead of appending. startTab of -1 means no tab was
     * requested by the intent.
     */
    public PageMSG()
    {
        sysPage = 0;
        msgPage = 0;
        cmtPage = 0;
        currentTab = 0;
        sysMarked = false;
        privateMarked = false;
        cmtMarked = false;
        sysHasMore = true;
        msgHasMore = true;
        startTab = -1;
        fromRef = 0;
        mainTabCreated = false;
    }

    public static String getLogTag()
    {
        return logTag;
    }

    public static CustomTabWidget getTabBar(PageMSG pagemsg)
    {
        return pagemsg.tabWidget;
    }

    /**
     * Writes msgTotal and returns the same value, so a caller can use the assignment inside an
     * expression.
     */
    public static int setDeleteTargetId(PageMSG pagemsg, int i)
    {
        pagemsg.msgTotal = i;
        return i;
    }

    /**
     * Writes sysPage. Passing 0 makes the next system fetch request the first page and makes
     * applySysMsgs clear the list before adding.
     */
    public static int setHistoryPageIndex(PageMSG pagemsg, int i)
    {
        pagemsg.sysPage = i;
        return i;
    }

    /**
     * Writes sysHasMore. Within this class only hasNewMessages reads it back.
     */
    public static boolean setHasNewMessages(PageMSG pagemsg, boolean flag)
    {
        pagemsg.sysHasMore = flag;
        return flag;
    }

    /**
     * Writes msgPage, the page index sent as "start" by fetchMsgGroups.
     */
    public static int setListPageIndex(PageMSG pagemsg, int i)
    {
        pagemsg.msgPage = i;
        return i;
    }

    /**
     * Writes msgHasMore. Within this class only hasNewComments reads it back.
     */
    public static boolean setHasNewComments(PageMSG pagemsg, boolean flag)
    {
        pagemsg.msgHasMore = flag;
        return flag;
    }

    /**
     * Writes cmtPage. A value of 0 makes fetchCmtMsgs send 0 for startID and timeStamp.
     */
    public static int setOlderPageIndex(PageMSG pagemsg, int i)
    {
        pagemsg.cmtPage = i;
        return i;
    }

    /**
     * Changes only the field. The visible list changes once refreshTabView runs showTab.
     */
    public static int setCurrentTab(PageMSG pagemsg, int i)
    {
        pagemsg.currentTab = i;
        return i;
    }

    public static int getCurrentTab(PageMSG pagemsg)
    {
        return pagemsg.currentTab;
    }

    public static ArrayList<Message2> getMessages(PageMSG pagemsg)
    {
        return pagemsg.sysMsgs;
    }

    public static MessageListAdapter getMessageAdapter(PageMSG pagemsg)
    {
        return pagemsg.sysAdapter;
    }

    public static CallbackHandler getHandler(PageMSG pagemsg)
    {
        return pagemsg.handler;
    }

    /**
     * Returns sysTotal, which applySysMsgs copies from the msgGroupId of the last system thread it
     * applied.
     */
    public static int getCurrentTargetId(PageMSG pagemsg)
    {
        return pagemsg.sysTotal;
    }

    /**
     * Returns the one-element array itself, not a copy of its flag. A write to index 0 is
     * therefore what onLoadFinished and applySysMsgs later read.
     */
    public static boolean[] getPageIndex(PageMSG pagemsg)
    {
        return pagemsg.sysLoading;
    }

    public static boolean hasNewMessages(PageMSG pagemsg)
    {
        return pagemsg.sysHasMore;
    }

    public static ArrayList<MsgGroup> getMsgGroups(PageMSG pagemsg)
    {
        return pagemsg.privateMsgs;
    }

    public static MessageGroupListAdapter getMsgGroupAdapter(PageMSG pagemsg)
    {
        return pagemsg.msgAdapter;
    }

    public static int getListPageIndex(PageMSG pagemsg)
    {
        return pagemsg.msgPage;
    }

    public static int getDeleteTargetId(PageMSG pagemsg)
    {
        return pagemsg.msgTotal;
    }

    public static boolean[] getListParam(PageMSG pagemsg)
    {
        return pagemsg.msgLoading;
    }

    public static boolean hasNewComments(PageMSG pagemsg)
    {
        return pagemsg.msgHasMore;
    }

    public static ArrayList<Comment2> getComments(PageMSG pagemsg)
    {
        return pagemsg.cmtMsgs;
    }

    public static CommentListAdapter getCommentAdapter(PageMSG pagemsg)
    {
        return pagemsg.cmtAdapter;
    }

    public static int getOlderPageIndex(PageMSG pagemsg)
    {
        return pagemsg.cmtPage;
    }

    public static boolean[] getOlderParam(PageMSG pagemsg)
    {
        return pagemsg.cmtLoading;
    }

    public static PageMsgTaskController getTaskController(PageMSG pagemsg)
    {
        return pagemsg.listState;
    }

    /**
     * Runs showTab, which switches list visibility and, if the current list is empty, resets its
     * page and posts message 1 to the handler.
     */
    public static void refreshTabView(PageMSG pagemsg)
    {
        pagemsg.showTab();
    }

    /**
     * Cancel path for a system-message load. It clears the adapter and controller loading state,
     * redraws the current tab, and calls endLoading to balance the beginLoading done in
     * fetchSysMsgs. The adapter is tested for null because onDestroy sets it to null.
     */
    public static void onLoadCancelled(PageMSG pagemsg)
    {
        if(pagemsg.sysAdapter != null)
            pagemsg.sysAdapter.setLoadingState(false);
        pagemsg.listState.setHistoryLoading(false);
        pagemsg.showState(null, pagemsg.currentTab);
        pagemsg.endLoading();
    }

    /**
     * Cancel path for the private-group load. It mirrors onLoadCancelled, using msgAdapter and the
     * list-loading flag.
     */
    public static void onListLoadCancelled(PageMSG pagemsg)
    {
        if(pagemsg.msgAdapter != null)
            pagemsg.msgAdapter.setLoadingState(false);
        pagemsg.listState.setListLoading(false);
        pagemsg.showState(null, pagemsg.currentTab);
        pagemsg.endLoading();
    }

    /**
     * Has side effects beyond returning the URL: fetchSysMsgs acquires the progress counter and
     * may apply cached messages. Each call must later reach onLoadFinished or onLoadCancelled so
     * the counter is released.
     */
    public static String getRequestKey(PageMSG pagemsg)
    {
        return pagemsg.fetchSysMsgs();
    }

    /**
     * Runs fetchMsgGroups, so it acquires the progress counter. It must be followed by
     * handleListResult or onListLoadCancelled.
     */
    public static String getListUrl(PageMSG pagemsg)
    {
        return pagemsg.fetchMsgGroups();
    }

    /**
     * Cancel path for the comment load. It mirrors onLoadCancelled, using cmtAdapter and the
     * older-loading flag.
     */
    public static void onOlderLoadCancelled(PageMSG pagemsg)
    {
        if(pagemsg.cmtAdapter != null)
            pagemsg.cmtAdapter.setLoadingState(false);
        pagemsg.listState.setOlderLoading(false);
        pagemsg.showState(null, pagemsg.currentTab);
        pagemsg.endLoading();
    }

    /**
     * Runs fetchCmtMsgs, so it acquires the progress counter. It must be followed by
     * handleOlderResult or onOlderLoadCancelled.
     */
    public static String getOlderUrl(PageMSG pagemsg)
    {
        return pagemsg.fetchCmtMsgs();
    }

    /**
     * Stores the id of the message group that handleGroupDeleteResult will remove once the server
     * confirms the delete.
     */
    public static int setDeleteGroupId(PageMSG pagemsg, int i)
    {
        pagemsg.deleteId = i;
        return i;
    }

    public static int getDeleteGroupId(PageMSG pagemsg)
    {
        return pagemsg.deleteId;
    }

    public static int getRefPage(PageMSG pagemsg)
    {
        return pagemsg.fromRef;
    }

    /**
     * j is the msgId of the system message whose deletion was requested. apiresult must be
     * non-null because its response field is read at once. On success only the first entry with a
     * matching msgId is removed. The delete-message loading flag is cleared on every path,
     * including the early return.
     */
    public static void handleMessageDeleteResult(PageMSG pagemsg, ApiResult apiresult, Exception exception, int j)
    {
        if(apiresult.response != null && apiresult.response.isOk()) {
            apiresult.response.saveAutoLogin(pagemsg);
            if(apiresult.success) {
                int k = 0;
                while(k < pagemsg.sysMsgs.size()) {
                    if(((Message2)pagemsg.sysMsgs.get(k)).msgId == j) {
                        pagemsg.sysMsgs.remove(k);
                        pagemsg.sysAdapter.setItems(pagemsg.sysMsgs);
                        pagemsg.sysAdapter.notifyDataSetChanged();
                        break;
                    }
                    k++;
                }
                // The success toast is shown even when no entry matched j, for example when the
                // list was reloaded while the request was running.
                Toast.makeText(pagemsg, R.string.message_delete_success, Toast.LENGTH_SHORT).show();
            } else
            if(apiresult.response.hasResponseCode()) {
                if(apiresult.response.isSpecialCode()) {
                    // A handled error action clears the delete flag and returns.
                    if(apiresult.response.handleResponse(pagemsg, apiresult.response)) {
                        pagemsg.listState.setDeleteMessageLoading(false);
                        return ;
                    }
                } else {
                    // A response code that is not special turns the server's message into a
                    // QKException, which is then shown by the shared error step below.
                    exception = new QKException(apiresult.response.getMessage());
                }
            }
        }
        // If the response is missing or not OK, the exception passed in by the caller is shown.
        // When it is null, nothing is shown.
        if(exception != null)
            ErrorHandler.showError(pagemsg, exception);
        pagemsg.listState.setDeleteMessageLoading(false);
    }

    public static void handleGroupDeleteResult(PageMSG pagemsg, ApiResult apiresult, Exception exception)
    {
        // Follows the same order as handleMessageDeleteResult, but for private message groups. The
        // group to remove is identified by the deleteId field rather than a parameter, and the
        // delete loading flag is cleared on every path.
        if(apiresult.response != null && apiresult.response.isOk()) {
            apiresult.response.saveAutoLogin(pagemsg);
            if(apiresult.success) {
                int i = 0;
                do {
                    if(i >= pagemsg.privateMsgs.size())
                        break;
                    // Matches against the deleteId field, which setDeleteGroupId must fill before the
                    // delete request. Only the first matching group is removed.
                    if(((MsgGroup)pagemsg.privateMsgs.get(i)).msgGroupId == pagemsg.deleteId) {
                        pagemsg.privateMsgs.remove(i);
                        pagemsg.msgAdapter.setItems(pagemsg.privateMsgs);
                        pagemsg.msgAdapter.notifyDataSetChanged();
                        break;
                    }
                    i++;
                } while(true);
                Toast.makeText(pagemsg, R.string.message_delete_success, Toast.LENGTH_SHORT).show();
            } else
            if(apiresult.response.hasResponseCode()) {
                if(apiresult.response.isSpecialCode()) {
                    if(apiresult.response.handleResponse(pagemsg, apiresult.response)) {
                        pagemsg.listState.setDeleteLoading(false);
                        return ;
                    }
                } else {
                    exception = new QKException(apiresult.response.getMessage());
                }
            }
        }
        if(exception != null)
            ErrorHandler.showError(pagemsg, exception);
        pagemsg.listState.setDeleteLoading(false);
    }

    /**
     * On a response with code 100, auto-load is set from sysLoading[0] and the thread is applied.
     * sysPage is incremented only after applying, so applySysMsgs still sees page 0 and replaces
     * the list on the first load. Example: the first success applies with sysPage 0, then sysPage
     * becomes 1, and the next fetch sends start=1.
     */
    public static void onLoadFinished(PageMSG pagemsg, MessageListResult messagelistresult, Exception exception)
    {
        if(messagelistresult != null && messagelistresult.response != null && messagelistresult.response.isOk()) {
            messagelistresult.response.saveAutoLogin(pagemsg);
            if(messagelistresult.response.isCode100()) {
                pagemsg.sysListView.setAutoLoadEnabled(pagemsg.sysLoading[0]);
                pagemsg.applySysMsgs(messagelistresult.thread);
                pagemsg.sysPage++;
                // The unread badge is cleared at most once per activity instance. sysMarked stops
                // later pages from writing the count and the preference again.
                if(!pagemsg.sysMarked && User.getCurrentNewSystemMsgCount() > 0) {
                    User.updateNewSystemMsgCount(0);
                    pagemsg.tabWidget.clearTabIcon(0);
                    ((QKApplication)pagemsg.getApplication()).getDefaultPrefs().edit().putInt("user_new_system_msg_count", 0).commit();
                    pagemsg.sysMarked = true;
                }
            } else
            if(messagelistresult.response.hasResponseCode()) {
                if(messagelistresult.response.isSpecialCode()) {
                    // A handled error action clears the loading flag, runs showState without a
                    // message and endLoading, and ends the method here.
                    if(messagelistresult.response.handleResponse(pagemsg, messagelistresult.response)) {
                        pagemsg.listState.setHistoryLoading(false);
                        pagemsg.showState(null, pagemsg.currentTab);
                        pagemsg.endLoading();
                        return ;
                    }
                } else {
                    exception = new QKException(messagelistresult.response.getMessage());
                }
                // An error code that was not handled applies null, which turns off auto-load and,
                // if nothing is loaded yet, marks tab 0 as empty.
                pagemsg.applySysMsgs(null);
            }
        } else {
            // A null result, a null response or a response that is not OK is handled like an empty
            // page.
            pagemsg.applySysMsgs(null);
        }
        pagemsg.listState.setHistoryLoading(false);
        // The error text, if any, goes to showState. It appears in the empty view when the list is
        // empty, and as a toast otherwise.
        pagemsg.showState(exception == null ? null : ErrorHandler.getErrorMessage(pagemsg, exception), pagemsg.currentTab);
        pagemsg.refreshCurrentList();
        pagemsg.endLoading();
    }

    /**
     * The private-group version of onLoadFinished, using tab 1. It relies on msgLoading, msgPage,
     * privateMarked and the "user_new_private_msg_count" preference, with the same ordering of
     * apply before incrementing the page counter.
     */
    public static void handleListResult(PageMSG pagemsg, InCommonResult incommonresult, Exception exception)
    {
        if(incommonresult != null && incommonresult.response != null && incommonresult.response.isOk()) {
            incommonresult.response.saveAutoLogin(pagemsg);
            if(incommonresult.response.isCode100()) {
                pagemsg.msgListView.setAutoLoadEnabled(pagemsg.msgLoading[0]);
                pagemsg.applyMsgGroups(incommonresult.items);
                pagemsg.msgPage++;
                if(!pagemsg.privateMarked && User.getCurrentNewPrivateMsgCount() > 0) {
                    User.updateNewPrivateMsgCount(0);
                    pagemsg.tabWidget.clearTabIcon(1);
                    ((QKApplication)pagemsg.getApplication()).getDefaultPrefs().edit().putInt("user_new_private_msg_count", 0).commit();
                    pagemsg.privateMarked = true;
                }
            } else
            if(incommonresult.response.hasResponseCode()) {
                if(incommonresult.response.isSpecialCode()) {
                    if(incommonresult.response.handleResponse(pagemsg, incommonresult.response)) {
                        pagemsg.listState.setListLoading(false);
                        pagemsg.showState(null, pagemsg.currentTab);
                        pagemsg.endLoading();
                        return ;
                    }
                } else {
                    exception = new QKException(incommonresult.response.getMessage());
                }
                pagemsg.applyMsgGroups(null);
            }
        } else {
            pagemsg.applyMsgGroups(null);
        }
        pagemsg.listState.setListLoading(false);
        pagemsg.showState(exception == null ? null : ErrorHandler.getErrorMessage(pagemsg, exception), pagemsg.currentTab);
        pagemsg.refreshCurrentList();
        pagemsg.endLoading();
    }

    /**
     * The comment version of onLoadFinished, using tab 2. It relies on cmtLoading, cmtPage,
     * cmtMarked and the "user_new_comment_msg_count" preference, with the same ordering of apply
     * before incrementing the page counter.
     */
    public static void handleOlderResult(PageMSG pagemsg, InCommonResult incommonresult, Exception exception)
    {
        if(incommonresult != null && incommonresult.response != null && incommonresult.response.isOk()) {
            incommonresult.response.saveAutoLogin(pagemsg);
            if(incommonresult.response.isCode100()) {
                pagemsg.cmtListView.setAutoLoadEnabled(pagemsg.cmtLoading[0]);
                pagemsg.applyCmtMsgs(incommonresult.items);
                pagemsg.cmtPage++;
                if(!pagemsg.cmtMarked && User.getCurrentNewCommentMsgCount() > 0) {
                    User.updateNewCommentMsgCount(0);
                    pagemsg.tabWidget.clearTabIcon(2);
                    ((QKApplication)pagemsg.getApplication()).getDefaultPrefs().edit().putInt("user_new_comment_msg_count", 0).commit();
                    pagemsg.cmtMarked = true;
                }
            } else
            if(incommonresult.response.hasResponseCode()) {
                if(incommonresult.response.isSpecialCode()) {
                    if(incommonresult.response.handleResponse(pagemsg, incommonresult.response)) {
                        pagemsg.listState.setOlderLoading(false);
                        pagemsg.showState(null, pagemsg.currentTab);
                        pagemsg.endLoading();
                        return ;
                    }
                } else {
                    exception = new QKException(incommonresult.response.getMessage());
                }
                pagemsg.applyCmtMsgs(null);
            }
        } else {
            pagemsg.applyCmtMsgs(null);
        }
        pagemsg.listState.setOlderLoading(false);
        pagemsg.showState(exception == null ? null : ErrorHandler.getErrorMessage(pagemsg, exception), pagemsg.currentTab);
        pagemsg.refreshCurrentList();
        pagemsg.endLoading();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_message_list);
        preferences = ((QKApplication)getApplication()).getAppPrefs();
        // The host mode is set from the stored server type, defaulting to 0, before any request
        // URL is built in this activity.
        HttpRequestManager.setHostMode(preferences.getInt("preference_server_type", 0));
        if(!User.hasCurrentUser())
            User.loadUserFromActivity(this);
        bundle = getIntent().getExtras();
        // Intent extras take priority: the start tab defaults to -1 and from_ref to 0 when the
        // extras are present.
        if(bundle != null && bundle.containsKey("com.quararex.qieke.PageMSG.start.tab")) {
            if(bundle.containsKey("com.quararex.qieke.PageMSG.start.tab")) {
                startTab = bundle.getInt("com.quararex.qieke.PageMSG.start.tab", -1);
            }
            fromRef = bundle.getInt("from_ref", 0);
        } else
        {
            // Without the extra, the "tag" query parameter of the data Uri chooses the tab:
            // "comment" gives 2, "private" gives 1, and any other non-empty value gives 0. A
            // missing or empty tag leaves startTab at -1.
            Uri uri = getIntent().getData();
            if(uri != null) {
                String s = uri.getQueryParameter("tag");
                if(!TextUtils.isEmpty(s))
                    if(s.equals("comment"))
                        startTab = 2;
                    else
                    if(s.equals("private"))
                        startTab = 1;
                    else
                        startTab = 0;
            }
        }
        // mainTabCreated, read together with fromRef == 1, decides the title-bar callback here and
        // the back-key behaviour in onKeyDown.
        mainTabCreated = ((QKApplication)getApplication()).getAppPrefs().getBoolean("MAIN_TAB_HAS_CREATE", false);
        // The counter and the controller are created before any view listener is attached, because
        // showState and the fetch methods read them.
        loadingTimer = new RefCounter();
        listState = new PageMsgTaskController();
        titleBar = (CustomTitleBarWidget)findViewById(R.id.page_message_list_titlebar);
        titleBar.setTitle(getString(R.string.common_message));
        if(fromRef == 1 && !mainTabCreated)
            titleBar.attach(this, new PageMsgCallback(this));
        else
            titleBar.attach(this);
        titleBar.setRightIcon(R.drawable.ic_other_user_refresh);
        titleBar.setRightViewVisible(true);
        titleBar.setRightButtonListener(new PageMsgSendClickListener(this));
        // One CallbackHandler, wrapping PageMsgHandler, is shared by all three adapters and list
        // views. showTab posts message 1 to it.
        handler = new CallbackHandler(new PageMsgHandler(this));
        sysAdapter = new MessageListAdapter(this, handler);
        msgAdapter = new MessageGroupListAdapter(this, handler);
        cmtAdapter = new CommentListAdapter(this, handler);
        sysMsgs = new ArrayList();
        privateMsgs = new ArrayList();
        cmtMsgs = new ArrayList();
        // Each loading flag is a one-element array so the cache calls in the fetch methods can
        // receive it and write its only slot. The activity then reads index 0.
        sysLoading = (new boolean[] {
            false
        });
        msgLoading = (new boolean[] {
            false
        });
        cmtLoading = (new boolean[] {
            false
        });
        tabWidget = (CustomTabWidget)findViewById(R.id.page_message_list_tab);
        tabWidget.clearTabs();
        // The tab order fixes the indexes used everywhere in this class: 0 is system, 1 is private
        // and 2 is comments.
        tabWidget.addTabs(new String[] {
            getString(R.string.message_system_msg), getString(R.string.message_private_msg), getString(R.string.message_comment_me)
        });
        tabWidget.setTabListener(new PageMsgTabListener(this));
        sysListView = (AutoLoadListView)findViewById(R.id.page_message_list_sys);
        sysListView.setAdapter(sysAdapter);
        sysListView.setHandler(handler);
        sysListView.setOnItemClickListener(new PageMsgItemClickListener(this));
        msgListView = (AutoLoadListView)findViewById(R.id.page_message_list_msg);
        msgListView.setAdapter(msgAdapter);
        msgListView.setHandler(handler);
        msgListView.setOnItemClickListener(new PageMsgItemClickListenerTwo(this));
        cmtListView = (AutoLoadListView)findViewById(R.id.page_message_list_comment);
        cmtListView.setAdapter(cmtAdapter);
        cmtListView.setHandler(handler);
        cmtListView.setOnItemClickListener(new PageMsgItemClickListenerThree(this));
        emptyView = (CustomEmptyLoading)findViewById(R.id.page_message_list_empty);
        emptyView.setButtonMode(1);
        emptyView.setSingleButtonText(R.string.common_refresh);
        emptyView.setSingleClickListener(new PageMsgRetryClickListener(this));
        // Each tab gets the new-message mark when its unread count is above zero, and has its icon
        // cleared otherwise.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_newmessage_tab_mark);
        if(User.getCurrentNewSystemMsgCount() > 0)
            tabWidget.setTabIcon(0, drawable);
        else
            tabWidget.clearTabIcon(0);
        if(User.getCurrentNewPrivateMsgCount() > 0)
            tabWidget.setTabIcon(1, drawable);
        else
            tabWidget.clearTabIcon(1);
        if(User.getCurrentNewCommentMsgCount() > 0)
            tabWidget.setTabIcon(2, drawable);
        else
            tabWidget.clearTabIcon(2);
        // Tab choice order: a startTab in 0..2 wins. Otherwise private is chosen if there are no
        // new system messages but new private ones. Otherwise comments are chosen if only comments
        // are new. In every other case the system tab is chosen. Example: counts of 0 system, 0
        // private and 3 comment select tab 2.
        if(startTab > -1 && startTab < 3) {
            tabWidget.selectTab(startTab);
            currentTab = startTab;
        } else
        if(User.getCurrentNewSystemMsgCount() == 0 && User.getCurrentNewPrivateMsgCount() > 0) {
            tabWidget.selectTab(1);
            currentTab = 1;
        } else
        if(User.getCurrentNewSystemMsgCount() == 0 && User.getCurrentNewPrivateMsgCount() == 0 && User.getCurrentNewCommentMsgCount() > 0) {
            tabWidget.selectTab(2);
            currentTab = 2;
        } else
        {
            tabWidget.selectTab(0);
            currentTab = 0;
        }
    }

    /**
     * A non-null list replaces the loaded comments on page 0 and is appended on later pages. The
     * list is hidden while the adapter updates and shown again only if tab 2 is current. The
     * controller's delete-allowed flag is true exactly when no comments are loaded, and showState
     * reads that flag as the empty condition for tab 2.
     */
    private void applyCmtMsgs(ArrayList arraylist)
    {
        if(arraylist != null) {
            if(cmtPage == 0)
                cmtMsgs.clear();
            cmtMsgs.addAll(arraylist);
            cmtListView.setVisibility(View.GONE);
            cmtAdapter.setItems(cmtMsgs);
            cmtAdapter.notifyDataSetChanged();
            if(currentTab == 2)
                cmtListView.setVisibility(View.VISIBLE);
            boolean flag;
            if(cmtMsgs.size() == 0)
                flag = true;
            else
                flag = false;
            listState.setDeleteAllowed(flag);
            // cmtLoading[0] becomes the second argument, so the adapter's load state follows the
            // flag last written by the cache call or the caller.
            cmtAdapter.setLoadState(false, cmtLoading[0]);
            // Only the first page resets the scroll position. Appended pages leave it where it is.
            if(cmtPage == 0)
                scrollToBottom(2);
        } else {
            // Null means failure or no data: auto-load is turned off. The empty flag is set only
            // when nothing is loaded, so a failed later page keeps the existing comments on
            // screen.
            cmtListView.setAutoLoadEnabled(false);
            cmtAdapter.setLoadingState(false);
            if(cmtMsgs.size() == 0)
                listState.setDeleteAllowed(true);
        }
    }

    /**
     * Same rules as applyCmtMsgs for private groups on tab 1. Here the controller's
     * history-allowed flag serves as the empty condition that showState reads.
     */
    private void applyMsgGroups(ArrayList arraylist)
    {
        if(arraylist != null) {
            if(msgPage == 0)
                privateMsgs.clear();
            privateMsgs.addAll(arraylist);
            msgListView.setVisibility(View.GONE);
            msgAdapter.setItems(privateMsgs);
            msgAdapter.notifyDataSetChanged();
            if(currentTab == 1)
                msgListView.setVisibility(View.VISIBLE);
            boolean flag;
            if(privateMsgs.size() == 0)
                flag = true;
            else
                flag = false;
            listState.setHistoryAllowed(flag);
            msgAdapter.setLoadState(false, msgLoading[0]);
            if(msgPage == 0)
                scrollToBottom(1);
        } else {
            msgListView.setAutoLoadEnabled(false);
            msgAdapter.setLoadingState(false);
            if(privateMsgs.size() == 0)
                listState.setHistoryAllowed(true);
        }
    }

    /**
     * Same rules as applyCmtMsgs for system messages on tab 0, with the reload-allowed flag as the
     * empty condition. A thread whose msgs is null counts as a failure.
     */
    private void applySysMsgs(MsgThread msgthread)
    {
        if(msgthread == null || msgthread.msgs == null) {
            sysListView.setAutoLoadEnabled(false);
            sysAdapter.setLoadingState(false);
            if(sysMsgs.size() == 0)
                listState.setReloadAllowed(true);
        } else {
            sysTotal = msgthread.msgGroupId;
            if(sysPage == 0)
                sysMsgs.clear();
            sysMsgs.addAll(msgthread.msgs);
            sysListView.setVisibility(View.GONE);
            // The thread's user name and icon are overwritten with the system label and a fixed
            // image URL before setGroup, so the adapter shows them for every system message.
            msgthread.userName = getString(R.string.message_system_msg);
            msgthread.userIcon = "http://img.example/images/mobile/sys_icon.jpg";
            sysAdapter.setGroup(msgthread);
            sysAdapter.setItems(sysMsgs);
            sysAdapter.notifyDataSetChanged();
            if(currentTab == 0)
                sysListView.setVisibility(View.VISIBLE);
            boolean flag;
            if(sysMsgs.size() == 0)
                flag = true;
            else
                flag = false;
            listState.setReloadAllowed(flag);
            sysAdapter.setLoadState(false, sysLoading[0]);
            if(sysPage == 0)
                scrollToBottom(0);
        }
    }

    /**
     * Must be paired with exactly one endLoading, because the progress bar hides only when the
     * counter becomes idle.
     */
    private void beginLoading()
    {
        loadingTimer.acquire();
        titleBar.showProgress();
    }

    /**
     * Builds the comment-list request. It sends the page index, a page size of 20 and a cursor. On
     * pages after the first, with items loaded, startID and timeStamp come from the last loaded
     * comment; otherwise both are 0. Example: cmtPage 2 with a last comment of id 5012 and time
     * 1400 sends startID=5012 and timeStamp=1400. Exceptions are logged and not rethrown, so the
     * progress counter stays acquired.
     */
    private String fetchCmtMsgs()
    {
        int i = 0;
        String s = "";
        beginLoading();
        showState(null, currentTab);
        try {
            int j;
            int k;
            int l = cmtMsgs.size();
            if(l > 0) {
                Comment2 comment2 = (Comment2)cmtMsgs.get(l - 1);
                if(cmtPage == 0)
                    k = 0;
                else
                    k = comment2.commentId;
                if(cmtPage == 0)
                    j = 0;
                else
                    j = comment2.commentTime;
            } else
            {
                j = 0;
                k = 0;
            }
            int page = cmtPage;
            int i1 = User.getCurrentNewCommentMsgCount();
            int ref = fromRef;
            List params = new ArrayList();
            params.add(new SortableNameValuePair("do", "getCmtMeList"));
            params.add(new SortableNameValuePair("page", String.valueOf(page)));
            params.add(new SortableNameValuePair("pageSize", String.valueOf(20)));
            params.add(new SortableNameValuePair("startID", String.valueOf(k)));
            params.add(new SortableNameValuePair("timeStamp", String.valueOf(j)));
            params.add(new SortableNameValuePair("newMsgCount", String.valueOf(i1)));
            QKApiUtil.addRefParam(params, ref);
            s = QKApiUtil.buildUrl(params);
            // The cache is consulted only for a first page with nothing shown yet, so the user
            // sees stored comments while the network request runs.
            if(cmtPage == 0 && cmtMsgs.size() == 0) {
                // show the cached first page right away
                InCommonResult result = ImageRequestManager.getInstance().getCommentList(s, true, false, cmtLoading);
                // The cache call may write cmtLoading[0]. Resetting it to false here means
                // applyCmtMsgs below passes false to setLoadState.
                cmtLoading[0] = false;
                if(result != null && result.items != null) {
                    int j1 = result.items.size();
                    // Cached comments get newFlag 0, so they are not drawn as new before the
                    // server answer arrives.
                    for(; i < j1; i++)
                        ((Comment2)result.items.get(i)).newFlag = 0;
                    applyCmtMsgs(result.items);
                    showState(null, currentTab);
                }
            }
        }
        catch(Exception exception) {
            Logger.getInstance().error(logTag, exception);
        }
        return s;
    }

    /**
     * Builds the private-group request: the page index is sent as "start", with a page size of 10
     * and the reference parameter taken from fromRef.
     */
    private String fetchMsgGroups()
    {
        beginLoading();
        showState(null, currentTab);
        String s = "";
        try {
            int i = msgPage;
            int j = fromRef;
            List arraylist = new ArrayList();
            arraylist.add(new SortableNameValuePair("do", "getMsgGroupList"));
            arraylist.add(new SortableNameValuePair("start", String.valueOf(i)));
            arraylist.add(new SortableNameValuePair("pageSize", String.valueOf(10)));
            QKApiUtil.addRefParam(arraylist, j);
            s = QKApiUtil.buildUrl(arraylist);
            if(msgPage == 0 && privateMsgs.size() == 0) {
                // show the cached first page right away
                InCommonResult result = ImageRequestManager.getInstance().getMsgGroupList(s, true, false, msgLoading);
                // Like fetchCmtMsgs, this resets the flag written by the cache call before
                // applyMsgGroups reads it.
                msgLoading[0] = false;
                if(result != null && result.items != null) {
                    applyMsgGroups(result.items);
                    showState(null, currentTab);
                }
            }
        }
        catch(Exception exception) {
            Logger.getInstance().error(logTag, exception);
        }
        return s;
    }

    /**
     * Builds the system-message request with the page index as "start", a page size of 10 and the
     * current unread system count as newMsgCount.
     */
    private String fetchSysMsgs()
    {
        String s = "";
        beginLoading();
        showState(null, currentTab);
        try {
            int i = sysPage;
            int j = User.getCurrentNewSystemMsgCount();
            int k = fromRef;
            List arraylist = new ArrayList();
            arraylist.add(new SortableNameValuePair("do", "getSysMsg"));
            arraylist.add(new SortableNameValuePair("start", String.valueOf(i)));
            arraylist.add(new SortableNameValuePair("pageSize", String.valueOf(10)));
            arraylist.add(new SortableNameValuePair("newMsgCount", String.valueOf(j)));
            QKApiUtil.addRefParam(arraylist, k);
            s = QKApiUtil.buildUrl(arraylist);
            if(sysPage == 0 && sysMsgs.size() == 0) {
                // show the cached first page right away
                MessageListResult result = ImageRequestManager.getInstance().getMsgThread(s, true, sysLoading);
                sysLoading[0] = false;
                if(result != null && result.thread != null && result.thread.msgs != null) {
                    int size = result.thread.msgs.size();
                    // Cached system messages are marked as not new before they are applied.
                    for(int l = 0; l < size; l++)
                        ((Message2)result.thread.msgs.get(l)).isNew = false;

                    applySysMsgs(result.thread);
                    showState(null, currentTab);
                }
            }
        }
        catch(Exception exception) {
            Logger.getInstance().error(logTag, exception);
        }
        return s;
    }

    private void refreshCurrentList()
    {
        // positions 0..7 of the current list
        ArrayList arraylist = new ArrayList();
        for(int i = 0; i < 8; i++)
            arraylist.add(Integer.valueOf(i));

        // Only the current tab's adapter receives the position list and is redrawn. The other two
        // adapters keep their previous ids.
        switch(currentTab) {
            default:
                break;
            case 0:
                sysAdapter.setLoadedIds(arraylist);
                sysAdapter.notifyDataSetChanged();
                break;
            case 1:
                msgAdapter.setLoadedIds(arraylist);
                msgAdapter.notifyDataSetChanged();
                break;
            case 2:
                cmtAdapter.setLoadedIds(arraylist);
                cmtAdapter.notifyDataSetChanged();
                break;
        }
    }

    // toggling stackFromBottom moves the list back to its first item
    private void scrollToBottom(int i)
    {
        // i is a tab index. Values outside 0..2 do nothing. The "back to top" menu item calls this
        // method with currentTab.
        switch(i) {
            default:
                break;
            case 0:
                if(!sysListView.isStackFromBottom())
                    sysListView.setStackFromBottom(true);
                sysListView.setStackFromBottom(false);
                break;
            case 1:
                if(!msgListView.isStackFromBottom())
                    msgListView.setStackFromBottom(true);
                msgListView.setStackFromBottom(false);
                break;
            case 2:
                if(!cmtListView.isStackFromBottom())
                    cmtListView.setStackFromBottom(true);
                cmtListView.setStackFromBottom(false);
                break;
        }
    }

    /**
     * s is an error text or null, and i is a tab index. Each tab pairs an empty flag with a
     * loading flag: tab 0 uses reload-allowed with history-loading, tab 1 uses history-allowed
     * with list-loading, and tab 2 uses delete-allowed with older-loading. An empty tab hides its
     * list and shows state 4 while loading, otherwise state 5 with the error or the default hint.
     * A non-empty tab shows its list and puts any error in a toast.
     */
    private void showState(String s, int i)
    {
        // The empty view is reset to state 3 first, so a tab with items never keeps the state left
        // by another tab.
        emptyView.setLoadState(3);
        switch(i) {
            default:
                break;
            case 0:
                if(listState.getReloadAllowed()) {
                    sysListView.setVisibility(View.GONE);
                    if(listState.getHistoryLoading()) {
                        emptyView.setLoadState(4);
                    } else
                    if(s == null) {
                        emptyView.setLoadState(5);
                        emptyView.setHintTextResource(R.string.message_msg_detail_empty_hint);
                    } else {
                        emptyView.setLoadState(5);
                        emptyView.setHintText(s);
                    }
                } else {
                    sysListView.setVisibility(View.VISIBLE);
                    if(s != null)
                        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if(listState.getHistoryAllowed()) {
                    msgListView.setVisibility(View.GONE);
                    if(listState.getListLoading()) {
                        emptyView.setLoadState(4);
                    } else
                    if(s == null) {
                        emptyView.setLoadState(5);
                        emptyView.setHintTextResource(R.string.message_msg_detail_empty_hint);
                    } else {
                        emptyView.setLoadState(5);
                        emptyView.setHintText(s);
                    }
                } else {
                    msgListView.setVisibility(View.VISIBLE);
                    if(s != null)
                        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if(listState.getDeleteAllowed()) {
                    cmtListView.setVisibility(View.GONE);
                    if(listState.getOlderLoading()) {
                        emptyView.setLoadState(4);
                    } else
                    if(s == null) {
                        emptyView.setLoadState(5);
                        emptyView.setHintTextResource(R.string.message_cmt_detail_empty_hint);
                    } else {
                        emptyView.setLoadState(5);
                        emptyView.setHintText(s);
                    }
                } else {
                    cmtListView.setVisibility(View.VISIBLE);
                    if(s != null)
                        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Shows only the current tab's list. An empty list gets its page counter reset to 0 and
     * message 1 posted to the handler. A list with items only has its state redrawn, so switching
     * back to a loaded tab does not fetch again.
     */
    private void showTab()
    {
        switch(currentTab) {
            default:
                break;
            case 0:
                trackEvent("Button", "Show", "Msg_sys", 0);
                sysListView.setVisibility(View.VISIBLE);
                msgListView.setVisibility(View.GONE);
                cmtListView.setVisibility(View.GONE);
                if(sysMsgs.size() == 0) {
                    sysPage = 0;
                    handler.sendEmptyMessage(1);
                } else
                {
                    showState(null, currentTab);
                }
                break;
            case 1:
                trackEvent("Button", "Show", "Msg_private", 0);
                sysListView.setVisibility(View.GONE);
                msgListView.setVisibility(View.VISIBLE);
                cmtListView.setVisibility(View.GONE);
                if(privateMsgs.size() == 0) {
                    msgPage = 0;
                    handler.sendEmptyMessage(1);
                } else
                {
                    showState(null, currentTab);
                }
                break;
            case 2:
                trackEvent("Button", "Show", "Msg_cmt", 0);
                sysListView.setVisibility(View.GONE);
                msgListView.setVisibility(View.GONE);
                cmtListView.setVisibility(View.VISIBLE);
                if(cmtMsgs.size() == 0) {
                    cmtPage = 0;
                    handler.sendEmptyMessage(1);
                } else
                {
                    showState(null, currentTab);
                }
                break;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs showTab on every resume, so a tab that is still empty is fetched again when the
        // activity returns to the foreground.
        showTab();
    }

    /**
     * Releases one acquire from beginLoading. Overlapping loads keep the progress bar visible
     * until the last one finishes.
     */
    private void endLoading()
    {
        loadingTimer.release();
        if(loadingTimer.isIdle())
            titleBar.hideProgress();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Only the in-memory private count is zeroed here; the stored preference is not changed.
        User.updateNewPrivateMsgCount(0);
        // All five controller tasks are cancelled before the adapters are released below.
        if(listState != null) {
            listState.cancelHistory();
            listState.cancelListLoad();
            listState.cancelOlderLoad();
            listState.cancelDeleteGroup();
            listState.cancelDeleteMessage();
        }
        tabWidget.setTabListener((TabSelectionListener) null);
        sysAdapter.clearCache();
        sysAdapter.setActivity((Activity) null);
        // After the adapters are set to null, the load-cancel helpers above skip them because they
        // test for null.
        sysAdapter = null;
        msgAdapter.clearCache();
        msgAdapter.setActivity((Activity) null);
        msgAdapter = null;
        cmtAdapter.clearCache();
        cmtAdapter.setActivity((Activity) null);
        cmtAdapter = null;
        if(emptyView != null)
            emptyView.release();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Adds item id 3 in group 0 with order 1. onOptionsItemSelected maps that id to
        // scrollToBottom.
        menu.add(0, 3, 1, R.string.common_back_top).setIcon(R.drawable.ic_menu_back);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        switch(menuitem.getItemId()) {
            case 3:
                scrollToBottom(currentTab);
                break;
        }
        return super.onOptionsItemSelected(menuitem);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // The main activity is started, and the key event still goes on to super.
        if(i == KeyEvent.KEYCODE_BACK && fromRef == 1 && !mainTabCreated)
            ScreenUtil.startMainActivity((Context) this);
        return super.onKeyDown(i, keyevent);
    }

    /**
     * Set in the static block to the simple class name and used as the tag for logged fetch
     * errors.
     */
    private static final String logTag;
    private SharedPreferences preferences;
    private CustomTitleBarWidget titleBar;
    private CustomTabWidget tabWidget;
    private AutoLoadListView sysListView;
    private AutoLoadListView msgListView;
    private AutoLoadListView cmtListView;
    private CustomEmptyLoading emptyView;
    /**
     * Backing list for the system tab. The adapter is given this same list through setItems after
     * each change.
     */
    private ArrayList sysMsgs;
    private ArrayList privateMsgs;
    private ArrayList cmtMsgs;
    private MessageListAdapter sysAdapter;
    private MessageGroupListAdapter msgAdapter;
    private CommentListAdapter cmtAdapter;
    /**
     * Next system page to request. It is incremented after each successful load and reset to 0
     * when the tab is shown while empty.
     */
    private int sysPage;
    private int msgPage;
    /**
     * Written only by setDeleteTargetId and read only by getDeleteTargetId.
     */
    private int msgTotal;
    private int cmtPage;
    private int currentTab;
    /**
     * Set once the system badge and stored count are cleared, so later pages do not clear them
     * again. The private and comment flags below work the same way.
     */
    private boolean sysMarked;
    private boolean privateMarked;
    private boolean cmtMarked;
    private boolean sysHasMore;
    private boolean msgHasMore;
    /**
     * One-element flag arrays written by the cache calls and read to set auto-load and the adapter
     * load state.
     */
    private boolean sysLoading[];
    private boolean msgLoading[];
    private boolean cmtLoading[];
    /**
     * Counts outstanding loads. The title-bar progress shows while the count is above zero.
     */
    private RefCounter loadingTimer;
    /**
     * Holds the per-tab loading and empty flags read by showState, and cancels the pending tasks.
     */
    private PageMsgTaskController listState;
    private CallbackHandler handler;
    /**
     * Tab requested by the intent, with -1 when none was given. Only values 0..2 are honoured in
     * onCreate.
     */
    private int startTab;
    /**
     * Added to every request through addRefParam. When it equals 1 and the main tab was not
     * created, the title bar and back key behave differently.
     */
    private int fromRef;
    private boolean mainTabCreated;
    /**
     * Id of the group removed by handleGroupDeleteResult on success.
     */
    private int deleteId;
    /**
     * Group id of the last applied system thread.
     */
    private int sysTotal;

    static 
    {
        logTag = PageMSG.class.getSimpleName();
    }
}
