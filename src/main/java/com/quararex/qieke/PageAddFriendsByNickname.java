/*
 * Activity screen that searches users by nickname and lets the user send friend requests or answer
 * them from the result list. startSearch validates the text, disables input and posts message 8 to
 * handler; buildSearchUrl takes a progress count and builds the query; onSearchResult re-enables
 * input, releases the count and fills the list through showResults and updateEmptyState. The
 * public static methods taking the page let code holding it, such as the listener objects built
 * with this in onCreate, read fields and report task results. Each startLoading must be matched by
 * one stopLoading, because the title-bar progress hides only when the counter is idle.
 * Friend-state changes collected by two listeners registered for intent actions are applied to the
 * list in onResume.
 */
package com.quararex.qieke;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.qieke.widget.AutoLoadListView;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AddFriendsByNicknameAdapter;
import unnamed.CallbackHandler;
import unnamed.ApiResult;
import unnamed.ProfileListener;
import unnamed.QKApiUtil;
import unnamed.RefCounter;
import unnamed.AlertDialogHelper;
import unnamed.ErrorHandler;
import unnamed.ScreenUtil;
import unnamed.NicknameSearchClickListener;
import unnamed.NicknameTextWatcher;
import unnamed.NicknameEditorActionListener;
import unnamed.NicknameItemClickListener;
import unnamed.NicknameMessageHandler;
import unnamed.NicknameTaskManager;
import unnamed.SortableNameValuePair;
import unnamed.UserIdListener;
import unnamed.UserInfo;
import unnamed.InCommonResult;

public class PageAddFriendsByNickname extends QKCommonActivity {
    /**
     * Simple class name, exposed through getClassName.
     */
    private static final String className = PageAddFriendsByNickname.class.getSimpleName();

    private RefCounter progressHelper;
    private AutoLoadListView listView;
    private CustomTitleBarWidget titleBar;
    private Button searchButton;
    private EditText nicknameInput;
    /**
     * Raw list of UserInfo entries shown by the adapter, cast at every read; showResults replaces
     * its contents and the result callbacks change entries in place.
     */
    private ArrayList friends;
    private AddFriendsByNicknameAdapter adapter;
    private CustomEmptyLoading emptyLoading;
    /**
     * Tracks the nickname search, send request and reply tasks, plus the enabled flag that decides
     * whether updateEmptyState shows anything.
     */
    private NicknameTaskManager statusView;
    private UserIdListener friendsRequestReceiver;
    private ProfileListener addFriendsReceiver;
    /**
     * A one-element array instead of a plain boolean, so that getLoadingFlags hands out a
     * reference through which other code can read and change the flag the page uses.
     * onSearchResult clears it before passing it to setAutoLoadEnabled, so auto-loading is off
     * after each search.
     */
    private boolean[] loadingFlags;
    private CallbackHandler handler;
    private TextView instructions;
    private MyProgressDialog progressDialog;

    public PageAddFriendsByNickname() {
        loadingFlags = new boolean[1];
        loadingFlags[0] = false;
    }

    public static EditText getNicknameInput(PageAddFriendsByNickname page) {
        return page.nicknameInput;
    }

    public static MyProgressDialog setProgressDialog(PageAddFriendsByNickname page, MyProgressDialog dialog) {
        page.progressDialog = dialog;
        return dialog;
    }

    public static String getClassName() {
        return className;
    }

    // Handles the result of sending a friend request to the given user.
    public static void onSendRequestResult(PageAddFriendsByNickname page, ApiResult result, Exception error, int userId) {
        // The running flag and the progress count are released before the result is examined, so
        // both happen on success, failure and early return alike. On success the first list entry
        // with a matching userId gets friendState 3. A non-success response with a code is either
        // handled by handleResponse, which ends the method when it returns true, or becomes a
        // QKException carrying the server message; that error, or the one passed in, is then
        // shown.
        page.statusView.setSendRequestRunning(false);
        page.stopLoading();
        if (result != null && result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(page);
            if (result.success) {
                Toast.makeText(page, R.string.me_send_request_success, Toast.LENGTH_SHORT).show();
                // index stays -1 when no listed user matches, such as after showResults has
                // replaced the list, and the list is then left untouched.
                int index = -1;
                for (int i = 0, size = page.friends.size(); i < size; i++) {
                    UserInfo info = (UserInfo) page.friends.get(i);
                    if (info != null && info.userId == userId) {
                        info.friendState = 3;
                        page.friends.set(i, info);
                        index = i;
                        break;
                    }
                }
                if (index > -1) {
                    // The list is hidden while the adapter takes the updated items and shown again
                    // afterwards; onReplyResult and showResults use the same pattern.
                    page.listView.setVisibility(View.GONE);
                    page.adapter.setItems(page.friends);
                    page.adapter.notifyDataSetChanged();
                    page.listView.setVisibility(View.VISIBLE);
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    if (result.response.handleResponse(page, result.response)) {
                        return;
                    }
                } else {
                    error = new QKException(result.response.getMessage());
                }
            }
        }
        if (error != null) {
            ErrorHandler.showError(page, error);
        }
    }

