/*
 * Builds the add-friends screen: a list whose header holds a phone row, five bind-channel rows and
 * an invite row, with an adapter of users below it. onCreate wires the views and posts a first
 * message to a CallbackHandler. The list-load, contacts-upload, add and ignore tasks report back
 * through static onXxxResult methods, which take the activity as a parameter and update
 * friendCount, friendList, the adapter and the count labels. A channel choice goes through
 * handleChannelClick, which stores pendingChannel for onActivityResult to use once binding
 * returns. onTaskStart and onTaskEnd share loadingHelper to drive the title-bar progress, and
 * onDestroy cancels tasks and drops view and adapter references.
 */
package com.quararex.qieke;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKActivity;
import com.quararex.qieke.basetype.FriendCount;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.AddFriendsByNicknameAdapter;
import unnamed.RefCounter;
import unnamed.UserInfo;
import unnamed.CallbackHandler;
import unnamed.ApiResult;
import unnamed.QueryResult;
import unnamed.InCommonResult;
import unnamed.HttpRequestManager;
import unnamed.AddFriendsClickListener;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.ScreenUtil;
import unnamed.PageAddFriendsScrollListener;
import unnamed.PageAddFriendsDialogListener;
import unnamed.AddFriendClickListener2;
import unnamed.AddFriendsClickListener2;
import unnamed.DoneButtonListener;
import unnamed.AddFriendsActionListenerOne;
import unnamed.AddFriendsActionListenerTwo;
import unnamed.AddFriendsActionListenerThree;
import unnamed.AddFriendsActionListenerFour;
import unnamed.SinaOptionListener;
import unnamed.OpenPhoneNumAddFriendsListener;
import unnamed.AddFriendsMessageHandler;
import unnamed.AddFriendsTaskManager;

/**
 * 添加好友页面
 *
 */
public class PageAddFriends extends QKActivity {
	
    /**
     * Log tag used by releaseViewDrawables when clearing a view fails.
     */
    private static final String TAG = PageAddFriends.class.getSimpleName();
    
    /**
     * Message code posted to handler for a reload, from onCreate, the refresh menu item,
     * onActivityResult and onContactsResult.
     */
    private static final int MSG_REFRESH_CONTACT = 14;
    
    /**
     * Message code posted once from onCreate in place of a reload when pageType is 1.
     */
    private static final int MSG_SHOW_INFORM_FRIENDS_PAGE = 17;
    
    /**
     * Dialog ids equal the channel numbers 1 to 5, because handleChannelClick passes its channel
     * straight to showDialog; keep them aligned with the channel numbers used in
     * buildBindUrlAndOpen.
     */
    private static final int DIALOG_BIND_SINA = 1;
    
    private static final int DIALOG_BIND_TENCENT = 2;
    
    private static final int DIALOG_BIND_RENREN = 3;
    
    private static final int DIALOG_BIND_KAIXIN = 4;
    
    private static final int DIALOG_BIND_DOUBAN = 5;
    
    /**
     * Request code for the web bind page; onActivityResult checks it for result code 122 before
     * opening the inform page.
     */
    private static final int REQUEST_BIND = 1;
    
    /**
     * Request code for the inform page started after binding; its return always triggers a reload.
     */
    private static final int REQUEST_FROM_PAGE_FRIENDS_INFORM = 3;
    
    /**
     * 页面跳转过来的类型
     * 1代表显示完成按钮,并且后退按钮返回结果
     * 2为默认类型
     */
    private int pageType = 2;
    
    /**
     * Values matched by onTaskCancelled to decide which loading flag to clear; other values are
     * ignored.
     */
    private static final int LOAD_DATA_CALLBACK = 1;
    private static final int LOAD_CONTACTS_CALLBACK = 2;
    
    /**
     * Wraps an AddFriendsMessageHandler bound to this activity; every reload goes through it, and
     * getHandler exposes it to the static helpers.
     */
    private CallbackHandler handler;
    
    private SharedPreferences preferences;
    /**
     * Holds the busy flags for sending, ignoring, loading and uploading plus the empty-list flag,
     * and cancels the four tasks in onDestroy.
     */
    private AddFriendsTaskManager loadingState;
    /**
     * Paired acquire and release calls from onTaskStart and onTaskEnd; the title-bar progress is
     * hidden only when it reports idle.
     */
    private RefCounter loadingHelper;
    
    private View headerView;
    
