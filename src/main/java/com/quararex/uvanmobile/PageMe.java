/*
 * Shows a user profile screen and drives the actions offered from it. The profile is either the
 * logged-in user's own or another user's, whose ID comes in the launching intent. onCreate seeds a
 * PageMeState presenter with a placeholder or partial Settings user at load state 1, builds the
 * views through bindInfo, and posts message 1 to a MessageHandler built around
 * PageMeHandlerCallback. The public static methods take the activity as a parameter and are the
 * entry points for that callback and for the click listeners given this activity; they clear the
 * presenter's busy flags, replace the user and call bindInfo again. Progress display is shared
 * through a ProgressHelper counter, and request codes 1 to 5 link the activities started here to
 * onActivityResult.
 */
package com.quararex.uvanmobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;
import com.quararex.uvanmobile.widget.CustomProgressBar;
import com.quararex.uvanmobile.widget.PhotoStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AcceptFriendClickListener;
import unnamed.AddFriendRequestClickListener;
import unnamed.ApiException;
import unnamed.BadgesClickListener;
import unnamed.CachedBitmap;
import unnamed.Category;
import unnamed.CategoryClickListener;
import unnamed.CheckinsClickListener;
import unnamed.ConfigManager;
import unnamed.ContactAdapter;
import unnamed.ContactSelectListener;
import unnamed.DeviceInfo;
import unnamed.ErrorDisplay;
import unnamed.ExchangePhoneCancelListener;
import unnamed.ExchangePhoneClickListener;
import unnamed.ExchangePhoneConfirmListener;
import unnamed.FindFriendsClickListener;
import unnamed.FriendRequestsClickListener;
import unnamed.FriendsBannerClickListener;
import unnamed.FriendsBannerResumeClickListener;
import unnamed.FriendsInCommon;
import unnamed.FriendsListClickListener;
import unnamed.HeadPhotoClickListener;
import unnamed.IconUrls;
import unnamed.LastCheckinClickListener;
import unnamed.LastCheckinResumeClickListener;
import unnamed.LeaderboardClickListener;
import unnamed.LeaderboardEntry;
import unnamed.Logger;
import unnamed.LoggedOutReceiver;
import unnamed.MayorshipsClickListener;
import unnamed.MessageClickListener;
import unnamed.MessageHandler;
import unnamed.ModifyNicknameClickListener;
import unnamed.ModifyNicknameConfirmListener;
import unnamed.NameValuePair;
import unnamed.OtherFriendsClickListener;
import unnamed.PageMeHandlerCallback;
import unnamed.PageMeState;
import unnamed.PendingRequestClickListener;
import unnamed.PointProgressClickListener;
import unnamed.ProgressHelper;
import unnamed.PushResult;
import unnamed.QuitCancelListener;
import unnamed.QuitConfirmListener;
import unnamed.RequestSentClickListener;
import unnamed.RequestSentConfirmListener;
import unnamed.ScoreTipsConfirmListener;
import unnamed.SendMessageClickListener;
import unnamed.ServerConfig;
import unnamed.Settings;
import unnamed.TipListClickListener;
import unnamed.TipUrls;
import unnamed.TipsClickListener;
import unnamed.TodoListClickListener;
import unnamed.TopPlace;
import unnamed.TopPlaceClickListener;
import unnamed.UserResult;

public class PageMe extends CommonTitleBarActivity {

    /**
     * The fully qualified class name, used as the log tag and inside the start-up log messages.
     */
    private static final String TAG = PageMe.class.getName();
    
    public static String getTag() {
		return TAG;
	}
    
	/**
	 * Work queue for numbered requests: 1 from onCreate and Refresh, 2 carrying a head icon URL, 3
	 * carrying leaderboard icon URLs, and 4 and 5 from requestDataRefresh and requestImageRefresh.
	 * What each number does is decided by PageMeHandlerCallback.
	 */
	private MessageHandler handler;
	
	/**
	 * Chosen in onCreate: either the host AppMain's shared bar or this layout's own title-bar bar.
	 * Only showProgress and hideProgress change its visibility.
	 */
	private ProgressBar progressBar;
	
	private Button modifyNicknameButton;
	
	private View buttonGroup;
	
	/**
	 * Counts outstanding loads. showProgress calls begin and hideProgress calls end, and the bar
	 * is hidden only when isIdle reports nothing left, so overlapping tasks keep it visible until
	 * the last one ends.
	 */
	private ProgressHelper loader;
	
	private ImageView headPhoto;
	
	private CustomProgressBar pointProgressBar;

	/**
	 * Container of the points bar. bindInfo hides it on every pass and shows it again only at load
	 * state 2.
	 */
	private View pointProgressView;
	/**
	 * Built lazily by showModifyNicknameDialog and reused afterwards, so the single
	 * nicknameDialogView only ever sits inside one dialog.
	 */
	private AlertDialog nicknameDialog;
	private View nicknameDialogView;
	private EditText nicknameInput;
	private TextView nicknameHint;
	/**
	 * Three slots, one per leaderboard row. bindLeaderboard fills only the rows that have an
	 * entry, and handleFriendIcons later writes fetched bitmaps into them by the same index.
	 */
	private ImageView[] leaderboardIcons = new ImageView[3];
	
	/**
	 * Holds the user being shown and its load state, 1 until the full profile arrives and 2 after.
	 * It also records whether this is the own profile and the busy flags for each background task.
	 */
	private PageMeState presenter;
	
	/**
	 * Created with the field so the same instance is registered in onCreate and unregistered in
	 * onDestroy. Unregistering a receiver that was never registered throws.
	 */
	private BroadcastReceiver loggedOutReceiver = new LoggedOutReceiver(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registerReceiver call in onCreate, which runs on every creation.
		unregisterReceiver(loggedOutReceiver);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView; the framework rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_me);
        
        // init handler
        handler = new MessageHandler(new PageMeHandlerCallback(PageMe.this));
        // Handler and loader must exist before bindInfo runs, because bindInfo can post message 2
        // and later callbacks call showProgress.
        loader = new ProgressHelper();
        
        // register logged out event receiver
        registerReceiver(loggedOutReceiver, new IntentFilter("com.quararex.uvanmobile.intent.action.LOGGED_OUT"));
        
        // create presenter and init it
        presenter = new PageMeState(PageMe.this);
        
        // With USERID in the extras, the screen shows that user, pre-filled with the passed name
        // and the optional small icon URL. Otherwise it starts with user ID 0, a placeholder until
        // the logged-in user's profile is fetched. Both paths start at load state 1, so the first
        // bindInfo shows only placeholders.
        Bundle extras = getIntent().getExtras();
        if ((extras != null) && extras.containsKey("USERID")) {
        	Logger.getInstance().logMessage(TAG, "Starting " + TAG + " with user ID.");
        	Settings userInfo = new Settings();
        	userInfo.setUserId(extras.getInt("USERID"));
        	userInfo.setUserName(extras.getString("USERNAME"));
        	if (extras.containsKey("USERICON35"))
        		userInfo.setIcon35Url(extras.getString("USERICON35"));
        	
        	presenter.setUser(userInfo);
        	presenter.setLoadState(1);
        } else {
        	Logger.getInstance().logMessage(TAG, "Starting " + TAG + " as logged-in user.");
        	Settings userInfo = new Settings();
            // initial empty user, wait to be fetch
        	userInfo.setUserId(0);
                       	
        	presenter.setUser(userInfo);
        	presenter.setLoadState(1);
        }
        int userId = presenter.getUser().getUserId();
        // ID 0, the placeholder, or the stored current user ID selects the own-profile layout and
        // menu. For example, an intent whose USERID equals Settings.getCurrentUserId() also counts
        // as the own profile.
        presenter.setCurrentUser(userId == 0 || userId == Settings.getCurrentUserId());
        
