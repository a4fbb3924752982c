/*
 * Shows the user's friend counts per channel as a list of rows and refreshes them from the server.
 * onCreate builds the views and binds each row from friendData. onResume and the refresh menu item
 * post message 1 to a CallbackHandler. The static methods let outside code start a load
 * (getChannelKey runs refreshChannels and returns the request URL) and hand back its outcome
 * (onReceiveCountResult or onCountTaskCancelled). loader pairs each acquire in refreshChannels
 * with the release in updateTitleBar, and updateTitleBar hides the title-bar progress only once
 * loader reports idle.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import unnamed.CallbackHandler;
import unnamed.ChannelResult;
import unnamed.ErrorHandler;
import unnamed.FriendChannelClickListener;
import unnamed.FriendChannelHandler;
import unnamed.FriendCountHolder;
import unnamed.ImageRequestManager;
import unnamed.Logger;
import unnamed.QKApiUtil;
import unnamed.RefCounter;

public class PageFriendChannel 
    extends QKCommonActivity
{
    @SuppressWarnings("unused")
    private static final String TAG = PageFriendChannel.class.getSimpleName();
    
    private CustomTitleBarWidget titleBar;
    
    /**
     * Acquired once per refresh in refreshChannels and released in updateTitleBar; the progress
     * spinner follows its idle state.
     */
    private RefCounter loader;
    private CallbackHandler handler;
    
    /**
     * Holds the counts plus the loaded and running flags. It is read by bindChannel and
     * onPrepareOptionsMenu and exposed through getCountHolder.
     */
    private FriendCountHolder friendData;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.handler = new CallbackHandler(new FriendChannelHandler(this));
        // This must be assigned before bindChannelViews runs below, because bindChannel does
        // nothing while friendData is null.
        this.friendData = new FriendCountHolder();
        this.loader = new RefCounter();
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.page_friend_channel);
        
        this.titleBar = (CustomTitleBarWidget) 
                findViewById(R.id.page_friend_channel_titlebar);
        this.titleBar.attach(this);
        
        // With getCounts() still null at this point, only the all-friends row becomes visible, and
        // it shows no number.
        bindChannelViews();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (this.friendData != null) {
            this.friendData.stopLoading();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        
        // A load is posted on every resume until a successful result has set loaded; after that,
        // refreshing happens only from the menu.
        if (!this.friendData.isLoaded()) {
            this.handler.sendEmptyMessage(1);
        }
    }
    
    /**
     * Each row is bound with its own channel code. The code picks the icon, label and count field
     * in bindChannel and is passed on to the row's click listener. This method runs again after
     * every successful count update.
     */
    private void bindChannelViews() {
        View allFriendView, phoneFriendView, tencentFriendView, sinaFriendView, renrenFriendView, kaixinFriendView, doubanFriendView;
        
        allFriendView = findViewById(R.id.item_friend_all);
        bindChannel(allFriendView, 0);
        
        phoneFriendView = findViewById(R.id.item_friend_phone);
        bindChannel(phoneFriendView, 512);
        
        tencentFriendView = findViewById(R.id.item_friend_tencent);
        bindChannel(tencentFriendView, 256);
        
        sinaFriendView = findViewById(R.id.item_friend_sina);
        bindChannel(sinaFriendView, 1);
        
        renrenFriendView = findViewById(R.id.item_friend_renren);
        bindChannel(renrenFriendView, 4);
        
        kaixinFriendView = findViewById(R.id.item_friend_kaixin001);
        bindChannel(kaixinFriendView, 2);
        
        doubanFriendView = findViewById(R.id.item_friend_douban);
        bindChannel(doubanFriendView, 8);
    }
    
    /**
     * Every call first hides the row and its count and then re-shows them per channel, so
     * rebinding after new counts always starts from a hidden state. The label is the channel
     * string followed by common_friend. An unknown code keeps just common_friend and leaves the
     * row hidden.
     */
    private void bindChannel(final View view, final int channel) {
        if (this.friendData != null) {
            String text;
            ImageView iconView = (ImageView) view.findViewById(R.id.iv_channel_logo);
            TextView nameView = (TextView) view.findViewById(R.id.tv_channel_name);
            text = getString(R.string.common_friend);
            TextView countView = (TextView) view.findViewById(R.id.tv_channel_count);
            countView.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            
            switch (channel) {
            case 0:
                iconView.setImageResource(R.drawable.ic_all_friend);
                text = getString(R.string.friend_channel_all) + text;
                // The all-friends row is always visible, and its count appears only once counts
                // exist.
                view.setVisibility(View.VISIBLE);
                if (this.friendData.getCounts() != null) {
                    countView.setText(String.valueOf(this.friendData.getCounts().allCount));
                    countView.setVisibility(View.VISIBLE);
                }
                break;
            case 512:
                iconView.setImageResource(R.drawable.ic_phone_friend);
                text = getString(R.string.friend_channel_phone) + text;
                // For the other channels the row is shown only when that channel's count is above
                // zero; for example, a phoneCount of 0 keeps the phone row hidden. Their count
                // view keeps the GONE set above.
                if (this.friendData.getCounts() != null) {
                    countView.setText(String.valueOf(this.friendData.getCounts().phoneCount));
                    if (this.friendData.getCounts().phoneCount > 0) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1:
                iconView.setImageResource(R.drawable.ic_sina_friend);
                text = getString(R.string.friend_channel_sina) + text;
                if (this.friendData.getCounts() != null) {
                    countView.setText(String.valueOf(this.friendData.getCounts().sinaCount));
                    if (this.friendData.getCounts().sinaCount > 0) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 256:
                iconView.setImageResource(R.drawable.ic_tencent_friend);
                text = getString(R.string.friend_channel_tencent) + text;
                if (this.friendData.getCounts() != null) {
                    countView.setText(String.valueOf(this.friendData.getCounts().qqCount));
                    if (this.friendData.getCounts().qqCount > 0) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2:
                iconView.setImageResource(R.drawable.ic_kaixin_friend);
                text = getString(R.string.friend_channel_kaixin) + text;
                if (this.friendData.getCounts() != null) {
                    countView.setText(String.valueOf(this.friendData.getCounts().kaixin001Count));
                    if (this.friendData.getCounts().kaixin001Count > 0) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 4:
                iconView.setImageResource(R.drawable.ic_renren_friend);
                text = getString(R.string.friend_channel_renren) + text;
                if (this.friendData.getCounts() != null) {
                    countView.setText(String.valueOf(this.friendData.getCounts().renrenCount));
                    if (this.friendData.getCounts().renrenCount > 0) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 8:
                iconView.setImageResource(R.drawable.ic_douban_friend);
                text = getString(R.string.friend_channel_douban) + text;
                if (this.friendData.getCounts() != null) {
                    countView.setText(String.valueOf(this.friendData.getCounts().doubanCount));
                    if (this.friendData.getCounts().doubanCount > 0) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
            }
            
            nameView.setText(text);
            // Each rebind installs a new listener that replaces the previous one and carries the
            // current label.
            view.setOnClickListener(new FriendChannelClickListener(this, channel, text));
        }
    }
    
    public static FriendCountHolder getCountHolder(PageFriendChannel page) {
        return page.friendData;
    }

    /**
     * Handles the outcome of a count request. On success (isOk, code 100 and data present) it
     * marks friendData loaded, stores the counts and rebinds every row. A special code that
     * handleResponse accepts ends quietly. Any other response code becomes a QKException shown
     * through ErrorHandler, as does an incoming e. Every path clears running and calls
     * updateTitleBar exactly once, which keeps the loader's acquire and release balanced.
     */
    public static void onReceiveCountResult(PageFriendChannel page,
            ChannelResult result, Exception e) {
        // A null result or a null response skips straight to the shared ending, carrying the
        // incoming e.
        if (result != null && result.response != null) {
            if (result.response.isOk()) {
                result.response.saveAutoLogin(page);
                
                // Code 100 with null data changes no counts but still ends through the shared path
                // below.
                if (result.response.isCode100()) {
                    if (result.data != null) {
                        page.friendData.setLoaded(true);
                        page.friendData.setCounts(result.data);
                        page.bindChannelViews();
                    }
                } else if (result.response.hasResponseCode()) {
                    if (result.response.isSpecialCode()) {
                        // When handleResponse returns true the method returns here, after clearing
                        // loading and decrementing the loader.
                        if (result.response.handleResponse(page, result.response)) {
                            page.friendData.setRunning(false);
                            page.updateTitleBar();
                            return;
                        }
                    } else {
                        // This overwrites the incoming e, so the server's message is the one that
                        // gets shown.
                        e = new QKException(result.response.getMessage());
                    }
                }
            }
        }
        
        page.friendData.setRunning(false);
        if (e != null) {
            ErrorHandler.showError(page, e);
        }
        page.updateTitleBar();
    }

    /**
     * Starts a refresh and returns the URL it built.
     */
    public static String getChannelKey(PageFriendChannel page) {
        return page.refreshChannels();
    }

    /**
     * This also decrements the loader. Each refresh must end in exactly one of onReceiveCountResult
     * or onCountTaskCancelled for the count to return to zero.
     */
    public static void onCountTaskCancelled(PageFriendChannel page) {
        page.friendData.setRunning(false);
        page.updateTitleBar();
    }
    
    /**
     * Releases the loader first and hides the progress only if the loader reports idle after that
     * release.
     */
    private void updateTitleBar() {
        this.loader.release();
        if (this.loader.isIdle()) {
            this.titleBar.hideProgress();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem refreshItem = menu.add(0, 1, 1, R.string.common_refresh);
        refreshItem.setIcon(R.drawable.ic_menu_refresh);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The refresh item (id 1) is disabled while friendData reports a running request, so the menu
     * cannot post another refresh during that time.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item;
        
        item = menu.findItem(1);
        if (!this.friendData.isRunning()) {
           item.setEnabled(true);
        } else {
            item.setEnabled(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Item 1 posts the same message 1 that onResume uses.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            this.handler.sendEmptyMessage(1);
            break;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * The loader is acquired and progress shown before anything can fail, so the later release in
     * updateTitleBar always has a matching acquire. The cached-detail lookup only decides whether
     * to rebind, and the rows are drawn from friendData, not from the returned object. Any
     * exception there is logged, and the URL is still returned.
     */
    private String refreshChannels() {
        this.loader.acquire();
        this.titleBar.showProgress();
        
        String url = QKApiUtil.getFriendChannelsUrl();
        
        try {
            // Show cached counts while the request runs
            if (ImageRequestManager.getInstance()
                    .getFriendCountDetail(url, true, false) != null) {
                bindChannelViews();
            }
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        }
        
        return url;
    }
}