    /**
     * Starts as an empty FriendCount so the empty-list toast in onDetailResult can read its verify
     * keys even before a load has succeeded.
     */
    private FriendCount friendCount;
    
    private AddFriendsByNicknameAdapter adapter;
    private LayoutInflater inflater;
    
    
    private ViewGroup rootView;
    private CustomTitleBarWidget titleBar;
    private ListView listView;
    
    
    /**
     * Raw list of UserInfo entries; the same list object is handed to the adapter through setItems
     * after each change.
     */
    private ArrayList friendList;
    
    
    /**
     * 用户绑定
     */
    private View tencentOption;
    private View sinaOption;
    private View renrenOption;
    private View kaixinOption;
    private View doubanOption;
    
    private ProgressBar tencentLoading;
    private ProgressBar sinaLoading;
    private ProgressBar renrenLoading;
    private ProgressBar kaixinLoading;
    private ProgressBar doubanLoading;
    
    private TextView sinaCountText;
    private TextView tencentCountText;
    private TextView renrenCountText;
    private TextView kaixinCountText;
    private TextView doubanCountText;
    
    /**
     * 手机绑定
     */
    private View phoneOption;
    private TextView phoneCountText;
    private ProgressBar phoneLoading;
    /**
     * Read from a per-user preference key built by appendUserId; controls whether the phone count
     * label is shown and counts toward the empty-list toast.
     */
    private boolean phoneFriendsEnabled;
    
    /**
     * 邀请朋友
     */
    private View inviteOption;
    private TextView countHintText;

	private LinearLayout doneBar;

	private Button doneButton;