    // Handles the result of accepting (reply 1) or denying a friend request of the given user.
    public static void onReplyResult(PageAddFriendsByNickname page, ApiResult result, Exception error, int userId, int reply) {
        // Same flow as onSendRequestResult. Only the toast depends on reply, where 1 selects the
        // accept message and any other value the deny message; both outcomes set the matching
        // user's friendState to 2.
        page.statusView.setReplyRunning(false);
        page.stopLoading();
        if (result != null && result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(page);
            if (result.success) {
                if (reply == 1) {
                    Toast.makeText(page, R.string.me_friends_request_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(page, R.string.me_friends_request_deny_success, Toast.LENGTH_SHORT).show();
                }
                int index = -1;
                for (int i = 0, size = page.friends.size(); i < size; i++) {
                    UserInfo info = (UserInfo) page.friends.get(i);
                    if (info != null && info.userId == userId) {
                        info.friendState = 2;
                        page.friends.set(i, info);
                        index = i;
                        break;
                    }
                }
                if (index > -1) {
                    page.listView.setVisibility(View.GONE);
                    page.adapter.setItems(page.friends);
                    page.adapter.notifyDataSetChanged();
                    page.listView.setVisibility(View.VISIBLE);
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    if (result.response.handleResponse(page, result.response)) {
                        return;
                    }
                } else {
                    error = new QKException(result.response.getMessage());
                }
            }
        }
        if (error != null) {
            ErrorHandler.showError(page, error);
        }
    }

    // Handles the result of the nickname search.
    public static void onSearchResult(PageAddFriendsByNickname page, InCommonResult result, Exception error) {
        // Re-enables the input and search button that startSearch disabled, and releases the
        // progress count taken in buildSearchUrl.
        page.loadingFlags[0] = false;
        page.statusView.setNicknameRunning(false);
        page.nicknameInput.setEnabled(true);
        page.searchButton.setEnabled(true);
        page.stopLoading();
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(page);
            // Items are shown only for an OK response with code 100 and a non-null item list; code
            // 100 with null items leaves the current friends untouched. Other codes empty the list
            // through showResults(null), except when handleResponse returns true, where only the
            // empty view is refreshed before returning.
            if (result.response.isCode100()) {
                if (result.items != null) {
                    page.listView.setAutoLoadEnabled(page.loadingFlags[0]);
                    page.showResults(result.items);
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    if (result.response.handleResponse(page, result.response)) {
                        page.updateEmptyState(null);
                        return;
                    }
                } else {
                    error = new QKException(result.response.getMessage());
                }
                page.showResults(null);
            }
        } else {
            page.showResults(null);
        }
        // The error text, if any, becomes the empty-view hint; with no error, updateEmptyState
        // falls back to the no-match text when the status view is enabled.
        page.updateEmptyState(error != null ? ErrorHandler.getErrorMessage(page, error) : null);
        // Every search ends by passing ids 0 through 7 to the adapter, whatever the outcome.
        ArrayList positions = new ArrayList();
        for (int i = 0; i < 8; i++) {
            positions.add(Integer.valueOf(i));
        }
        page.adapter.setLoadedIds(positions);
        page.adapter.notifyDataSetChanged();
    }