        // Looked up before bindInfo, which hides pointProgressView on its first pass and would
        // otherwise hit a null reference.
        pointProgressView = findViewById(R.id.pageme_bap_point_progress);
        pointProgressBar = (CustomProgressBar) findViewById(R.id.pageme_bap_point_progress_bar);
        pointProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.style_custom_progressbar_bg));
        
        View childTitleBar = findViewById(R.id.pageme_child_titlebar);
        // A non-null parent means this activity is embedded in AppMain, so the host's progress bar
        // is borrowed and the child title bar is hidden. When standalone, the layout's own bar is
        // used.
        if (getParent() != null) {
        	progressBar = ((AppMain)getParent()).getProgressBar();
        	childTitleBar.setVisibility(View.GONE);
        } else {
        	childTitleBar.setVisibility(View.VISIBLE);
        	progressBar = (ProgressBar) findViewById(R.id.widget_common_titlebar_progressbar);
        }
        
        // First pass at load state 1: counts show "..." and every list section stays hidden until
        // a fetched profile triggers another pass.
        bindInfo();
        
        
        // Inflated once and reused by showModifyNicknameDialog. The input takes plain text and the
        // hint never changes.
        nicknameDialogView = LayoutInflater.from(PageMe.this).inflate(R.layout.dlg_hint_and_input, null);
        nicknameInput = (EditText) nicknameDialogView.findViewById(R.id.dlg_input);
        nicknameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nicknameHint = (TextView) nicknameDialogView.findViewById(R.id.dlg_hint);
        nicknameHint.setText(R.string.me_modify_nickname_hint);
        
        // Posts message 1 only when the profile is not yet complete and no user fetch is already
        // running, so two fetches are not started together.
        if ((presenter.getLoadState() != 2) && (!presenter.isFetchingUser())) {
        	handler.sendEmptyMessage(1);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Item IDs are Menu.FIRST plus 0 to 3 and must match the cases in onOptionsItemSelected.
    	// Refresh is always present.
    	menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.common_refresh).setIcon(R.drawable.ic_refresh);
        
    	// Settings appears only on the own profile. Contact and push appear only for another user
    	// whose friend state is 2, so a stranger's or pending friend's menu holds Refresh alone.
    	if (presenter.isCurrentUser()) {	// current user
            menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, R.string.common_setting).setIcon(R.drawable.ic_setting);
        } else {	// others
        	if (presenter.getUser().getFriendState() == 2) {	// friends
        		 menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, R.string.common_contract).setIcon(R.drawable.ic_menu_venue_contact);
        		 menu.add(Menu.NONE, Menu.FIRST + 3, Menu.NONE, R.string.common_push).setIcon(android.R.drawable.ic_menu_rotate);
        	}
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// contact and push can be null because onCreateOptionsMenu adds them only for friends.
    	MenuItem refresh = menu.findItem(Menu.FIRST);
    	MenuItem contact = menu.findItem(Menu.FIRST + 2);
    	MenuItem push = menu.findItem(Menu.FIRST + 3);
    	// While the presenter reports any task busy, every item is disabled. Otherwise contact is
    	// enabled if the user has at least one of phone, email or IM account; for example, an
    	// email alone enables it.
    	if (!presenter.isBusy()) {
    		refresh.setEnabled(true);
    		if (contact != null) {
    			contact.setEnabled(!TextUtils.isEmpty(presenter.getUser().getPhone()) ||
    					!TextUtils.isEmpty(presenter.getUser().getEmail()) ||
    					!TextUtils.isEmpty(presenter.getUser().getImAccount()));
    		}
    		if (push != null) {
    			push.setEnabled(true);
    		}
    	} else {
    		refresh.setEnabled(false);
    		if (contact != null) {
    			contact.setEnabled(false);
    		}
    		if (push != null) {
    			push.setEnabled(false);
    		}
    	}
    	return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * Dialog IDs: 0 is the contact chooser for the shown user, 1 the score tips, 2 the
     * request-sent notice and 3 the exchange-phone confirmation. Any other ID returns null.
     * showDialog creates each ID once, so dialog 0's adapter is built from the user held at its
     * first use.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	
    	switch (id) {
    	case 0: {
    		final ContactAdapter adapter = new ContactAdapter(PageMe.this, presenter.getUser());
    		dialog = new AlertDialog.Builder(PageMe.this)
    			.setTitle(getResources().getString(R.string.common_contract))
    			.setAdapter(adapter, new ContactSelectListener(this, adapter)).create();
    		break;
    	}
    	case 1: {
    		dialog = new AlertDialog.Builder(PageMe.this)
    			.setTitle(getString(R.string.me_score_tips_title))
    			.setMessage(getString(R.string.me_score_tips_content))
    			.setPositiveButton(getString(R.string.common_isee), new ScoreTipsConfirmListener(this)).create();
    		break;
    	}
    	case 2: {
    		dialog = new AlertDialog.Builder(PageMe.this)
    			.setTitle(getString(R.string.common_hint))
    			.setMessage(getString(R.string.me_has_send_friend_request_tips))
    			.setPositiveButton(getString(R.string.common_isee), new RequestSentConfirmListener(this)).create();
    		break;
    	}
    	case 3: {
    		dialog = new AlertDialog.Builder(PageMe.this)
    			.setTitle(R.string.common_hint)
    			.setMessage(R.string.me_exchange_phone_tips)
    			.setPositiveButton(R.string.common_continue, new ExchangePhoneConfirmListener(this))
    			.setNegativeButton(R.string.common_cancel, new ExchangePhoneCancelListener(this)).create();
    		break;
    	}
    	}
    	
    	return dialog;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Refresh reposts message 1, and Contact opens dialog 0. Settings uses request code 1 and
    	// Push uses code 3; onActivityResult handles both results.
    	switch (item.getItemId()) {
    	case Menu.FIRST: {
    		handler.sendEmptyMessage(1);
    		break;
    	}
    	case Menu.FIRST + 1: {
    		startActivityForResult(new Intent(PageMe.this, PageSettings.class), 1);
    		break;
    	}
    	case Menu.FIRST + 2: {
    		showDialog(0);
    		break;
    	}
    	case Menu.FIRST + 3: {
    		// Passes the current push setting so PageUserPush can display it. The chosen value
    		// returns in the USER_PUSH extra.
    		Intent intent = new Intent(PageMe.this, PageUserPush.class);
        	intent.putExtra("USERID", presenter.getUser().getUserId());
        	intent.putExtra("USERNAME", presenter.getUser().getUserName());
        	intent.putExtra("USER_PUSH", presenter.getUser().getPushSetting());
        	startActivityForResult(intent, 3);
        	break;
    	}
    	}
    	
    	return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean handled = false;
    	// Only when embedded in AppMain does Back ask for confirmation before quitting. Returning
    	// true consumes the key; when standalone, Back falls through to the default handling.
    	if ((getParent() != null) && (keyCode == KeyEvent.KEYCODE_BACK)) {
    		new AlertDialog.Builder(PageMe.this)
    			.setTitle(R.string.common_hint)
    			.setMessage(R.string.common_quit)
    			.setPositiveButton(R.string.common_confirm, new QuitConfirmListener(this))
    			.setNegativeButton(R.string.common_cancel, new QuitCancelListener(this)).show();
    		handled = true;
    	} else {
    		handled = super.onKeyDown(keyCode, event);
    	}
    	
		return handled;
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// Refreshes what other screens can change while this one is paused: unread totals, the
    	// last check-in, and pending request and exchange counts. It does this without a full
    	// bindInfo, and only for a fully loaded own profile.
    	if ((presenter.getLoadState() == 2) && presenter.isCurrentUser()) {
	    	// update unread message count
	    	Settings userInfo = presenter.getUser();
	    	// The badge shows the sum of unread messages, notices and replies in orange. A zero
	    	// sum shows a black "0".
	    	if (Settings.getUnreadMessageCount() + Settings.getUnreadNoticeCount() + Settings.getUnreadReplyCount() > 0) {
	    		messageCount.setText(String.valueOf(Settings.getUnreadMessageCount() + Settings.getUnreadNoticeCount() + Settings.getUnreadReplyCount()));
	    		messageCount.setTextColor(getResources().getColor(R.color.font_text_orange));
	    	} else {
	    		messageCount.setText("0");
	    		messageCount.setTextColor(Color.BLACK);
	    	}
	    	
	    	TextView lastCheckin = (TextView) findViewById(R.id.pageme_info_last_checkin);
	        // The last check-in line is shown only with a positive POI ID and a non-empty name.
	        // Otherwise it becomes INVISIBLE, so it keeps its space in the layout.
	        if ((userInfo.getLastCheckinPoiId() > 0) && (!TextUtils.isEmpty(userInfo.getLastCheckinPoiName()))) {
	        	lastCheckin.setVisibility(View.VISIBLE);
	        	lastCheckin.setText(getString(R.string.me_last_checkin) + userInfo.getLastCheckinPoiName());
	    		
	    		lastCheckin.setOnClickListener(new LastCheckinResumeClickListener(this, userInfo));
	        } else {
	        	lastCheckin.setVisibility(View.INVISIBLE);
	        }

	        try {
	        	// Copies the latest pending counts from Settings into the presenter's user so the
	        	// banner below is built from current numbers.
	        	presenter.getUser().setFriendRequestCount(Settings.getPendingFriendRequestCount());
	        	presenter.getUser().setIncomingExchangeCount(Settings.getPendingIncomingExchangeCount());
	        	presenter.getUser().setOutgoingExchangeCount(Settings.getPendingOutgoingExchangeCount());
	        	
	        	if (userInfo.getFriendRequestCount() + userInfo.getIncomingExchangeCount() + userInfo.getOutgoingExchangeCount() > 0) {
	        		friendsRequestBanner.setVisibility(View.VISIBLE);
	        		
	        		int exchange = userInfo.getIncomingExchangeCount() + userInfo.getOutgoingExchangeCount();
	        		String text;
	        		// Picks one of three texts: requests only, exchanges only, or both. For
	        		// example, 2 requests, 1 incoming and 0 outgoing exchanges give exchange = 1
	        		// and the combined string formatted with 2 and 1.
	        		if ((userInfo.getFriendRequestCount() > 0) && (exchange == 0)) {	// request
	        			text = getString(R.string.me_friends_my_request_count, userInfo.getFriendRequestCount());
	        		} else if ((userInfo.getFriendRequestCount() == 0) && (exchange > 0)) {	// exchange
	        			text = getString(R.string.me_friends_my_exchange_phone_count, exchange);
	        		} else {
	        			text = getString(R.string.me_friends_my_request_exchange_count, userInfo.getFriendRequestCount(), exchange);
	        		}
	        		friendsRequestText.setText(text);
	        		
	        		friendsRequestBanner.setOnClickListener(new FriendsBannerResumeClickListener(this, userInfo, exchange));
	        	} else {
	        		friendsRequestBanner.setVisibility(View.GONE);
	        	}
	        } catch (Exception e) {
	        	Logger.getInstance().logException(TAG, e);
	        }
    	}
    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
    	// Detaches this activity from the presenter before returning it, so the retained object
    	// keeps no reference to the instance being destroyed.
    	presenter.setActivity((PageMe)null);
    	return presenter;
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	// Background tasks are cancelled only when the activity is actually finishing. On a pause
    	// that is not a finish they keep running.
    	if (isFinishing()) {
	    	presenter.cancelUserTask();
	    	presenter.cancelHeadIconTask();
	    	presenter.cancelIconsTask();
	    	presenter.cancelAddFriendTask();
	    	presenter.cancelNicknameTask();
	    	presenter.cancelAcceptFriendTask();
	        presenter.cancelExchangePhoneTask();
    	}
    }

    private Button addFriendsButton;
    private Button sendMessageButton;
    private Button exchangePhoneButton;
    
    private View friendsRequestBanner;
    private TextView friendsRequestText;
    
    /**
     * Rebuilds the whole screen from the presenter's user and runs many times: after each fetch,
     * icon result and nickname change. It first resets every section to hidden or "..."
     * placeholders. It then reveals sections by load state, own versus other profile and friend
     * state, reattaching listeners each time, so callers never need to undo an earlier pass.
     */
    private void bindInfo() {
        headPhoto = (ImageView) findViewById(R.id.pageme_info_headphoto);
        headPhoto.setOnClickListener(new HeadPhotoClickListener(this));
        
        TextView nickname = (TextView) findViewById(R.id.pageme_info_nickname);
        TextView lastCheckin = (TextView) findViewById(R.id.pageme_info_last_checkin);
       
        addFriendsButton = (Button) findViewById(R.id.pageme_info_add_friends_btn);
        addFriendsButton.setVisibility(View.GONE);
        
        modifyNicknameButton = (Button) findViewById(R.id.pageme_info_modify_nickname_btn);
       	modifyNicknameButton.setVisibility(View.GONE);
       	
       	buttonGroup = findViewById(R.id.pageme_info_btn_group);
       	buttonGroup.setVisibility(View.GONE);
       	
       	sendMessageButton = (Button) findViewById(R.id.pageme_info_send_msg_btn);
       	sendMessageButton.setOnClickListener(new SendMessageClickListener(this));
       	
        exchangePhoneButton = (Button) findViewById(R.id.pageme_info_exchange_phone_btn);
        exchangePhoneButton.setOnClickListener(new ExchangePhoneClickListener(this));
       	
        View barEmptyTip = findViewById(R.id.pageme_bap_checkin_empty_tip);
        barEmptyTip.setVisibility(View.GONE);
        View barUpArrow = findViewById(R.id.pageme_bap_up_arrow_layout);
        barUpArrow.setVisibility(View.GONE);
		View barDownArrow = findViewById(R.id.pageme_bap_down_arrow_layout);
		barDownArrow.setVisibility(View.GONE);
		TextView barEmptyTipText = (TextView) findViewById(R.id.pageme_bap_checkin_empty_tip_text);
		
        View checkinsBt = findViewById(R.id.pageme_bap_checkins_bt);
        checkinsBt.setFocusable(false);
        TextView checkinsValue = (TextView) findViewById(R.id.pageme_bap_checkins_value);
        checkinsValue.setText("...");
        ImageView checkinsArrow = (ImageView) findViewById(R.id.pageme_bap_checkins_arrow);
        checkinsArrow.setVisibility(View.INVISIBLE);
        
        View badgesBt = findViewById(R.id.pageme_bap_badges_bt);
        badgesBt.setFocusable(false);
        TextView badgesValue = (TextView) findViewById(R.id.pageme_bap_badges_value);
        badgesValue.setText("...");
        ImageView badgesArrow = (ImageView) findViewById(R.id.pageme_bap_badges_arrow);
        badgesArrow.setVisibility(View.INVISIBLE);
        
        View mayorshipsBt = findViewById(R.id.pageme_bap_mayorships_bt);
        mayorshipsBt.setFocusable(false);
        TextView mayorshipsValue = (TextView) findViewById(R.id.pageme_bap_mayorships_value);
        mayorshipsValue.setText("...");
        ImageView mayorshipsArrow = (ImageView) findViewById(R.id.pageme_bap_mayorships_arrow);
        mayorshipsArrow.setVisibility(View.INVISIBLE);
        
        View messageBt = findViewById(R.id.pageme_bap_message_bt);
        messageBt.setFocusable(false);
        messageCount = (TextView) findViewById(R.id.pageme_bap_message_value);
        messageCount.setText("...");
        ImageView messageArrow = (ImageView) findViewById(R.id.pageme_bap_message_arrow);
        messageArrow.setVisibility(View.INVISIBLE);
        // The points bar stays hidden until the load-state-2 block below shows it.
        pointProgressView.setVisibility(View.GONE);

        TextView pointGoal = (TextView) findViewById(R.id.pageme_bap_point_goal_value);
        
        View leaderboardList = findViewById(R.id.pageme_leaderboard);
        leaderboardList.setVisibility(View.GONE);
        View otherFriendsList = findViewById(R.id.pageme_other_friends);
        otherFriendsList.setVisibility(View.GONE);
        
        View categoryList = findViewById(R.id.pageme_categories);
        categoryList.setVisibility(View.GONE);
        View placesList = findViewById(R.id.pageme_top_place);
        placesList.setVisibility(View.GONE);
        View tipsList = findViewById(R.id.pageme_tips);
        tipsList.setVisibility(View.GONE);
        View todoList = findViewById(R.id.pageme_tips_todo);
        todoList.setVisibility(View.GONE);
        View friendsList = findViewById(R.id.pageme_friends);
        friendsList.setVisibility(View.GONE);
        
        friendsRequestBanner = findViewById(R.id.pageme_friends_request_banner);
        friendsRequestText = (TextView) findViewById(R.id.pageme_friends_request_text);
        friendsRequestBanner.setVisibility(View.GONE);
        
        // get user information
        Settings userInfo = presenter.getUser();
        
        nickname.setText(userInfo.getUserName());
        // With no large icon URL, the default image is shown and the photo is clickable. With a
        // cached bitmap, that bitmap is shown. Otherwise the default image is shown, the photo is
        // made unclickable and message 2 is posted with the URL; handleHeadIconResult or
        // resetAvatarState makes it clickable again.
        if (TextUtils.isEmpty(userInfo.getIcon100Url())) {
        	headPhoto.setImageResource(R.drawable.blank_boy);
        	headPhoto.setClickable(true);
        } else {
	        CachedBitmap cachedBitmap = ConfigManager.getInstance().getCachedIcon(userInfo.getIcon100Url());
	        if (cachedBitmap != null) {
				headPhoto.setImageDrawable(new BitmapDrawable(cachedBitmap.getBitmap()));
				headPhoto.setClickable(true);
	        } else {
	        	headPhoto.setImageResource(R.drawable.blank_boy);
				headPhoto.setClickable(false);
	        	handler.sendMessage(handler.obtainMessage(2, userInfo.getIcon100Url()));
	        }
        }
        // last check-in
        if ((presenter.getLoadState() == 2)) {
        	if ((userInfo.getLastCheckinPoiId() > 0) && (!TextUtils.isEmpty(userInfo.getLastCheckinPoiName()))) {
            	lastCheckin.setVisibility(View.VISIBLE);
            	lastCheckin.setText(getString(R.string.me_last_checkin) + userInfo.getLastCheckinPoiName());
        		
        		lastCheckin.setOnClickListener(new LastCheckinClickListener(this, userInfo));
            } else {
            	lastCheckin.setVisibility(View.INVISIBLE);
            }
        }
        
        // statistics
        if (presenter.getLoadState() == 2) {
        	// Statistics and every section below appear only once the full profile is loaded.
        	checkinsValue.setText(String.valueOf(userInfo.getCheckinCount()));
        	badgesValue.setText(String.valueOf(userInfo.getBadgeCount()));
        	// Badges open a list only with a positive count; mayorships are always clickable at
        	// this stage.
        	if (userInfo.getBadgeCount() > 0) {	// badge count > 0
        		badgesBt.setFocusable(true);
        		badgesArrow.setVisibility(View.VISIBLE);   
                badgesBt.setOnClickListener(new BadgesClickListener(this));
        	}
        	
        	mayorshipsBt.setFocusable(true);
        	mayorshipsValue.setText(String.valueOf(userInfo.getMayorshipCount()));
        	mayorshipsArrow.setVisibility(View.VISIBLE);
        	mayorshipsBt.setOnClickListener(new MayorshipsClickListener(this));
        	
        	pointProgressView.setVisibility(View.VISIBLE);
        	// The bar's maximum is the point goal and its progress the current points. For
        	// example, goal 500 and 120 points fill 24 percent of the bar.
        	pointProgressBar.setMax(userInfo.getPointGoal());
        	pointProgressBar.setProgress(userInfo.getPoints());
        	pointProgressBar.setOnClickListener(new PointProgressClickListener(this));
        	
        	pointGoal.setText(String.valueOf(userInfo.getPointGoal()));
        	
        	// Own-profile branch: nickname editing, the check-in tip, the message badge, the
        	// leaderboard, lists and the friends summary.
        	if (presenter.isCurrentUser()) {
                if (userInfo.canModifyNickname()) {
                	modifyNicknameButton.setVisibility(View.VISIBLE);
                	modifyNicknameButton.setOnClickListener(new ModifyNicknameClickListener(this));
                } else {
                	modifyNicknameButton.setVisibility(View.GONE);
                }
                
                String imgurl = userInfo.getIcon100Url();
                // an empty url or one containing "888887" means no own head icon yet
                if (!TextUtils.isEmpty(imgurl) && !imgurl.contains("888887")) {
                	// If the user has their own head icon, the tip shows only when there are no
                	// check-ins, with the arrow pointing down. Without an own icon, the tip asks
                	// for one and the arrow points up toward the photo.
                	if (userInfo.getCheckinCount() == 0) {
		            	barEmptyTip.setVisibility(View.VISIBLE);
		            	barDownArrow.setVisibility(View.VISIBLE);
		            	barUpArrow.setVisibility(View.GONE);
		            	barEmptyTipText.setText(R.string.me_checkin_empty_tip);
                	} else {
                		barEmptyTip.setVisibility(View.GONE);
                	}
                } else {
                	barEmptyTip.setVisibility(View.VISIBLE);
	            	barUpArrow.setVisibility(View.VISIBLE);
	            	barDownArrow.setVisibility(View.GONE);
	            	barEmptyTipText.setText(R.string.me_head_icon_empty_tip);
                }
                
                // Check-ins are navigable only on the own profile. For other users the arrow stays
                // hidden and the button unfocusable from the reset above.
                checkinsArrow.setVisibility(View.VISIBLE);
        		checkinsBt.setFocusable(true);
        		checkinsBt.setOnClickListener(new CheckinsClickListener(this));
        		
        		messageBt.setVisibility(View.VISIBLE);
        		messageBt.setFocusable(true);
                if (Settings.getUnreadMessageCount() + Settings.getUnreadNoticeCount() + Settings.getUnreadReplyCount() > 0) {
                	messageCount.setText(String.valueOf(Settings.getUnreadMessageCount() + Settings.getUnreadNoticeCount() + Settings.getUnreadReplyCount()));
                	messageCount.setTextColor(getResources().getColor(R.color.font_text_orange));
                } else {
                	messageCount.setText("0");
                	messageCount.setTextColor(Color.BLACK);
                }
                messageArrow.setVisibility(View.VISIBLE);
                messageBt.setOnClickListener(new MessageClickListener(this));
                
                // The leaderboard needs at least one entry. Categories and top places are always
                // shown here, and their binders show an empty tip for a null or empty list.
                if ((userInfo.getLeaderboard() != null) && (userInfo.getLeaderboard().size() > 0)) {
                	leaderboardList.setVisibility(View.VISIBLE);
                	bindLeaderboard(userInfo.getLeaderboard());
                }
                
                categoryList.setVisibility(View.VISIBLE);
                bindCategories(userInfo.getTopCategories());
                placesList.setVisibility(View.VISIBLE);
                bindTopPlaces(userInfo.getTopPlaces());
                if (userInfo.getTipCount() > 0) {
                	tipsList.setVisibility(View.VISIBLE);
                	bindTips(userInfo.getTipCount());
                }
                
                friendsList.setVisibility(View.VISIBLE);
                FriendsInCommon friendsInCommon = userInfo.getFriendsInCommon();
                int friendsRequest = userInfo.getFriendRequestCount();
                
                View friendsSimpleList = findViewById(R.id.pageme_friends_list);
                View friendsEmptyTip = findViewById(R.id.pageme_friends_empty_tip);
                // The friends summary shows the friend count when it is positive, else the pending
                // request count, else the empty tip. For example, 0 friends and 3 requests show
                // the request text, linked to the requests screen.
                if ((friendsInCommon != null)
                		&& (friendsInCommon.friendCount > 0)) {
                	friendsEmptyTip.setVisibility(View.GONE);
                	friendsSimpleList.setVisibility(View.VISIBLE);
                	final TextView tipsSimpleText = (TextView) findViewById(R.id.pageme_friends_list_text);
                	tipsSimpleText.setText(String.format(getString(R.string.me_friends_no_common), String.valueOf(friendsInCommon.friendCount)));
                	friendsSimpleList.setOnClickListener(new FriendsListClickListener(this));
                } else if (friendsRequest > 0) {
                	friendsEmptyTip.setVisibility(View.GONE);
                	friendsSimpleList.setVisibility(View.VISIBLE);
                	final TextView friendsSimpleText = (TextView) findViewById(R.id.pageme_friends_list_text);
                	friendsSimpleText.setText(String.format(getString(R.string.me_friends_request_count), String.valueOf(friendsRequest)));
                	friendsSimpleList.setOnClickListener(new FriendRequestsClickListener(this));
                } else {
                	friendsSimpleList.setVisibility(View.GONE);
                	friendsEmptyTip.setVisibility(View.VISIBLE);
                }
                findViewById(R.id.pageme_add_friends).setOnClickListener(new FindFriendsClickListener(this));
                
                // Same text rule as in onResume. There is no else branch here because the reset at
                // the top of bindInfo has already hidden the banner.
                if (userInfo.getFriendRequestCount() + userInfo.getIncomingExchangeCount() + userInfo.getOutgoingExchangeCount() > 0) {
            		friendsRequestBanner.setVisibility(View.VISIBLE);
            		
            		int exchange = userInfo.getIncomingExchangeCount() + userInfo.getOutgoingExchangeCount();
            		String text;
            		if ((userInfo.getFriendRequestCount() > 0) && (exchange == 0)) {	// request
            			text = getString(R.string.me_friends_my_request_count, userInfo.getFriendRequestCount());
            		} else if ((userInfo.getFriendRequestCount() == 0) && (exchange > 0)) {	// exchange
            			text = getString(R.string.me_friends_my_exchange_phone_count, exchange);
            		} else {
            			text = getString(R.string.me_friends_my_request_exchange_count, userInfo.getFriendRequestCount(), exchange);
            		}
            		friendsRequestText.setText(text);
            		
            		friendsRequestBanner.setOnClickListener(new FriendsBannerClickListener(this, userInfo, exchange));
            	}
			} else {
                // Other-user branch: the message badge is removed and the friend state picks the
                // action. 0 offers a friend request, 1 accepting one, 2 the friend button group,
                // and 3 a notice that a request was already sent.
                messageBt.setVisibility(View.GONE);
                
                if (userInfo.getFriendState() == 0) {
                	addFriendsButton.setVisibility(View.VISIBLE);
                	addFriendsButton.setText(R.string.me_add_friends_request);
                	addFriendsButton.setOnClickListener(new AddFriendRequestClickListener(this));
                } else if (userInfo.getFriendState() == 1) {
                	addFriendsButton.setVisibility(View.VISIBLE);
                	addFriendsButton.setText(R.string.me_accept_friends_request);
                	addFriendsButton.setOnClickListener(new AcceptFriendClickListener(this));
                } else if (userInfo.getFriendState() == 2) {
                	buttonGroup.setVisibility(View.VISIBLE);
             	   
                	// The exchange-phone button is shown and enabled only for phone exchange state
                	// 1; every other state hides it.
                	if (userInfo.getPhoneExchangeState() == 1) {
                		exchangePhoneButton.setVisibility(View.VISIBLE);
                		exchangePhoneButton.setText(R.string.me_exchange_phone);
                		exchangePhoneButton.setEnabled(true);
                	} else if (userInfo.getPhoneExchangeState() == 2) {
                		exchangePhoneButton.setVisibility(View.GONE);
                	} else {
                		exchangePhoneButton.setVisibility(View.GONE);
                	}
                } else if (userInfo.getFriendState() == 3) {
                	addFriendsButton.setVisibility(View.VISIBLE);
                	addFriendsButton.setText(R.string.me_has_send_friend_request);
                	addFriendsButton.setOnClickListener(new RequestSentClickListener(this));
                }
                
                // Friends in common are shown only when the user has at least one friend.
                if ((userInfo.getFriendsInCommon() != null)
                		&& (userInfo.getFriendsInCommon().friendCount > 0)) {
                	otherFriendsList.setVisibility(View.VISIBLE);
                	bindOtherFriends(userInfo.getFriendsInCommon());
                }
                
                // Friends see categories, top places and a combined tips and to-do section, each
                // only when non-empty. Non-friends see only the tips section, and only when tips
                // exist.
                if (userInfo.getFriendState() == 2) {	// friends
                	if ((userInfo.getTopCategories() != null) && (userInfo.getTopCategories().size() > 0)) {
                		categoryList.setVisibility(View.VISIBLE);
                		bindCategories(userInfo.getTopCategories());
                	}
                	
                	if ((userInfo.getTopPlaces() != null) && (userInfo.getTopPlaces().size() > 0)) {
                		placesList.setVisibility(View.VISIBLE);
                		bindTopPlaces(userInfo.getTopPlaces());
                	}
                	
                	if ((userInfo.getTipCount() > 0) || (userInfo.getTodoCount() > 0)) {
                		todoList.setVisibility(View.VISIBLE);
                		
                		int tipCount = userInfo.getTipCount();
                		int todoCount = userInfo.getTodoCount();
                		View tipListItem = findViewById(R.id.pageme_tip_list_item);
                		View todoListItem = findViewById(R.id.pageme_todo_list_item);
                		
                		// Each row appears only with a positive count. For example, 4 tips and 0
                		// to-dos show only the tips row.
                		if (tipCount > 0) {
                			tipListItem.setVisibility(View.VISIBLE);
                			final TextView tipsSimpleText = (TextView) findViewById(R.id.pageme_tip_list_text);
                        	tipsSimpleText.setText(String.format(getString(R.string.me_tips_content), tipCount));
    				    	tipListItem.setOnClickListener(new TipListClickListener(this));
                		} else {
                			tipListItem.setVisibility(View.GONE);
                		}
                		if (todoCount > 0) {
                			todoListItem.setVisibility(View.VISIBLE);
                			final TextView tipsSimpleText = (TextView) findViewById(R.id.pageme_todo_list_text);
                        	tipsSimpleText.setText(String.format(getString(R.string.me_todo_content), todoCount));
    				    	todoListItem.setOnClickListener(new TodoListClickListener(this));
                		} else {
                			todoListItem.setVisibility(View.GONE);
                		}
                	}
                } else {
                	if (userInfo.getTipCount() > 0) {
                		tipsList.setVisibility(View.VISIBLE);
                		bindTips(userInfo.getTipCount());
                	}
                }
            }
        }
    }
	
	/**
	 * With common friends, the header shows both the total and the common count above a photo
	 * strip of their photo URLs. Otherwise it shows a plain line with the total. In both cases the
	 * whole body opens OtherFriendsClickListener with the same data.
	 */
	private void bindOtherFriends(FriendsInCommon friendsInCommon) {
		TextView friendsText = (TextView) findViewById(R.id.pageme_other_friends_text);
		View friendsSimpleList = findViewById(R.id.pageme_other_friends_simple_list);
		PhotoStrip photos = (PhotoStrip) findViewById(R.id.pageme_other_friends_photos);
		
		if ((friendsInCommon.commonCount > 0)
				&& (friendsInCommon.commonFriends != null)
				&& (friendsInCommon.commonFriends.size() > 0)) {
			friendsText.setText(String.format(getString(R.string.me_friends_has_common),
					friendsInCommon.friendCount, friendsInCommon.commonCount));
			
			friendsSimpleList.setVisibility(View.GONE);
    		photos.setVisibility(View.VISIBLE);
    		
    		final ArrayList<String> imgurls = new ArrayList<String>(friendsInCommon.commonFriends.size());
    		for (int i = 0, size = friendsInCommon.commonFriends.size(); i < size; i++) {
    			// Each commonFriends element is cast to Settings to read its photo URL, so the
    			// list must hold Settings objects.
    			imgurls.add(((Settings) friendsInCommon.commonFriends.get(i)).getPhotoUrl());
    		}
    		photos.setPhotos(imgurls, ConfigManager.getInstance(), true);
		} else {
			friendsText.setText(R.string.me_friends);
			
			friendsSimpleList.setVisibility(View.VISIBLE);
    		photos.setVisibility(View.GONE);
    		final TextView friendsSimpleText = (TextView) findViewById(R.id.pageme_other_friends_simple_text);
    		friendsSimpleText.setText(String.format(getString(R.string.me_friends_no_common), friendsInCommon.friendCount));
		}
		
		findViewById(R.id.pageme_other_friends_body).setOnClickListener(new OtherFriendsClickListener(this, friendsInCommon));
	}
	
	/**
	 * Fills three fixed rows: entries past the third are ignored and rows without an entry are
	 * hidden. For example, two entries fill rows 0 and 1 and hide row 2.
	 */
	private void bindLeaderboard(ArrayList<LeaderboardEntry> leaderboardList) {
		final int SIZE = leaderboardList.size();
		int[] leadboardItemIds = new int[]{ R.id.pageme_leaderboard_item_0,
				R.id.pageme_leaderboard_item_1, R.id.pageme_leaderboard_item_2 };
		// Slots without an entry keep their initial value in the array later posted with message
		// 3.
		String[] usericonUrls = new String[]{"", "", ""};
		
		for (int i = 0; i < 3; i++) {
			View leaderboardItemView = findViewById(leadboardItemIds[i]);
			
			if (i < SIZE) {
				leaderboardItemView.setVisibility(View.VISIBLE);
				
				LeaderboardEntry leaderboardItem = leaderboardList.get(i);
				usericonUrls[i] = leaderboardItem.iconUrl;
				
				TextView scoreRank = (TextView) leaderboardItemView.findViewById(R.id.item_leaderboard_pageme_rank);
				scoreRank.setText("#" + String.valueOf(leaderboardItem.rank));
				
				leaderboardIcons[i] = (ImageView) leaderboardItemView.findViewById(R.id.item_leaderboard_pageme_usericon);
				
				TextView userName = (TextView) leaderboardItemView.findViewById(R.id.item_leaderboard_pageme_username);
				userName.setText(leaderboardItem.nickname);
				
				TextView scoreValue = (TextView) leaderboardItemView.findViewById(R.id.item_leaderboard_pageme_score);
				scoreValue.setText(String.valueOf(leaderboardItem.score));
				
				View meMarker = leaderboardItemView.findViewById(R.id.item_leaderboard_pageme_me_marker);
				// The logged-in user's own row gets the marker and dark text; every other row is
				// grey with the marker hidden.
				if (leaderboardItem.userId != Settings.getCurrentUserId()) {
					meMarker.setVisibility(View.INVISIBLE);
					
					scoreRank.setTextColor(getResources().getColor(
							R.color.font_text_grey));
					userName.setTextColor(getResources().getColor(
							R.color.font_text_grey));
					scoreValue.setTextColor(getResources().getColor(
							R.color.font_text_grey));
				} else {
					meMarker.setVisibility(View.VISIBLE);
					
					scoreRank.setTextColor(getResources().getColor(
							R.color.font_text_black));
					userName.setTextColor(getResources().getColor(R.color.black_end));
					scoreValue.setTextColor(getResources().getColor(R.color.black_end));
				}
			} else {
				leaderboardItemView.setVisibility(View.GONE);
			}
		}
        
		View leaderboardListButton = findViewById(R.id.pageme_leaderboard_list);
		// The collected URLs are then posted with message 3, and handleFriendIcons places the
		// returned bitmaps into leaderboardIcons.
		leaderboardListButton.setOnClickListener(new LeaderboardClickListener(this));
        
        // fetch user icons
        handler.sendMessage(handler.obtainMessage(3, usericonUrls));
	}
	
	/**
	 * Unread-total badge, assigned in bindInfo and updated again in onResume.
	 */
	private TextView messageCount;
	
	/**
	 * Fills up to five fixed rows. For example, 7 categories show the first five, and 3 show three
	 * rows and hide the other two. A null or empty list shows the empty tip but leaves the rows as
	 * the previous pass left them.
	 */
	private void bindCategories(ArrayList<Category> categoryList) {
		TextView emptyCategoryTip = (TextView) findViewById(R.id.pageme_categories_empty);
		if ((categoryList != null) && (categoryList.size() > 0)) {
			final int SIZE = categoryList.size();
			
			emptyCategoryTip.setVisibility(View.GONE);
			
			int[] categoryListItemIds = new int[]{ R.id.pageme_categories_item_0,
					R.id.pageme_categories_item_1, R.id.pageme_categories_item_2,
					R.id.pageme_categories_item_3, R.id.pageme_categories_item_4 };
			
			for (int i = 0; i < 5; i++) {
				View categoryItemView = findViewById(categoryListItemIds[i]);
				
				if (i < SIZE) {
					categoryItemView.setVisibility(View.VISIBLE);
					
					final Category categoryItem = categoryList.get(i);
					
					ImageView categoryIcon = (ImageView) categoryItemView.findViewById(R.id.item_categories_pageme_icon);
					TextView categoryName = (TextView) categoryItemView.findViewById(R.id.item_categories_pageme_categoryname);
					TextView categoryCount = (TextView) categoryItemView.findViewById(R.id.item_categories_pageme_categorycount);
					
					// The icon URL is derived from the category ID. When loadIcon returns no
					// bitmap, the default POI icon is used.
					String imgurl = IconUrls.forCategory(categoryItem.categoryId);
			        Bitmap iconBitmap = ConfigManager.getInstance().loadIcon(imgurl, true);
		            if (iconBitmap != null) {
		            	categoryIcon.setImageDrawable(new BitmapDrawable(iconBitmap));
		            } else {
		            	categoryIcon.setImageResource(R.drawable.ic_poi_default);
		            }
	            	categoryName.setText(String.valueOf(categoryItem.name));
	            	categoryCount.setText(String.format(getString(R.string.me_categories_place_count), String.valueOf(categoryItem.placeCount)));
	            	
	            	categoryItemView.setOnClickListener(new CategoryClickListener(this, categoryItem));
				} else {
					categoryItemView.setVisibility(View.GONE);
				}
			}
		} else {
			emptyCategoryTip.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same five-row pattern as bindCategories, adding the address and check-in count. The icon
	 * comes from the place's category ID.
	 */
	private void bindTopPlaces(ArrayList<TopPlace> topPlaceList) {
		TextView emptyCategoryTip = (TextView) findViewById(R.id.pageme_top_places_empty);
		if ((topPlaceList != null) && (topPlaceList.size() > 0)) {
			final int SIZE = topPlaceList.size();
			
			emptyCategoryTip.setVisibility(View.GONE);
			
			int[] topPlaceListItemIds = new int[]{ R.id.pageme_top_place_item_0,
					R.id.pageme_top_place_item_1, R.id.pageme_top_place_item_2,
					R.id.pageme_top_place_item_3, R.id.pageme_top_place_item_4 };
			
			for (int i = 0; i < 5; i++) {
				View categoryItemView = findViewById(topPlaceListItemIds[i]);
				
				if (i < SIZE) {
					categoryItemView.setVisibility(View.VISIBLE);
					
					final TopPlace topPlaceItem = topPlaceList.get(i);
					
					ImageView categoryIcon = (ImageView) categoryItemView.findViewById(R.id.item_top_place_pageme_icon);
					TextView categoryName = (TextView) categoryItemView.findViewById(R.id.item_top_place_pageme_poiname);
					TextView categoryAddr = (TextView) categoryItemView.findViewById(R.id.item_top_place_pageme_poiaddress);
					TextView categoryCount = (TextView) categoryItemView.findViewById(R.id.item_top_place_pageme_count);
					
					String imgurl = IconUrls.forCategory(topPlaceItem.categoryId);
			        Bitmap iconBitmap = ConfigManager.getInstance().loadIcon(imgurl, true);
		            if (iconBitmap != null) {
		            	categoryIcon.setImageDrawable(new BitmapDrawable(iconBitmap));
		            } else {
		            	categoryIcon.setImageResource(R.drawable.ic_poi_default);
		            }
	            	categoryName.setText(String.valueOf(topPlaceItem.name));
	            	categoryAddr.setText(String.valueOf(topPlaceItem.address));
	            	categoryCount.setText(String.format(getString(R.string.me_top_place_checkin_count), String.valueOf(topPlaceItem.checkinCount)));
	            	
	            	categoryItemView.setOnClickListener(new TopPlaceClickListener(this, topPlaceItem));
				} else {
					categoryItemView.setVisibility(View.GONE);
				}
			}
		} else {
			emptyCategoryTip.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets only the count text and click target; the caller decides whether the section is
	 * visible.
	 */
	private void bindTips(int tipCount) {
		View tipsSimpleList = findViewById(R.id.pageme_tips_body);
		final TextView tipsSimpleText = (TextView) findViewById(R.id.pageme_tips_simple_text);
		tipsSimpleText.setText(String.format(getString(R.string.me_tips_content), tipCount));
		
		tipsSimpleList.setOnClickListener(new TipsClickListener(this));
	}
    
    /**
     * Fetches the full profile synchronously through ConfigManager.requestUser and returns the
     * request URL. The own profile always uses the stored current user ID, since the placeholder
     * user has ID 0. The request runs only below load state 2; a returned user sets state 2 and
     * triggers bindInfo. Progress is shown here, and the matching hide is left to
     * handleUserInfoResult, resetLoading or hideLoading.
     */
    private String fetchUser() {
    	// show progress bar
    	showProgress();
    	
    	int requestUserID = presenter.isCurrentUser() ?
    			Settings.getCurrentUserId() : presenter.getUser().getUserId();
    	
    	// build request url
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new NameValuePair("do", "getUser"));
        params.add(new NameValuePair("userID", String.valueOf(requestUserID)));
        String requestUrl = TipUrls.buildUrl(params);
        
        if (presenter.getLoadState() < 2) {	// not fully loaded yet
        	try {
        		UserResult retValue = ConfigManager.getInstance().requestUser(requestUrl, true, false);
            	if ((retValue != null) && (retValue.user != null)) {
            		presenter.setUser(retValue.user);
        			presenter.setLoadState(2);
            		bindInfo();
            	}
        	} catch (Exception e) {
        		Logger.getInstance().logException(TAG, e);
        	}
        }
        
		return requestUrl;
	}

    /**
     * Request codes: 1 settings, 2 send message (nothing to update), 3 push setting, 4 head icon
     * upload, 5 message list.
     */
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
    	switch (request) {
    	case 1:	// user settings
    		// Settings result 100 closes this screen; result 103 hands over to
    		// UVANApplication.redirectIfLoggedOut.
    		if (result == 100) {
    			finish();
    		} else if (result == 103) {
    			UVANApplication.redirectIfLoggedOut(PageMe.this);
    		}
    		break;
    	case 2:	// send message
    		break;
    	case 3:
    		if (data != null) {
	    		// A missing USER_PUSH extra defaults to 1. With null data the setting is left
	    		// unchanged.
	    		int pushSet = data.getIntExtra("USER_PUSH", 1);
    			presenter.getUser().setPushSetting(pushSet);
    		}
    		break;
    	case 4:	// change head icon for current user
    		// Result 101 with a non-empty byte array shows the decoded bitmap at once; if decoding
    		// fails, the old photo stays. A non-empty new icon URL is stored through the presenter
    		// and the user is reloaded from Settings. bindInfo is not called here.
    		if (result == 101) {
    			if (data != null) {
    				byte[] imageBytes = (byte[]) data.getByteArrayExtra("BITMAP_BYTE_ARRAY");
    				if ((imageBytes != null) && (imageBytes.length > 0)) {
	        			Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
	        			if (bitmap != null) {
		    				headPhoto.setImageBitmap(bitmap);
	        			}
    				}
    				
    				String usericon = data.getStringExtra("USERICON100");
    				if (!TextUtils.isEmpty(usericon)) {
    					presenter.setUserIcon(PageMe.this, usericon);

                        presenter.setUser(Settings.getCurrentUser());
    				}
    			}
    		}
    		break;
    	case 5:	// returned from message list
    		// Tab badges are refreshed only when embedded in AppMain.
    		if(getParent() != null) {
				// update badges on main tab
				((AppMain)getParent()).updateTabBadges();
			}
    		break;
    	}
    }

	/**
	 * Adds one count to the shared loader; it needs a matching hideProgress before the bar can
	 * disappear.
	 */
	public static void startLoading(PageMe target) {
		target.showProgress();
	}
	
	/**
	 * Ends one progress count and clears the presenter's fetching flag, so onCreate's guard will
	 * allow another fetch.
	 */
	public static void resetLoading(PageMe target) {
		target.hideProgress();
		target.presenter.setFetchingUser(false);
	}
	
	private void showProgress() {
		loader.begin();
		progressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Decrements first and hides only when the counter is idle. For example, with both a user
	 * fetch and an icon load counted, finishing one leaves the bar visible.
	 */
	private void hideProgress() {
		loader.end();
		if (loader.isIdle()) {
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clears the busy flag first so it is reset whatever the outcome. A valid status is processed.
	 * On success, the add button is hidden, the send-message button shown and a friends_request
	 * broadcast sent with the user ID. A failed result follows the shared error rule below, and
	 * any error still set is shown.
	 */
	public static void handleSendFriendRequestResult(PageMe target,
			PushResult result, Exception error) {
    	target.presenter.setAcceptingFriendRequest(false);
    	
    	if ((result != null) && (result.status != null) && result.status.isValid()) {
    		result.status.process(target);
    		
    		if (result.success) {
    			Toast.makeText(target, R.string.me_friends_request_success, Toast.LENGTH_SHORT).show();
    			
    			target.addFriendsButton.setVisibility(View.GONE);
    			target.sendMessageButton.setVisibility(View.VISIBLE);
    			
    			Intent intent = new Intent();
    			intent.putExtra("USERID", target.presenter.getUser().getUserId());
    			intent.setAction("com.quararex.uvanmobile.intent.action.friends_request");
    			target.sendBroadcast(intent);
    		} else {
    			if (result.status.isError()) {
	    			if (!result.status.needsHandling()) {
	        			// The server's message replaces any incoming error.
	        			error = new ApiException(result.status.getErrorMessage());
	        		} else {
	        			// A true result from handle means the status has been dealt with, so the
	        			// method returns without showing an error.
	        			if (result.status.handle(target, result.status)) {
	        				return;
	        			}
	        		}
    			}
    		}
    	}
    	
    	if (error != null) {
    		ErrorDisplay.show(target, error);
    	}
	}

	/**
	 * Runs fetchUser on the calling thread, so the profile request blocks that thread until it
	 * completes.
	 */
	public static String getUserRequest(PageMe target) {
		return target.fetchUser();
	}

	/**
	 * Before inspecting the result, clears the fetching flag, marks the user loaded and ends one
	 * progress count. Success with a user replaces the presenter's user and sets state 2; for the
	 * own profile it is also saved to Settings and AppMain's badges are updated. bindInfo runs in
	 * every case except a status handled elsewhere, so a failed fetch still redraws placeholders.
	 */
	public static void handleUserInfoResult(PageMe target, UserResult result, Exception error) {
    	target.presenter.setFetchingUser(false);
    	target.presenter.setUserLoaded(true);	// user info has inflated
		
		target.hideProgress();
    	
    	if ((result != null) && (result.status != null) && result.status.isValid()) {
    		result.status.process(target);
    		
            if (result.status.isSuccess()) {
            	if (result.user != null) {
                	target.presenter.setUser(result.user);
                	// for current user
                	if (target.presenter.isCurrentUser()) {
                		Settings.saveCurrentUser(result.user, target);
                		if(target.getParent() != null) {
            				// update badges on main tab
            				((AppMain)target.getParent()).updateTabBadges();
            			}
                	}
                	target.presenter.setLoadState(2);
            	}
            } else {
            	if (result.status.isError()) {
	            	if (!result.status.needsHandling()) {
	    				error = new ApiException(result.status.getErrorMessage());
	    			} else {
	    				if (result.status.handle(target, result.status)) {
	    					return;
	    				}
	    			}
            	}
			}
    	}
    	
    	target.bindInfo();
    	
    	if (error != null) {
    		ErrorDisplay.show(target, error);
    	}
	}

	/**
	 * Only posts message 5; the work is done by the handler callback.
	 */
	public static void requestImageRefresh(PageMe target) {
		target.handler.sendEmptyMessage(5);
	}
	
	/**
	 * Only posts message 4; the work is done by the handler callback.
	 */
	public static void requestDataRefresh(PageMe target) {
		target.handler.sendEmptyMessage(4);
	}
    
	/**
	 * Ends one progress count and clears the icon-loading flag. Each non-null bitmap below
	 * iconSize goes to the leaderboard icon with the same index.
	 */
	public static void handleFriendIcons(PageMe target, Bitmap[] iconBitmaps,
			int iconSize) {
		target.hideProgress();
    	target.presenter.setLoadingIcons(false);
        
		if ((iconBitmaps != null) && (iconBitmaps.length > 0)) {
			for (int i = 0; i < iconSize; i++) {
				if (iconBitmaps[i] != null) {
					target.leaderboardIcons[i].setImageDrawable(new BitmapDrawable(iconBitmaps[i]));
	        	}
			}
		}
	}

	/**
	 * Always re-enables the head photo, ends a progress count and clears the loading flag. A
	 * bitmap is shown and followed by a full rebind; without one, only a non-null error is
	 * displayed.
	 */
	public static void handleHeadIconResult(PageMe target, Bitmap result, Exception error) {
    	target.headPhoto.setClickable(true);
    	
    	if (result != null) {
    		target.headPhoto.setImageDrawable(new BitmapDrawable(result));
    		
    		target.bindInfo();
    	} else {
    		if (error != null) {
    			ErrorDisplay.show(target, error);
    		}
    	}
    	
    	target.hideProgress();
    	target.presenter.setLoadingHeadIcon(false);
	}

	/**
	 * The same cleanup as handleHeadIconResult's tail, for a load that ends without any image.
	 */
	public static void resetAvatarState(PageMe target) {
		target.headPhoto.setClickable(true);
		target.hideProgress();
    	target.presenter.setLoadingHeadIcon(false);
	}

	/**
	 * Opens PageVenue with the POI ID and name in the extras.
	 */
	public static void openVenueDetail(PageMe target, int venueId,
			String venueName) {
		Intent intent = new Intent(target, PageVenue.class);
		intent.putExtra("POI_ID", venueId);
		intent.putExtra("POINAME", venueName);
		target.startActivity(intent);
	}
	
	/**
	 * Opens PageVenue with the same extras as openVenueDetail.
	 */
	public static void openVenue(PageMe target, int venueId, String venueName) {
		Intent intent = new Intent(target, PageVenue.class);
		intent.putExtra("POI_ID", venueId);
		intent.putExtra("POINAME", venueName);
		target.startActivity(intent);
	}
	
	/**
	 * Opens PageWebView on the stamp list page. The URL is built from the session and auto-login
	 * values stored in the app preferences, each passed through DeviceInfo.decode, plus the fixed
	 * ct value 2 and the shown user's ID. Server type 2 selects the alternate host. Locale.US
	 * keeps the %d digits in ASCII, and the badge count travels as STAMPNUM.
	 */
	public static void openStampList(PageMe target) {
		Settings user = target.presenter.getUser();
		
		if (user != null) {
			Intent intent = new Intent(target, PageWebView.class);
			
			int userId = user.getUserId();
			SharedPreferences preferences =  ((UVANApplication)UVANApplication.getAppContext()).getUvanPreferences();
			String sessionId = preferences.getString("autoLoginSessionID", "");
			sessionId = DeviceInfo.decode(sessionId);
			String autoId = preferences.getString("autoLoginAutoID", "");
			autoId = DeviceInfo.decode(autoId);
			
			String url;
			if (ServerConfig.getServerType() == 2) {
				url = String.format(Locale.US, "http://staging-host.example:8012/?_c=touch&_a=stamplist&sid=%s&auto=%s&ct=%d&uid=%d", sessionId, autoId,
	        			2, userId);
			} else {
				url = String.format(Locale.US, "http://app-host.example/?_c=touch&_a=stamplist&sid=%s&auto=%s&ct=%d&uid=%d", sessionId, autoId,
	        			2, userId);
			}
			
			intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", url);
			intent.putExtra("STAMPNUM", user.getBadgeCount());
			target.startActivity(intent);
		}
	}
	
	/**
	 * Always opens the logged-in user's check-ins, not those of the user on screen, and does
	 * nothing without a current user.
	 */
	public static void openCheckInList(PageMe target) {
		if (Settings.getCurrentUser() != null) {
			Intent intent = new Intent(target, PageCheckInList.class);
			intent.putExtra("USERID", Settings.getCurrentUserId());
			target.startActivity(intent);
		}
	}
	
	/**
	 * Opens PageWantToDo for the shown user's ID.
	 */
	public static void openWantToDoList(PageMe target) {
		Settings user = target.presenter.getUser();
		
		if (user != null) {
			Intent intent = new Intent(target, PageWantToDo.class);
			intent.putExtra("USERID", user.getUserId());
			target.startActivity(intent);
		}
	}
	
	/**
	 * Opens the full leaderboard for the shown user's ID.
	 */
	public static void openLeaderBoardList(PageMe target) {
		Settings user = target.presenter.getUser();
		
		if (user != null) {
			Intent intent = new Intent(target, PageLeaderBoardList.class);
			intent.putExtra("USERID", user.getUserId());
			target.startActivity(intent);
		}
	}
	
	/**
	 * Clears the exchanging flag. On success it shows a toast and disables the exchange button so
	 * it cannot be pressed again. A failed result uses the same error rule as the other result
	 * handlers.
	 */
	public static void handleExchangePhoneResult(PageMe target,
			PushResult result, Exception error) {
    	target.presenter.setExchangingPhone(false);
    	
    	if ((result != null) && (result.status != null) && result.status.isValid()) {
    		result.status.process(target);
    		
    		if (result.success) {
    			Toast.makeText(target, R.string.me_exchange_phone_success, Toast.LENGTH_SHORT).show();
    			target.exchangePhoneButton.setEnabled(false);
    		} else {
    			if (result.status.isError()) {
	    			if (!result.status.needsHandling()) {
	        			error = new ApiException(result.status.getErrorMessage());
	        		} else {
	        			if (result.status.handle(target, result.status)) {
	        				return;
	        			}
	        		}
    			}
    		}
    	}
    	
    	if (error != null) {
    		ErrorDisplay.show(target, error);
    	}
	}

	/**
	 * Clears the modifying flag. On success it records that the nickname can no longer be
	 * modified, stores the new nickname, and reloads the user from Settings before patching its
	 * leaderboard and calling bindInfo. A failed result uses the shared error rule.
	 */
	public static void handleModifyNicknameResult(PageMe target,
			PushResult result, Exception error, String nickname) {
    	target.presenter.setModifyingNickname(false);
    	
    	if ((result != null) && (result.status != null) && result.status.isValid()) {
    		result.status.process(target);
    		
    		if (result.success) {
    			Toast.makeText(target, R.string.me_modify_nickname_success, Toast.LENGTH_SHORT).show();
    			
    			Settings.setNicknameModifiable(false);
    			Settings.setCurrentUserNickname(nickname);
    			target.presenter.setUser(Settings.getCurrentUser());
    			
    			Settings userInfo = target.presenter.getUser();
                
    			ArrayList<LeaderboardEntry> leaderboardList = userInfo.getLeaderboard();
    			if ((leaderboardList != null) && (!leaderboardList.isEmpty())) {
                    // Leaderboard entries belonging to the logged-in user are renamed in place, so
                    // the rebind shows the new name without another fetch.
                    for (int i = 0, size = leaderboardList.size(); i < size; i++) {
                    	LeaderboardEntry leaderboardItem = leaderboardList.get(i);
                    	if (leaderboardItem.userId == Settings.getCurrentUserId()) {
                    		leaderboardItem.nickname = nickname;
                    	}
                    }
    			}
    			userInfo.setLeaderboard(leaderboardList);
                target.presenter.setUser(userInfo);
    			
    			target.bindInfo();
    		} else {
    			if (result.status.isError()) {
	    			if (!result.status.needsHandling()) {
	        			error = new ApiException(result.status.getErrorMessage());
	        		} else {
	        			if (result.status.handle(target, result.status)) {
	        				return;
	        			}
	        		}
    			}
    		}
    	}
    	
    	if (error != null) {
    		ErrorDisplay.show(target, error);
    	}
	}

	/**
	 * Clears the sending flag. On success the button shows the sent text, its listener becomes
	 * PendingRequestClickListener and an add_friends_request broadcast carries the user ID. A
	 * failed result uses the shared error rule.
	 */
	public static void handleAddFriendResult(PageMe target, PushResult result, Exception error) {
    	target.presenter.setSendingAddFriend(false);
    	
    	if ((result != null) && (result.status != null) && result.status.isValid()) {
    		result.status.process(target);
    		
    		if (result.success) {
    			Toast.makeText(target, R.string.me_send_request_success, Toast.LENGTH_SHORT).show();
    			
    			target.addFriendsButton.setText(R.string.me_has_send_friend_request);
    			target.addFriendsButton.setOnClickListener(new PendingRequestClickListener(target));
    			
    			Intent intent = new Intent();
    			intent.putExtra("USERID", target.presenter.getUser().getUserId());
    			intent.setAction("com.quararex.uvanmobile.intent.action.add_friends_request");
    			target.sendBroadcast(intent);
    		} else {
    			if (result.status.isError()) {
	    			if (!result.status.needsHandling()) {
	        			error = new ApiException(result.status.getErrorMessage());
	        		} else {
	        			if (result.status.handle(target, result.status)) {
	        				return;
	        			}
	        		}
    			}
    		}
    	}
    	
    	if (error != null) {
    		ErrorDisplay.show(target, error);
    	}
	}

	/**
	 * A non-empty common-friends list opens PageFriendsInCommon with that data. Otherwise
	 * PageFriendsList opens with removal and banner both turned off.
	 */
	public static void openFriendsInCommon(PageMe target, FriendsInCommon friendsInCommon) {
		if ((friendsInCommon.commonFriends != null) && (friendsInCommon.commonFriends.size() > 0)) {
			Settings user = target.presenter.getUser();
			if (user != null) {
				Intent intent = new Intent(target, PageFriendsInCommon.class);
				intent.putExtra("USERID", user.getUserId());
				intent.putExtra("FRIENDS_IN_COMMON", friendsInCommon);
				target.startActivity(intent);
			}
		} else {
			Settings user = target.presenter.getUser();
			if (user != null) {
				Intent intent = new Intent(target, PageFriendsList.class);
				intent.putExtra("USERID", user.getUserId());
				intent.putExtra("com.quararex.uvanmobile.PageFriendsList.showRemove", false);
				intent.putExtra("com.quararex.uvanmobile.PageFriendsList.showBanner", false);
				target.startActivity(intent);
			}
		}
	}

	/**
	 * Works only on the own profile. The tab type is 1 for requests only, 2 for exchanges only and
	 * 3 for both; for example, 0 requests and 2 exchanges give 2. With nothing pending, the
	 * friends list opens with removal enabled.
	 */
	public static void openFriendsWithRequests(PageMe target) {
		Settings user = target.presenter.getUser();
		if ((user != null) && target.presenter.isCurrentUser()) {
			int exchangeCount = user.getIncomingExchangeCount() + user.getOutgoingExchangeCount();
			if (user.getFriendRequestCount() + exchangeCount > 0) {
				Intent intent = new Intent(target, PageFriendsWithReqAndExh.class);
				intent.putExtra("USERID", user.getUserId());
				if ((user.getFriendRequestCount() > 0) && (exchangeCount == 0)) {	// request
					intent.putExtra("com.quararex.uvanmobile.PageFriendsWithReqAndExh.tab_typ", 1);
				} else if ((user.getFriendRequestCount() == 0) && (exchangeCount > 0)) {	// exchange
					intent.putExtra("com.quararex.uvanmobile.PageFriendsWithReqAndExh.tab_typ", 2);
				} else {
					intent.putExtra("com.quararex.uvanmobile.PageFriendsWithReqAndExh.tab_typ", 3);
				}
				target.startActivity(intent);
			} else {
				Intent intent = new Intent(target, PageFriendsList.class);
				intent.putExtra("USERID", user.getUserId());
				intent.putExtra("com.quararex.uvanmobile.PageFriendsList.showRemove", true);
				intent.putExtra("com.quararex.uvanmobile.PageFriendsList.showBanner", false);
				target.startActivity(intent);
			}
		}
	}

	/**
	 * Opens PageTipList for the shown user's ID.
	 */
	public static void openTipList(PageMe target) {
		Settings user = target.presenter.getUser();
		
		if (user != null) {
			Intent intent = new Intent(target, PageTipList.class);
			intent.putExtra("USERID", user.getUserId());
			target.startActivity(intent);
		}
	}

	/**
	 * Opens PageAddFriends with type 2.
	 */
	public static void openAddFriends(PageMe target) {
		Intent intent = new Intent(target, PageAddFriends.class);
        intent.putExtra("com.quararex.uvanmobile.pageaddfriends.type", 2);
        target.startActivity(intent);
	}

	/**
	 * Forwards the POI type, its name and the page size, together with the shown user's ID, to
	 * PageMostPOIList.
	 */
	public static void openMostPoiList(PageMe target, int poiType, String poiTypeName, int poiPageSize) {
		Settings user = target.presenter.getUser();
		if (user != null) {
			Intent intent = new Intent(target, PageMostPOIList.class);
			intent.putExtra("USERID", user.getUserId());
			intent.putExtra("POITYPEID", poiType);
			intent.putExtra("POITYPENAME", poiTypeName);
			intent.putExtra("POIPAGESIZE", poiPageSize);
			target.startActivity(intent);
		}
	}

	/**
	 * Works only for another user's profile. It passes a 140-character limit and uses request code
	 * 2, whose result onActivityResult ignores.
	 */
	public static void openSendMessage(PageMe target) {
		Settings user = target.presenter.getUser();
		if ((user != null) && !target.presenter.isCurrentUser()) {
			Intent intent = new Intent(target, PageSendMessage.class);
			intent.putExtra("USERID", user.getUserId());
			intent.putExtra("PageSendMessage.max_text_number", 140);
			target.startActivityForResult(intent, 2);
		}
	}

	/**
	 * The dialog is built on first use and shown again afterwards, always wrapping the view
	 * inflated in onCreate.
	 */
	public static void showModifyNicknameDialog(PageMe target) {
		if (target.nicknameDialog == null) {
			target.nicknameDialog = new AlertDialog.Builder(target)
	    		.setTitle(R.string.me_modify_nickname)
	    		.setView(target.nicknameDialogView)
	    		.setPositiveButton(R.string.common_confirm, new ModifyNicknameConfirmListener(target))
	    		.setNegativeButton(R.string.common_cancel, null).create();
		}
        
        // Asks for the keyboard and focuses the input before the dialog is shown.
        DeviceInfo.showKeyboard(target.nicknameInput.getContext());
        
    	target.nicknameInput.requestFocus();
    	target.nicknameDialog.show();
	}

	/**
	 * Shows dialog 1 from onCreateDialog.
	 */
	public static void showScoreTips(PageMe target) {
    	target.showDialog(1);
	}

	/**
	 * Ends one progress count without touching any presenter flag.
	 */
	public static void hideLoading(PageMe target) {
		target.hideProgress();
	}

	/**
	 * Opens PageMayorshipList for the shown user's ID.
	 */
	public static void openMayorshipList(PageMe target) {
		Settings user = target.presenter.getUser();
		
		if (user != null) {
			Intent intent = new Intent(target, PageMayorshipList.class);
			intent.putExtra("USERID", user.getUserId());
			target.startActivity(intent);
		}
	}

	/**
	 * Records the click through the base class's trackEvent, then asks for confirmation with
	 * dialog 3.
	 */
	public static void onExchangePhoneClick(PageMe target) {
		target.trackEvent("Button", "Click", "Exchange_phone", 0);
		
		target.showDialog(3);
	}

	/**
	 * Uses request code 4; the new image and icon URL are applied in onActivityResult on result
	 * 101.
	 */
	public static void openUploadHeadIcon(PageMe target) {
		Settings user = target.presenter.getUser();
		if (user != null) {
			Intent intent = new Intent(target, PageUploadHeadIcon.class);
			intent.putExtra("USERID", user.getUserId());
			intent.putExtra("USERICON100", user.getIcon100Url());
			target.startActivityForResult(intent, 4);
		}
	}

	/**
	 * Works only on the own profile. Request code 5 makes onActivityResult refresh the tab badges
	 * on return.
	 */
	public static void openMessageList(PageMe target) {
    	if ((target.presenter.getUser() != null) && (target.presenter.isCurrentUser())) {
    		Intent intent = new Intent(target, PageMSG.class);
    		target.startActivityForResult(intent, 5);
    	}
	}

	/**
	 * Gives outside code access to the nickname field of the shared dialog view.
	 */
	public static EditText getNicknameInput(PageMe target) {
		return target.nicknameInput;
	}

	/**
	 * Gives the handler callback and listeners access to the shared presenter state.
	 */
	public static PageMeState getPresenter(PageMe target) {
		return target.presenter;
	}

	/**
	 * Lets outside code post further numbered messages to the same handler.
	 */
	public static MessageHandler getHandler(PageMe target) {
		return target.handler;
	}
}