	/**
	 * Channel number saved by handleChannelClick before any dialog or bind page opens, so
	 * onActivityResult can still map it to a flag after the web page returns.
	 */
	private int pendingChannel;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, as the platform rejects window feature requests after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        ViewGroup rootContainer = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.page_addfriends, null);
        rootView = rootContainer;
        setContentView(rootView);
        
        friendCount = new FriendCount();
        
        handler = new CallbackHandler(new AddFriendsMessageHandler(this));
        
        loadingState = new AddFriendsTaskManager();
        loadingHelper = new RefCounter();
        
        friendList = new ArrayList();
        
        adapter = new AddFriendsByNicknameAdapter(this,  handler, true);
        adapter.setShowSourceInfo(false);
        inflater = LayoutInflater.from(this);
        
        preferences = ((QKApplication)this.getApplication()).getAppPrefs();
        // Key is "add_friends_phone" plus the current user id, so each signed-in user keeps a
        // separate setting.
        phoneFriendsEnabled = preferences.getBoolean(appendUserId("add_friends_phone"), false);
        
        Bundle bundle = getIntent().getExtras();
        // Without extras pageType stays at its default of 2.
        if(bundle != null){
        	pageType = bundle.getInt("com.quararex.qieke.pageaddfriends.type", 2);
        }
        
        titleBar = (CustomTitleBarWidget) findViewById(R.id.title_bar);
        titleBar.attach(this);
        titleBar.setTitle(getString(R.string.addfriends_hint));
        // Only the default page type lets the title respond to clicks.
        if(pageType == 1){
        	titleBar.setTitleClickable(false);
        }else{
        	titleBar.setTitleClickable(true);
        }
        titleBar.setRightIcon(R.drawable.btn_search);
        titleBar.setRightViewVisible(true);
        titleBar.setRightButtonListener(new AddFriendsClickListener(this));

        listView = (ListView) findViewById(R.id.page_addfriends_list_view);
        
        doneBar = (LinearLayout) findViewById(R.id.page_addfriends_done);
        doneButton = (Button) findViewById(R.id.page_addfriends_done_btn);
        doneButton.setOnClickListener(new DoneButtonListener(this));
        // The done bar shows only for page type 1, matching the back-key handling in onKeyDown.
        if(pageType == 1){
        	doneBar.setVisibility(View.VISIBLE);
        }else{
        	doneBar.setVisibility(View.GONE);
        }
        
        // Header inflated with a null parent; each row below is found inside it, given its click
        // listener, and starts with its progress bar hidden.
        headerView = inflater.inflate(R.layout.page_addfriends_header, null);
        
        phoneOption = headerView.findViewById(R.id.page_addfriends_options_phone);
        phoneCountText = (TextView) headerView.findViewById(R.id.tv_phone_friends_count);
        phoneOption.setOnClickListener(new AddFriendsClickListener2(this));
        phoneLoading = (ProgressBar) headerView.findViewById(R.id.page_addfriends_option_phone_loading);
        phoneLoading.setVisibility(View.GONE);
        
        sinaOption = headerView.findViewById(R.id.page_addfriends_options_sina);
        sinaCountText = (TextView) headerView.findViewById(R.id.tv_sina_friends_count);
        sinaOption.setOnClickListener(new SinaOptionListener(this));
        sinaLoading = (ProgressBar) headerView.findViewById(R.id.page_addfriends_option_sina_loading);
        sinaLoading.setVisibility(View.GONE);
        
        tencentOption = headerView.findViewById(R.id.page_addfriends_options_tencent);
        tencentCountText = (TextView) headerView.findViewById(R.id.tv_tencent_friends_count);
        tencentOption.setOnClickListener(new AddFriendsActionListenerOne(this));
        tencentLoading = (ProgressBar) headerView.findViewById(R.id.page_addfriends_option_tencent_loading);
        tencentLoading.setVisibility(View.GONE);
        
        renrenOption = headerView.findViewById(R.id.page_addfriends_options_renren);
        renrenCountText = (TextView) headerView.findViewById(R.id.tv_renren_friends_count);
        renrenOption.setOnClickListener(new AddFriendsActionListenerTwo(this));
        renrenLoading = (ProgressBar) headerView.findViewById(R.id.page_addfriends_option_renren_loading);
        renrenLoading.setVisibility(View.GONE);
        
        kaixinOption = headerView.findViewById(R.id.page_addfriends_options_kaixin);
        kaixinCountText = (TextView) headerView.findViewById(R.id.tv_kaixin_friends_count);
        kaixinOption.setOnClickListener(new AddFriendsActionListenerThree(this));
        kaixinLoading = (ProgressBar) headerView.findViewById(R.id.page_addfriends_option_kaixin_loading);
        kaixinLoading.setVisibility(View.GONE);
        
        doubanOption = headerView.findViewById(R.id.page_addfriends_options_douban);
        doubanCountText = (TextView) headerView.findViewById(R.id.tv_douban_friends_count);
        doubanOption.setOnClickListener(new AddFriendsActionListenerFour(this));
        doubanLoading = (ProgressBar) headerView.findViewById(R.id.page_addfriends_option_douban_loading);
        doubanLoading.setVisibility(View.GONE);
        
        
        inviteOption = headerView.findViewById(R.id.page_addfriends_options_invite);
        inviteOption.setOnClickListener(new OpenPhoneNumAddFriendsListener(this));
        
        countHintText = (TextView) headerView.findViewById(R.id.page_addfriends_header_count_hint);
        // Count hint starts at "0" until onDetailResult or onIgnoreResult writes the real list
        // size.
        countHintText.setText(getString(R.string.addfriends_option_count_hint, "0"));
        
        // The header is added before setAdapter because older ListView versions accept headers
        // only before an adapter is set.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new PageAddFriendsScrollListener(this));
        
        // Page type 1 starts with the inform-friends message; every other type starts with a
        // reload.
        if(pageType == 1){
        	handler.sendEmptyMessage(MSG_SHOW_INFORM_FRIENDS_PAGE);
        }else{
        	handler.sendEmptyMessage(MSG_REFRESH_CONTACT);
        }
        
    }
    
    /**
     * Gives the adapter the ids 0 to 7 as its loaded ids and redraws; called after every list-load
     * or contacts-upload result that does not return early, whether it succeeded or failed.
     */
    private void populatePlaceholders(){
        ArrayList temp = new ArrayList();
        for(int i = 0; i < 8; i++){
            temp.add(Integer.valueOf(i));
        }
        adapter.setLoadedIds(temp);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Starts the inform page without a request code, so returning from it does not trigger a
     * reload as the onActivityResult path does.
     */
    private void openInformPage(int channel){
    	 Intent in = new Intent(this, PageAddFriendsForInform.class);
         in.putExtra("channel_type", PageAddFriends.channelTypeToFlag(channel));
         in.putExtra("com.quararex.qieke.pageaddfriends.type", pageType);
         startActivity(in);
    }
    
    /**
     * Builds one dialog per channel id; the platform calls this only on the first showDialog for
     * an id and reuses the dialog after that.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	
    	// Ids outside 1 to 5 keep the generic title; the message text is the same for every
    	// channel.
    	int titleRes = R.string.common_hint;
    	int messageRes = R.string.addfriends_third_part_hint;
    	if(id == DIALOG_BIND_SINA){
    		titleRes = R.string.addfriends_option_sina;
    	}else if(id == DIALOG_BIND_TENCENT){
    		titleRes = R.string.addfriends_option_tencent;
    	}else if(id == DIALOG_BIND_RENREN){
    		titleRes = R.string.addfriends_option_renren;
    	}else if(id == DIALOG_BIND_KAIXIN){
    		titleRes = R.string.addfriends_option_kaixin;
    	}else if(id == DIALOG_BIND_DOUBAN){
    		titleRes = R.string.addfriends_option_douban;
    	}
    	
        // Both buttons receive the id, so each listener knows which channel the dialog was shown
        // for.
        return new AlertDialog.Builder(PageAddFriends.this)
        .setTitle(titleRes)
        .setMessage(messageRes)
        .setPositiveButton(R.string.common_ok, new AddFriendClickListener2(this, id))
        .setNegativeButton(R.string.common_cancel, new PageAddFriendsDialogListener(this, id))
        .create();
    }
    
    /**
     * Opens the web bind page for a channel; numbers outside 1 to 5 leave the type parameter
     * empty.
     */
    private void buildBindUrlAndOpen(int channel){
    	
    	String version = ScreenUtil.getVersionName(this);
    	
    	String channelName = "";
    	if(channel == 1){
    		channelName = "sina";
    	}else if(channel == 2){
    		channelName = "qq";
    	}else if(channel == 3){
    		channelName = "renren";
    	}else if(channel == 4){
    		channelName = "kaixin001";
    	}else if(channel == 5){
    		channelName = "douban";
    	}
    	
    	// Reads the stored auto-login session and auto ids, defaulting to empty strings, and
    	// URL-encodes both before placing them in the query.
    	QKApplication app = (QKApplication)QKApplication.getAppContext();
		SharedPreferences appPres = app.getAppPrefs();
		String sessionId = appPres.getString("autoLoginSessionID", "");
		String autoId = appPres.getString("autoLoginAutoID", "");
		
		sessionId = ScreenUtil.urlEncode(sessionId);
		autoId = ScreenUtil.urlEncode(autoId);
    	
    	String url = "";
    	// Host mode 2 selects the test host; any other mode uses the default host, with the same
    	// query layout in both.
    	if(HttpRequestManager.getHostMode() == 2){
    		url = String.format(Locale.US, "http://mobile.test.checkin.example:8012/?_c=touch&_a=bind&type=%s&sid=%s&auto=%s&ct=%s&v=%s", channelName, sessionId, autoId, 2, version);
    	}else{
    		url = String.format(Locale.US, "http://checkin.example/?_c=touch&_a=bind&type=%s&sid=%s&auto=%s&ct=%s&v=%s", channelName, sessionId, autoId, 2, version);
    	}
    	
    	Intent in = new Intent(this, PageWebView.class);
    	in.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", url);
    	in.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_FROM", 2);
    	// Started for result so onActivityResult can react to the outcome under REQUEST_BIND.
    	startActivityForResult(in, REQUEST_BIND);
    	
    }
    
    /**
     * Maps channel numbers to distinct powers of two for the inform page's channel_type extra, for
     * example 2 gives 256 and 4 gives 2; any number outside 1 to 6 gives -1.
     */
    public static int channelTypeToFlag(int channel){
    	int result = -1;
    	if (channel == 1) {  
    		result = 1;
        } else if (channel == 2) {  
        	result = 256;
        } else if (channel == 3) {  
        	result = 4;
        } else if (channel == 4) {  
        	result = 2;
        } else if (channel == 5) {  
        	result = 8;
        } else if (channel == 6) {  
        	result = 512;
        }
    	return result;
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    }
    
    
    /**
     * Cancels all four tasks, then detaches header, adapter and scroll listener so the list holds
     * no references to them.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	loadingState.cancelDetailTask();
    	loadingState.cancelContactsTask();
    	loadingState.cancelIdsTask();
    	loadingState.cancelFriendListTask();
    	listView.removeHeaderView(headerView);
    	listView.setAdapter(null);
    	listView.setOnScrollListener(null);
    	
    	adapter.clearCache();
    	adapter.setActivity(null);
    	// The adapter field is null from here on, so nothing that reads it should run after
    	// destroy.
    	adapter = null;
    	
    	// Walks the whole view tree to clear drawables, then drops the root reference.
    	releaseViewDrawables(rootView);
		rootView = null;
    	
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// For page type 1, back returns RESULT_OK to the caller and finishes; the key is still
    	// passed to the superclass afterwards.
    	if(keyCode == KeyEvent.KEYCODE_BACK && pageType == 1){
	    	setResult(RESULT_OK);
	    	finish();
    	}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 in group 0 at order 2; onOptionsItemSelected matches the same id to post a
        // reload.
        menu.add(0, 1, 2, R.string.common_refresh).setIcon(R.drawable.ic_menu_refresh);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
        case 1:
            handler.sendEmptyMessage(MSG_REFRESH_CONTACT);
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(requestCode == REQUEST_BIND){
    		// Only result code 122 from the bind page continues to the inform page; any other code
    		// is ignored.
    		if(resultCode == 122){
    			Intent in = new Intent(this, PageAddFriendsForInform.class);
		        in.putExtra("channel_type", channelTypeToFlag(pendingChannel));
		        in.putExtra("com.quararex.qieke.pageaddfriends.type", pageType);
		        // Unlike openInformPage, this start asks for a result and adds the
		        // intent_need_dalay extra.
		        in.putExtra("intent_need_dalay", true);
    			startActivityForResult(in, REQUEST_FROM_PAGE_FRIENDS_INFORM);
    		}
    	}else if(requestCode == REQUEST_FROM_PAGE_FRIENDS_INFORM){
    		handler.sendEmptyMessage(MSG_REFRESH_CONTACT);
    	}
    }
    
    /**
     * Static entry point that reaches the private openInformPage.
     */
    public static void showInformPage(PageAddFriends friends, int channel) {
        friends.openInformPage(channel);
    }
    
    /**
     * result为0时绑定渠道(hintFlag为0直接打开绑定页面,否则先弹出提示框),否则打开通知好友页面
     */
    public static void handleChannelClick(PageAddFriends friends, int result, int hintFlag, int channel) {
        // Stored first so the channel survives the dialog or web page round trip that
        // onActivityResult relies on.
        friends.pendingChannel = channel;
        if (result == 0) {
            if (hintFlag == 0) {
                friends.buildBindUrlAndOpen(channel);
            } else {
                // The channel doubles as the dialog id, so channel 3 builds the dialog with the
                // third channel's title.
                friends.showDialog(channel);
            }
        } else {
            friends.openInformPage(channel);
        }
    }
    
    /**
     * 发送好友请求的回调,成功后把列表中对应用户标记为已发送
     */
    public static void onAddResult(PageAddFriends friends, ApiResult result, Exception e, int userId) {
        // The sending flag is cleared on every path before the response is checked.
        friends.loadingState.setSendingRequest(false);
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(friends);
            if (result.success) {
                Toast.makeText(friends, R.string.me_send_request_success, Toast.LENGTH_SHORT).show();
                // Only the first entry with a matching userId is changed, its friendState set to
                // 3; the list is handed back to the adapter only when a match is found.
                if (friends.friendList != null && friends.friendList.size() > 0) {
                    boolean found = false;
                    int size = friends.friendList.size();
                    for (int i = 0; i < size; i++) {
                        UserInfo user = (UserInfo) friends.friendList.get(i);
                        if (user.userId == userId) {
                            user.friendState = 3;
                            friends.friendList.set(i, user);
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        friends.adapter.setItems(friends.friendList);
                        friends.adapter.notifyDataSetChanged();
                    }
                }
            } else if (result.response.hasResponseCode()) {
                // When handleResponse returns false, control falls through and shows e if the
                // caller passed one.
                if (result.response.isSpecialCode()) {
                    if (result.response.handleResponse(friends, result.response)) {
                        return;
                    }
                } else {
                    // A non-special response code replaces any incoming exception with one
                    // carrying the server message.
                    e = new QKException(result.response.getMessage());
                }
            }
        }
        if (e != null) {
            ErrorHandler.showError(friends, e);
        }
    }
    
    /**
     * 好友列表加载完成的回调,刷新各渠道好友数及列表
     */
    public static void onDetailResult(PageAddFriends friends, QueryResult result, Exception e) {
        // The loading flag is cleared before any check, so a failed or null result still allows a
        // new load.
        friends.loadingState.setLoadingFriends(false);
        if (result != null && result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(friends);
            if (result.response.isCode100()) {
                if (result.users != null && result.friendCount != null) {
                    // Replaced only when both users and friendCount are non-null; otherwise the
                    // earlier counts stay and are reused by the toast check below.
                    friends.friendCount = result.friendCount;
                    if (friends.friendCount != null) {
                        if (friends.phoneFriendsEnabled) {
                            friends.phoneCountText.setVisibility(View.VISIBLE);
                            friends.phoneCountText.setText(String.valueOf(friends.friendCount.phoneCount));
                        } else {
                            friends.phoneCountText.setVisibility(View.GONE);
                        }
                        // Each channel label is hidden only when both its verify key and count are
                        // 0; for example verify key 1 with count 0 shows "0".
                        if (friends.friendCount.sinaVerifyKey == 0 && friends.friendCount.sinaCount == 0) {
                            friends.sinaCountText.setVisibility(View.GONE);
                        } else {
                            friends.sinaCountText.setVisibility(View.VISIBLE);
                            friends.sinaCountText.setText(String.valueOf(friends.friendCount.sinaCount));
                        }
                        if (friends.friendCount.qqVerifyKey == 0 && friends.friendCount.qqCount == 0) {
                            friends.tencentCountText.setVisibility(View.GONE);
                        } else {
                            friends.tencentCountText.setVisibility(View.VISIBLE);
                            friends.tencentCountText.setText(String.valueOf(friends.friendCount.qqCount));
                        }
                        if (friends.friendCount.renrenVerifyKey == 0 && friends.friendCount.renrenCount == 0) {
                            friends.renrenCountText.setVisibility(View.GONE);
                        } else {
                            friends.renrenCountText.setVisibility(View.VISIBLE);
                            friends.renrenCountText.setText(String.valueOf(friends.friendCount.renrenCount));
                        }
                        if (friends.friendCount.kaixin001VerifyKey == 0 && friends.friendCount.kaixin001Count == 0) {
                            friends.kaixinCountText.setVisibility(View.GONE);
                        } else {
                            friends.kaixinCountText.setVisibility(View.VISIBLE);
                            friends.kaixinCountText.setText(String.valueOf(friends.friendCount.kaixin001Count));
                        }
                        if (friends.friendCount.doubanVerifyKey == 0 && friends.friendCount.doubanCount == 0) {
                            friends.doubanCountText.setVisibility(View.GONE);
                        } else {
                            friends.doubanCountText.setVisibility(View.VISIBLE);
                            friends.doubanCountText.setText(String.valueOf(friends.friendCount.doubanCount));
                        }
                    }
                    ArrayList users = result.users;
                    // An empty result keeps the current list; the empty flag and zero hint are set
                    // only when the list was already empty.
                    if (users.size() > 0) {
                        friends.friendList.clear();
                        friends.friendList.addAll(users);
                        friends.adapter.setItems(friends.friendList);
                        friends.adapter.notifyDataSetChanged();
                        friends.loadingState.setEmpty(false);
                        // 切换一次堆叠方向,使列表回到顶部
                        if (!friends.listView.isStackFromBottom()) {
                            friends.listView.setStackFromBottom(true);
                        }
                        friends.listView.setStackFromBottom(false);
                        friends.adapter.setLoadState(false, false);
                        friends.countHintText.setText(friends.getString(R.string.addfriends_option_count_hint,
                                String.valueOf(friends.friendList.size())));
                    } else {
                        friends.adapter.setLoadingState(false);
                        if (friends.friendList.size() == 0) {
                            friends.loadingState.setEmpty(true);
                            friends.countHintText.setText(friends.getString(R.string.addfriends_option_count_hint, "0"));
                        }
                    }
                }
            } else if (result.response.hasResponseCode()) {
                // A special code is handed to handleResponse and the method returns, skipping the
                // placeholders and any toast.
                if (result.response.isSpecialCode()) {
                    result.response.handleResponse(friends, result.response);
                    return;
                }
                e = new QKException(result.response.getMessage());
            }
        }
        // An error message wins over the empty tip; the tip appears only when the list is empty
        // and the phone setting or any channel verify key of 1 is set.
        String message = null;
        if (e != null) {
            message = ErrorHandler.getErrorMessage(friends, e);
        }
        friends.populatePlaceholders();
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(friends, message, Toast.LENGTH_SHORT).show();
        } else if (friends.loadingState.isEmpty()
                && (friends.phoneFriendsEnabled || friends.friendCount.sinaVerifyKey == 1
                        || friends.friendCount.qqVerifyKey == 1 || friends.friendCount.renrenVerifyKey == 1
                        || friends.friendCount.kaixin001VerifyKey == 1 || friends.friendCount.doubanVerifyKey == 1)) {
            Toast.makeText(friends, R.string.addfriends_byaddress_empty_tip, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * 通讯录上传完成的回调,记录上传时间后重新加载列表
     */
    public static void onContactsResult(PageAddFriends friends, InCommonResult result, Exception e) {
        // Clears the upload flag first, whatever the outcome.
        friends.loadingState.setUploadingContacts(false);
        if (result != null && result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(friends);
            if (result.response.isCode100()) {
                ((QKApplication) QKApplication.getAppContext()).getAppPrefs().edit()
                        .putLong("autoUploadAddressBook", System.currentTimeMillis()).commit();
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    result.response.handleResponse(friends, result.response);
                    return;
                }
                // Code 105 records the upload time just as code 100 does; any other non-special
                // code becomes an error message.
                if (result.response.isCode105()) {
                    ((QKApplication) QKApplication.getAppContext()).getAppPrefs().edit()
                            .putLong("autoUploadAddressBook", System.currentTimeMillis()).commit();
                } else {
                    e = new QKException(result.response.getMessage());
                }
            }
        }
        String message = null;
        if (e != null) {
            message = ErrorHandler.getErrorMessage(friends, e);
        }
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(friends, message, Toast.LENGTH_SHORT).show();
        }
        // Every non-special outcome, including errors, ends by posting a reload so the list
        // reflects the latest upload state.
        friends.populatePlaceholders();
        friends.handler.sendEmptyMessage(MSG_REFRESH_CONTACT);
    }
    
    public static void logEvent(PageAddFriends friends, String category, String action, String label, int value) {
        friends.trackEvent(category, action, label, value);
    }
    
    /**
     * commit writes the preference synchronously before returning.
     */
    public static void savePreference(PageAddFriends friends, String key, boolean value) {
        friends.preferences.edit().putBoolean(key, value).commit();
    }
    
    /**
     * Returns the in-memory flag only; it does not reread the preference.
     */
    public static boolean isAddressUploaded(PageAddFriends friends) {
        return friends.phoneFriendsEnabled;
    }
    
    /**
     * Changes only the field; the stored preference is written separately through savePreference.
     */
    public static boolean setPhoneFriendsEnabled(PageAddFriends friends, boolean enabled) {
        friends.phoneFriendsEnabled = enabled;
        return enabled;
    }
    
    public static CallbackHandler getHandler(PageAddFriends friends) {
        return friends.handler;
    }
    
    public static void confirmAddFriend(PageAddFriends friends, int channel) {
        friends.buildBindUrlAndOpen(channel);
    }
    
    /**
     * 忽略用户的回调,成功后把该用户从列表中移除
     */
    public static void onIgnoreResult(PageAddFriends friends, ApiResult result, Exception e, int userId) {
        // Mirrors onAddResult, but a match is removed from the list instead of being marked.
        friends.loadingState.setIgnoring(false);
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(friends);
            if (result.success) {
                Toast.makeText(friends, R.string.me_ignore_user_success, Toast.LENGTH_SHORT).show();
                if (friends.friendList != null && friends.friendList.size() > 0) {
                    int index = -1;
                    int size = friends.friendList.size();
                    for (int i = 0; i < size; i++) {
                        UserInfo user = (UserInfo) friends.friendList.get(i);
                        // Null entries are skipped, and only the first matching user is removed.
                        if (user != null && user.userId == userId) {
                            index = i;
                            break;
                        }
                    }
                    if (index > -1) {
                        friends.friendList.remove(index);
                        friends.adapter.setItems(friends.friendList);
                        friends.adapter.notifyDataSetChanged();
                        // Removing the last user sets the empty flag so the count hint shows "0".
                        if (friends.friendList.size() == 0) {
                            friends.loadingState.setEmpty(true);
                            friends.countHintText.setText(friends.getString(R.string.addfriends_option_count_hint, "0"));
                        } else {
                            friends.countHintText.setText(friends.getString(R.string.addfriends_option_count_hint,
                                    String.valueOf(friends.friendList.size())));
                        }
                    }
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    if (result.response.handleResponse(friends, result.response)) {
                        return;
                    }
                } else {
                    e = new QKException(result.response.getMessage());
                }
            }
        }
        if (e != null) {
            ErrorHandler.showError(friends, e);
        }
    }
    
    public static void logUserActionSecond(PageAddFriends friends, String category, String action, String label, int value) {
        friends.trackEvent(category, action, label, value);
    }
    
    public static FriendCount getFriendCount(PageAddFriends friends) {
        return friends.friendCount;
    }
    
    /**
     * 广播通知其他页面该用户的状态已在本地改变
     */
    public static void removeUserEntry(PageAddFriends friends, int userId) {
        // Sends USER_LOCALCHANGE as 1 with the user id; it does not touch friendList or the
        // adapter.
        Intent intent = new Intent("com.quararex.qieke.intent.action.localchange.user_option");
        intent.putExtra("USERID", userId);
        intent.putExtra("USER_LOCALCHANGE", 1);
        friends.sendBroadcast(intent);
    }
    
    public static AddFriendsByNicknameAdapter getAdapter(PageAddFriends friends) {
        return friends.adapter;
    }
    
    /**
     * Only the two load callback types clear a flag; add and ignore cancellations use
     * onAddCancelled and onIgnoreCancelled instead.
     */
    public static void onTaskCancelled(PageAddFriends friends, int callbackType) {
        switch (callbackType) {
        case LOAD_DATA_CALLBACK:
            friends.loadingState.setLoadingFriends(false);
            break;
        case LOAD_CONTACTS_CALLBACK:
            friends.loadingState.setUploadingContacts(false);
            break;
        default:
            break;
        }
    }
    
    public static AddFriendsTaskManager getTaskManager(PageAddFriends friends) {
        return friends.loadingState;
    }
    
    public static void onTaskStart(PageAddFriends friends) {
        // Each start must be matched by one onTaskEnd, or the title-bar progress stays visible.
        friends.loadingHelper.acquire();
        friends.titleBar.showProgress();
    }
    
    public static String getDetailRequestKey(PageAddFriends friends) {
        // Ignores the activity argument and always builds the key from QKApiUtil with arguments 0
        // and 50.
        return QKApiUtil.getKnownUserListUrl(0, 50);
    }
    
    /**
     * 所有加载都结束后才隐藏标题栏的进度
     */
    public static void onTaskEnd(PageAddFriends friends) {
        friends.loadingHelper.release();
        // With two tasks running, the first end leaves the counter busy and only the second hides
        // the progress.
        if (friends.loadingHelper.isIdle()) {
            friends.titleBar.hideProgress();
        }
    }
    
    public static String getContactsRequestKey(PageAddFriends friends) {
        return QKApiUtil.getContactListUrl(0, 50);
    }
    
    public static void onAddCancelled(PageAddFriends friends) {
        friends.loadingState.setSendingRequest(false);
    }
    
    public static void onIgnoreCancelled(PageAddFriends friends) {
        friends.loadingState.setIgnoring(false);
    }
    
    /**
     * For example, with a current user id of 42, "add_friends_phone" becomes
     * "add_friends_phone42".
     */
    public static String appendUserId(String ctx)
    {
        return ctx + String.valueOf(User.getCurrentUserId());
    }
    
    /**
     * Clears drawables depth first, children before their parent; each step has its own try so one
     * failure does not skip the rest.
     */
    private void releaseViewDrawables(View theRootView)
	{
		if (theRootView != null)
		{
			try
			{
				// A leaf view that is not a ViewGroup fails this cast; the exception is logged and
				// the method goes on to clear that view's own drawables.
				ViewGroup viewGroup = (ViewGroup) theRootView;
				int cnt = viewGroup.getChildCount();
				for (int i = 0; i < cnt; i++)
				{
					releaseViewDrawables(viewGroup.getChildAt(i));
				}
			}
			catch (Exception e)
			{
				Logger.getInstance().error(TAG, "nullViewDrawablesRecursive" + e.getMessage());
			}

			try
			{
				theRootView.setBackgroundDrawable(null);
			}
			catch (Exception e)
			{
				Logger.getInstance().error(TAG, "nullViewDrawable:step1" + e.getMessage());
			}

			try
			{
				// Image views also lose their image drawable, not only their background.
				if (theRootView instanceof ImageView)
				{
					ImageView iv = (ImageView) theRootView;
					iv.setImageDrawable(null);
					iv.setBackgroundDrawable(null);
				}
			}
			catch (Exception e)
			{
				Logger.getInstance().error(TAG, "nullViewDrawable:step2" + e.getMessage());
			}

		}
	}

}