    // Validates the nickname and starts the search.
    public static void startSearch(PageAddFriendsByNickname page, String nickname) {
        // Checks run in order and only the first failure is reported. The length limit of 14 is
        // measured with ScreenUtil.getByteLength, not String.length.
        if (TextUtils.isEmpty(nickname)) {
            new AlertDialogHelper(page, R.string.common_hint, R.string.addfriends_bynickname_nickname_required, false).show2();
        } else if (!ScreenUtil.isAlphanumericOrChinese(nickname)) {
            new AlertDialogHelper(page, R.string.common_hint, R.string.addfriends_bynickname_nickname_invalid, false).show2();
        } else if (ScreenUtil.getByteLength(nickname) > 14) {
            new AlertDialogHelper(page, R.string.common_hint, R.string.addfriends_bynickname_nickname_wrong_length, false).show2();
        } else {
            ((InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(page.nicknameInput.getWindowToken(), 0);
            // Hides the soft keyboard, then keeps input and the search button disabled until
            // onSearchResult or resetSearch re-enables them; message 8 goes to handler, which
            // wraps the NicknameMessageHandler built in onCreate.
            page.nicknameInput.setEnabled(false);
            page.searchButton.setEnabled(false);
            page.handler.sendEmptyMessage(8);
        }
    }

    public static Button getSearchButton(PageAddFriendsByNickname page) {
        return page.searchButton;
    }

    public static NicknameTaskManager getTaskManager(PageAddFriendsByNickname page) {
        return page.statusView;
    }

    public static void showLoading(PageAddFriendsByNickname page) {
        page.startLoading();
    }

    public static MyProgressDialog getProgressDialog(PageAddFriendsByNickname page) {
        return page.progressDialog;
    }

    /**
     * Ends a send request without a result: clears the running flag and releases one progress
     * count, as the start of onSendRequestResult does.
     */
    public static void finishSendRequest(PageAddFriendsByNickname page) {
        page.statusView.setSendRequestRunning(false);
        page.stopLoading();
    }

    /**
     * Reply counterpart of finishSendRequest.
     */
    public static void finishReply(PageAddFriendsByNickname page) {
        page.statusView.setReplyRunning(false);
        page.stopLoading();
    }

    // Builds the request URL for searching users by the entered nickname.
    public static String buildSearchUrl(PageAddFriendsByNickname page) {
        // Takes a progress count that has to be released later, through onSearchResult or
        // resetSearch.
        page.startLoading();
        String keyword = page.nicknameInput.getText().toString();
        List params = new ArrayList();
        // Asks for the first page only: start 0 and a page size of 50, so each search requests at
        // most 50 matches.
        params.add(new SortableNameValuePair("do", "findUser"));
        params.add(new SortableNameValuePair("wd", keyword));
        params.add(new SortableNameValuePair("start", "0"));
        params.add(new SortableNameValuePair("pageSize", "50"));
        String url = QKApiUtil.buildUrl(params);
        // Refreshes the empty view for the new request before the URL is returned.
        page.updateEmptyState(null);
        return url;
    }

    public static boolean[] getLoadingFlags(PageAddFriendsByNickname page) {
        return page.loadingFlags;
    }

    /**
     * Undoes what a search started: re-enables input, turns off the adapter loading state, clears
     * the running flag, refreshes the empty view and releases one progress count.
     */
    public static void resetSearch(PageAddFriendsByNickname page) {
        page.nicknameInput.setEnabled(true);
        page.searchButton.setEnabled(true);
        if (page.adapter != null) {
            page.adapter.setLoadingState(false);
        }
        page.statusView.setNicknameRunning(false);
        page.updateEmptyState(null);
        page.stopLoading();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.page_addfriendsbynickname_layout);

        // progressHelper must exist before any startLoading call, and handler before the adapter
        // and list view, which both receive it.
        progressHelper = new RefCounter();
        handler = new CallbackHandler(new NicknameMessageHandler(this));
        statusView = new NicknameTaskManager();

        listView = (AutoLoadListView) findViewById(R.id.page_addfriends_nickname_layout_listview);
        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_addfriends_nickname_titlebar);
        titleBar.attach(this);

        searchButton = (Button) findViewById(R.id.page_addfriends_nickname_btn_search);
        searchButton.setOnClickListener(new NicknameSearchClickListener(this));
        // Starts disabled; onSearchResult and resetSearch enable it, as may the listeners built
        // here.
        searchButton.setEnabled(false);

        nicknameInput = (EditText) findViewById(R.id.page_addfriends_nickname_et_input);
        nicknameInput.addTextChangedListener(new NicknameTextWatcher(this));
        nicknameInput.setOnEditorActionListener(new NicknameEditorActionListener(this));

        friends = new ArrayList();
        adapter = new AddFriendsByNicknameAdapter(this, handler, false);

        listView.setAdapter(adapter);
        listView.setHandler(handler);
        listView.setOnItemClickListener(new NicknameItemClickListener(this));

        instructions = ((TextView) findViewById(R.id.page_addfriends_nickname_instructions));
        instructions.setText(R.string.addfriends_bynickname_hint);
        nicknameInput.setHint(R.string.addfriends_bynickname_input_hint);

        emptyLoading = (CustomEmptyLoading) findViewById(R.id.page_addfriends_nickname_empty_loading_view);
        emptyLoading.setButtonMode(0);

        // Initializes friend request receiver.
        friendsRequestReceiver = new UserIdListener();
        // Both listeners stay registered for the activity's whole life and are unregistered in
        // onDestroy; what they collect is applied in onResume.
        friendsRequestReceiver.register(this, "com.quararex.qieke.intent.action.friends_request");

        addFriendsReceiver = new ProfileListener();
        addFriendsReceiver.register(this, "com.quararex.qieke.intent.action.add_friends_request");
    }

    protected void onResume() {
        super.onResume();
        // Runs only when at least one listener reports a change, and users are updated only while
        // pending is non-null. A pending value of 1 gives friendState 2 and any key in accepted
        // gives 3; when both match, the later check wins, so pending {7:1} with 7 also in accepted
        // leaves user 7 at state 3.
        if (friendsRequestReceiver.isChanged() || addFriendsReceiver.isChanged()) {
            boolean changed = false;
            HashMap pending = friendsRequestReceiver.getValues();
            HashMap accepted = addFriendsReceiver.getValues();

            // Updates the friend states of the listed users.
            if (pending != null) {
                for (int i = 0, size = friends.size(); i < size; i++) {
                    UserInfo info = (UserInfo) friends.get(i);
                    if (info != null) {
                        if (pending.containsKey(info.userId) && ((Integer) pending.get(info.userId)).intValue() == 1) {
                            // The friend request from this user was accepted.
                            ((UserInfo) friends.get(i)).friendState = 2;
                            changed = true;
                        }

                        if (accepted.containsKey(info.userId)) {
                            // A friend request was sent to this user.
                            ((UserInfo) friends.get(i)).friendState = 3;
                            changed = true;
                        }
                    }
                }
            }

            if (changed) adapter.notifyDataSetChanged();

            // Both listeners are reset whether or not any listed user matched.
            friendsRequestReceiver.reset();
            addFriendsReceiver.reset();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops all three tasks the status view tracks before the listeners and adapter are
        // released.
        if (statusView != null) {
            statusView.cancelNicknameSearch();
            statusView.cancelSendRequest();
            statusView.cancelReply();
        }

        friendsRequestReceiver.unregister();
        addFriendsReceiver.unregister();

        // The adapter's activity reference is cleared and the field nulled; of the methods here,
        // only resetSearch checks adapter for null.
        adapter.clearCache();
        adapter.setActivity(null);
        adapter = null;

        listView.setAdapter(null);

        if (emptyLoading != null) emptyLoading.release();
    }

    // Shows the search results.
    private void showResults(ArrayList items) {
        // friends is cleared on every call, so null or empty items leave it empty; in that branch
        // the adapter is not handed the list, only its loading state is turned off, and the status
        // view is enabled so updateEmptyState can show the hint.
        friends.clear();

        if (items != null && items.size() > 0) {
            friends.addAll(items);

            listView.setVisibility(View.GONE);

            adapter.setItems(friends);
            adapter.notifyDataSetChanged();

            listView.setVisibility(View.VISIBLE);

            // Disabling the status view keeps updateEmptyState from showing loading or a hint over
            // a non-empty list.
            statusView.setEnabled(false);

            // Setting stack-from-bottom to true and then back to false leaves the list stacking
            // from the top.
            if (!listView.isStackFromBottom()) listView.setStackFromBottom(true);
            listView.setStackFromBottom(false);

            // loadingFlags[0] is already false when this runs from onSearchResult.
            adapter.setLoadState(false, loadingFlags[0]);
        } else {
            adapter.setLoadingState(false);
            if (friends.size() == 0) statusView.setEnabled(true);
        }
    }

    // Load states: 3 hides the view, 4 shows loading, 5 shows a hint.
    private void updateEmptyState(String hint) {
        // State 3 is set first, so the view stays hidden unless the status view is enabled; when
        // enabled it shows loading while the nickname search runs, otherwise a hint: the given
        // text, or the no-match resource when hint is null.
        emptyLoading.setLoadState(3);

        // Here we check whether the status is enabled.
        if (statusView.isEnabled()) {
            if (statusView.isNicknameRunning()) {
                emptyLoading.setLoadState(4);
            } else {
                if (hint == null) {
                    emptyLoading.setLoadState(5);
                    emptyLoading.setHintTextResource(R.string.addfriends_bynickname_no_match);
                } else {
                    emptyLoading.setLoadState(5);
                    emptyLoading.setHintText(hint);
                }
            }
        }
    }

    /**
     * Increases the loading count and shows the progress bar.
     */
    private void startLoading() {
        progressHelper.acquire();
        titleBar.showProgress();
    }

    /**
     * Decreases the loading count. When no loading remains, we will
     * hide the progress bar.
     */
    private void stopLoading() {
        // Example: a search and a send request running together give a count of 2; the first
        // stopLoading keeps the progress shown, the second hides it.
        progressHelper.release();
        if (progressHelper.isIdle()) {
            titleBar.hideProgress();
        }
    }
}
