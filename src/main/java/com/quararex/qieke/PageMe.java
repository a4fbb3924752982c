/*
 * Shows a user's profile page: head icon, nickname, counters, a friend-request banner and many
 * rows that open other pages. Its state lives in a PageMeTaskController, which holds the User, a
 * load stage (set to 1 for the starting user and 2 once full data is in) and the loading flags
 * that drive the progress display. onCreate builds the starting user, binds the views and sends
 * message 1 through a CallbackHandler. Results come back through static callbacks such as
 * onUserInfoLoaded and onIconLoaded, which update the controller and then call bindViews again.
 * Inside a PageMainTabGroup parent the page uses the parent's title bar and back-key handling.
 */
package com.quararex.qieke;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomMsgDialog;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import unnamed.ActivateResult;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.FeatureFlags;
import unnamed.ImageRequestManager;
import unnamed.LazyImage;
import unnamed.Logger;
import unnamed.PageMeClickListenerI;
import unnamed.PageMeClickListenerJ;
import unnamed.PageMeClickListenerF;
import unnamed.PageMeFriendSpecialClickListener;
import unnamed.PageMeMallClickListener;
import unnamed.PageMeClickListenerC;
import unnamed.PageMeAddFriendsClickListener;
import unnamed.PageMeOrderClickListener;
import unnamed.PageMePointsClickListener;
import unnamed.PageMeClickListenerA;
import unnamed.PageMeClickListenerB;
import unnamed.PageMeClickListenerD;
import unnamed.PageMeUserPicsClickListener;
import unnamed.PageMeUserCountClickListener;
import unnamed.PageMeFriendTabClickListener;
import unnamed.PageMeUserCountClickListenerAlt;
import unnamed.PageMeFriendTabClickListenerAlt;
import unnamed.PageMeFinishReceiver;
import unnamed.PageMeMessageHandler;
import unnamed.PageMeTaskController;
import unnamed.QKApiUtil;
import unnamed.ScreenUtil;

/**
 * The public static methods take the page as an argument so the listener and message-handler
 * classes, which sit in another package, can reach its private fields and methods.
 */
public class PageMe extends QKCommonActivity {
    private static final String TAG = PageMe.class.getSimpleName();
    private ImageView headIcon;
    private View friendsRequestBanner;
    private TextView friendsRequestText;
    private CustomTitleBarWidget titleBar;
    private ScrollView scrollView;
    private CustomMsgDialog payGuide;
    private CustomMsgDialog collectGuide;
    private PageMeTaskController taskController;
    /**
     * Created with the field so it exists before onCreate registers it; onDestroy unregisters this
     * same instance.
     */
    private BroadcastReceiver logoutReceiver = new PageMeFinishReceiver(this);
    /**
     * Assigned in onCreate before the first bindViews, which sends message 2 through it when the
     * head icon is not cached.
     */
    private CallbackHandler handler;

    public static String getTag() {
        return TAG;
    }

    /**
     * 上传我的头像
     */
    public static void onAvatarClick(PageMe pm) {
        // The controller may still hold the starting user with id 0; the upload page gets whatever
        // id and icon the controller has at the moment of the click.
        final User user = pm.taskController.getUser();
        if (user != null) {
            Intent intent = new Intent(pm, PageUploadHeadIcon.class);
            intent.putExtra("USERID", user.getUserId());
            intent.putExtra("USERICON100", user.getIcon100());
            // Request code 1 is the case that onActivityResult handles.
            pm.startActivityForResult(intent, 1);
        }
    }

    /**
     * 跳转到动态详情页
     */
    public static void openUserList(PageMe pm, int feed_user_id, int feed_id) {
        Intent intent = new Intent(pm, PageFeedsDetailGroupActivity.class);
        // Only feedId and userId are set on the Dynamic; the detail page gets no other feed data
        // from here.
        Dynamic dynamic = new Dynamic();
        dynamic.feedId = feed_id;
        dynamic.userId = feed_user_id;
        intent.putExtra("DYNAMIC", dynamic);
        pm.startActivity(intent);
    }

    /**
     * 头像加载完成
     */
    public static void onIconLoaded(PageMe pm, Bitmap bitmap, Exception image) {
        // Clicks are turned back on before the null checks, so the icon becomes clickable again
        // even when neither a bitmap nor an error arrives.
        pm.headIcon.setClickable(true);
        if (bitmap != null) {
            //update icon
            pm.headIcon.setImageDrawable(new BitmapDrawable(bitmap));
            pm.bindViews();
        } else if (image != null) {
            ErrorHandler.showError(pm, image);
        }
        // The loading flag is cleared before updateTitleBar so the progress indicator can hide
        // once no load is pending.
        pm.taskController.setIconLoading(false);
        pm.updateTitleBar();
    }

    /**
     * 网络层获取用户信息完成
     */
    public static void onUserInfoLoaded(PageMe pm, ActivateResult qr, Exception e) {
        // Loading state is cleared and the title bar updated first, so progress stops even when
        // the special-code branch below returns early.
        pm.taskController.setUserInfoLoading(false);
        pm.taskController.setUserLoaded(true);
        pm.updateTitleBar();

        // A null result, a null response or a response that is not OK skips all updates; the page
        // is then rebound with its current user and any incoming exception is shown.
        if (qr != null && qr.response != null && qr.response.isOk()) {
            qr.response.saveAutoLogin(pm);
            if (qr.response.isCode100()) {
                if (qr.user != null) {
                    // The new user replaces the controller's user only for a code-100 response
                    // that carries a user; otherwise the previous user stays.
                    pm.taskController.setUser(qr.user);

                    // update cache
                    User.saveUser(qr.user, pm);
                    // Only when hosted in a tab group, whose new-message counts are then refreshed
                    // from the saved user.
                    if (pm.getParent() != null) {
                        ((PageMainTabGroup) pm.getParent()).refreshNewCounts();
                    }

                    // now we can display (2: fully loaded)
                    pm.taskController.setUnreadCount(2);
                }
            } else if (qr.response.hasResponseCode()) {
                if (qr.response.isSpecialCode()) {
                    // When the response handler reports the special code as handled, the method
                    // returns before bindViews and before any error is shown.
                    if (qr.response.handleResponse(pm, qr.response)) {
                        return;
                    }
                } else {
                    // Any other response code replaces the incoming exception with one built from
                    // the server message, so only that message is shown below.
                    e = new QKException(qr.response.getMessage());
                }
            }
        }

        // bindViews runs before the error is shown, so the views reflect whatever user the
        // controller now holds.
        pm.bindViews();

        if (e != null) {
            ErrorHandler.showError(pm, e);
        }
    }

    public static void logEvent(PageMe pm, String name, String category, String action, int id) {
        pm.trackEvent(name, category, action, id);
    }

    /**
     * 打开个人信息网页
     */
    public static void onEditProfileClick(PageMe pm) {
        User user = pm.taskController.getUser();
        if (user != null) {
            Intent intent = new Intent(pm, PageWebView.class);
            // The URL is built from the user id and the short version name from ScreenUtil.
            intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", QKApiUtil.getMyInfoSetUrl(user.getUserId(), ScreenUtil.getShortVersionName(pm)));
            pm.startActivity(intent);
        }
    }

    /**
     *打开我的专辑
     */
    public static void onFavoritesClick(PageMe pm) {
        Intent intent = new Intent(pm, PageMySpecial.class);
        pm.startActivity(intent);
    }

    /**
     * 打开朋友专辑
     */
    public static void openFriendSpecial(PageMe pm) {
        Intent intent = new Intent(pm, PageFriendSpecial.class);
        pm.startActivity(intent);
    }

    /**
     * 打开关注列表
     */
    public static void openMyAttention(PageMe pm) {
        // The application context is used here, unlike the neighbouring methods that pass the
        // activity.
        Intent intent = new Intent(pm.getApplicationContext(), PageMyAttention.class);
        pm.startActivity(intent);
    }

    /**
     * 打开好友(包括请求和交换tab)
     */
    public static void onFriendsClick(PageMe pm) {
        User user = pm.taskController.getUser();
        if (user != null) {
            // Phone-exchange items are the sum of new requests and new confirmations; they decide
            // the tab together with the friend-request count.
            int exchangeCount = user.getReqPhoneNew() + user.getConfirmPhoneNew();
            // With nothing pending, the plain friend channel opens instead of the tabbed page.
            if (user.getRequestCount() + exchangeCount > 0) {
                Intent intent = new Intent(pm, PageFriendsWithReqAndExh.class);
                // Tab 1 means requests only, 2 means exchanges only and 3 means both; e.g. 3
                // requests and exchanges of 0 + 2 = 2 gives tab 3.
                if (user.getRequestCount() > 0 && exchangeCount == 0) {
                    intent.putExtra("com.quararex.qieke.PageFriendsWithReqAndExh.tab_typ", 1);
                } else if (user.getRequestCount() == 0 && exchangeCount > 0) {
                    intent.putExtra("com.quararex.qieke.PageFriendsWithReqAndExh.tab_typ", 2);
                } else {
                    intent.putExtra("com.quararex.qieke.PageFriendsWithReqAndExh.tab_typ", 3);
                }
                pm.startActivity(intent);
            } else {
                Intent intent = new Intent(pm, PageFriendChannel.class);
                pm.startActivity(intent);
            }
        }
    }

    /**
     * 打开添加好友
     */
    public static void openAddFriends(PageMe pm) {
        Intent intent = new Intent(pm, PageAddFriends.class);
        // The type extra is always 2 from this page.
        intent.putExtra("com.quararex.qieke.pageaddfriends.type", 2);
        pm.startActivity(intent);
    }

    /**
     * 打开我的订单
     */
    public static void openOrderWebView(PageMe pm) {
        // The click is tracked before the checks, so it is logged even when no order page opens.
        pm.trackEvent("Button", "Click", "User_order", 0);
        User user = pm.taskController.getUser();
        // A missing or empty order URL makes the click do nothing.
        if (user != null && !TextUtils.isEmpty(user.getOrderUrl())) {
            Intent intent = new Intent(pm, PageWebView.class);
            intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", user.getOrderUrl());
            pm.startActivity(intent);
        }
    }

    /**
     * 打开排行榜
     */
    public static void openLeaderBoard(PageMe pm) {
        User user = pm.taskController.getUser();
        if (user != null) {
            Intent intent = new Intent(pm, PageLeaderBoardList.class);
            intent.putExtra("USERID", user.getUserId());
            pm.startActivity(intent);
        }
    }

    /**
     * 打开印花本
     */
    public static void onStampsClick(PageMe pm) {
        User user = pm.taskController.getUser();
        if (user != null) {
            Intent intent = new Intent(pm, PageWebView.class);
            intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", QKApiUtil.getStampListUrl(user.getUserId()));
            pm.startActivity(intent);
        }
    }

    /**
     * 打开市长勋章
     */
    public static void onMayorshipsClick(PageMe pm) {
        User user = pm.taskController.getUser();
        if (user != null) {
            Intent intent = new Intent(pm, PageMayorshipList.class);
            intent.putExtra("USERID", user.getUserId());
            pm.startActivity(intent);
        }
    }

    /**
     * 打开签到列表
     */
    public static void onCheckinsClick(PageMe pm) {
        User user = pm.taskController.getUser();
        if (user != null) {
            Intent intent = new Intent(pm, PageCheckInList.class);
            intent.putExtra("USERID", user.getUserId());
            pm.startActivity(intent);
        }
    }

    /**
     * 打开照片列表
     */
    public static void onUserPicsClick(PageMe pm) {
        User user = pm.taskController.getUser();
        // Returns silently for no user, for the starting user with id 0, and for a null or empty
        // photo list, so the list page always gets at least one photo.
        if (user == null || user.getUserId() == 0 || user.getPhotos() == null || user.getPhotos().size() <= 0) {
            return;
        }
        // view photo
        Intent intent = new Intent(pm.getApplicationContext(), PageUserPhotoList.class);
        intent.putExtra("USERID", user.getUserId());
        // The photo list is passed under the PageFriendsList extra key.
        intent.putExtra("com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_PHOTO_LIST", user.getPhotos());
        pm.startActivity(intent);
    }

    public static PageMeTaskController getTaskController(PageMe pm) {
        return pm.taskController;
    }

    public static String getUserId(PageMe pm) {
        // Returns the user-info URL built by fetchUserInfo, not a user id; the fetch inside may
        // also update the page.
        return pm.fetchUserInfo();
    }

    /**
     * 网络层获取个人信息结束
     */
    public static void onUserInfoCancelled(PageMe pm) {
        // Only the loading flag is cleared; isUserLoaded is not set here, unlike in
        // onUserInfoLoaded.
        pm.taskController.setUserInfoLoading(false);
        pm.updateTitleBar();
    }

    /**
     * 更新标题栏
     */
    public static void onIconLoadStarted(PageMe pm) {
        // Only refreshes the progress display, so a newly started icon load can show progress.
        pm.updateTitleBar();
    }

    /**
     * 头像加载失败
     */
    public static void onIconLoadCancelled(PageMe pm) {
        // Clicks are turned back on because bindViews disables them while the icon is loading.
        pm.headIcon.setClickable(true);
        pm.taskController.setIconLoading(false);
        pm.updateTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window title must be switched off before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_me);

        // Messages sent through this handler are processed by a PageMeMessageHandler bound to this
        // page.
        handler = new CallbackHandler(new PageMeMessageHandler(this));

        // register receiver for logout
        registerReceiver(logoutReceiver, new IntentFilter("com.quararex.uvanmobile.intent.action.LOGGED_OUT"));

        // create task controller
        taskController = new PageMeTaskController();

        // get arguments
        boolean displayCurrentUser = false;
        // When displayCurrentUser ends up false, args is non-null and contains USERID, so the else
        // branch below can read it.
        Bundle args = getIntent().getExtras();
        // With no USERID extra, the page shows the logged-in user through a placeholder with id 0.
        // onUserPicsClick ignores that id until real data replaces it.
        if (args == null || !args.containsKey("USERID")) {
            displayCurrentUser = true;
        }

        // Both branches set the load stage to 1, so the first bindViews shows only the nickname
        // and icon.
        if (displayCurrentUser) {
            Logger.getInstance().debug(TAG, "Starting " + TAG + " as logged-in user.");

            User pick = new User();
            pick.setUserId(0);
            taskController.setUser(pick);
            taskController.setUnreadCount(1);
        } else {
            Logger.getInstance().debug(TAG, "Starting " + TAG + " with user ID.");

            User pick = new User();
            // Inside a tab group the page shows the stored current user even if a USERID extra was
            // passed.
            if (getParent() != null) {
                pick.setUserId(User.getCurrentUserId());
                pick.setNickname(User.getCurrentNickname());
                pick.setIcon35(User.getCurrentIcon35());
            } else {
                pick.setUserId(args.getInt("USERID"));
                pick.setNickname(args.getString("USERNAME"));

                // USERICON35 is optional; USERNAME is read as is and may be null.
                if (args.containsKey("USERICON35")) {
                    pick.setIcon35(args.getString("USERICON35"));
                }
            }
            taskController.setUser(pick);
            taskController.setUnreadCount(1);
        }

        // Build.VERSION.SDK is a string, so it is parsed to an int; only versions 8 through 10
        // inclusive get these background drawables.
        int sdk_ver = new Integer(Build.VERSION.SDK);
        if (sdk_ver >= 8 && sdk_ver <= 10) {
            findViewById(R.id.page_me_other_checkin_view).setBackgroundResource(R.drawable.selector_bg_round_corner_bottom_right);
            findViewById(R.id.page_me_attend_friends).setBackgroundResource(R.drawable.selector_bg_round_corner_bottom_left);
        }

        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_me_title_bar);
        titleBar.setTitle(getString(R.string.me_title));
        // Inside a tab group the page's own title bar is hidden and updateTitleBar uses the
        // parent's title bar instead.
        if (getParent() != null) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.attach(this);
        }

        // bind views
        bindViews();

        // 1: fetch personal info
        if (taskController.getUnreadCount() != 2 && !taskController.isUserLoaded()) {
            // Right after onCreate the stage is always 1, so the request is sent unless the
            // controller already reports the user as loaded.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 获取页面上的控件
     */
    private void bindViews() {
        // Views are looked up and listeners attached again on every call, so calling this
        // repeatedly after each load only rebinds.
        scrollView = (ScrollView) findViewById(R.id.page_me_scrollview);
        payGuide = (CustomMsgDialog) findViewById(R.id.page_me_pay_guide);
        collectGuide = (CustomMsgDialog) findViewById(R.id.page_me_collect_guide);
        headIcon = (ImageView) findViewById(R.id.page_me_info_head_icon);
        headIcon.setOnClickListener(new PageMeClickListenerI(this));
        ImageView gender = (ImageView) findViewById(R.id.page_me_info_gender);
        TextView nickname = (TextView) findViewById(R.id.page_me_info_nickname);
        final TextView location = (TextView) findViewById(R.id.page_me_info_last_checkin);
        Button btnEdit = (Button) findViewById(R.id.page_me_info_edit_btn);
        btnEdit.setOnClickListener(new PageMeClickListenerJ(this));
        findViewById(R.id.page_me_other_my_special_view).setOnClickListener(new PageMeClickListenerF(this));
        findViewById(R.id.page_me_other_friend_special_view).setOnClickListener(new PageMeFriendSpecialClickListener(this));
        findViewById(R.id.page_me_attend_mall).setOnClickListener(new PageMeMallClickListener(this));
        findViewById(R.id.page_me_attend_friends).setOnClickListener(new PageMeClickListenerC(this));
        findViewById(R.id.page_me_attend_add_friends).setOnClickListener(new PageMeAddFriendsClickListener(this));
        findViewById(R.id.page_me_other_order_view).setOnClickListener(new PageMeOrderClickListener(this));
        findViewById(R.id.page_me_other_points_view).setOnClickListener(new PageMePointsClickListener(this));
        findViewById(R.id.page_me_other_stamp_view).setOnClickListener(new PageMeClickListenerA(this));
        findViewById(R.id.page_me_other_mayorship_view).setOnClickListener(new PageMeClickListenerB(this));
        findViewById(R.id.page_me_other_checkin_view).setOnClickListener(new PageMeClickListenerD(this));
        findViewById(R.id.page_me_other_photo_view).setOnClickListener(new PageMeUserPicsClickListener(this));
        friendsRequestBanner = findViewById(R.id.page_me_friends_request_banner);
        friendsRequestText = (TextView) findViewById(R.id.page_me_friends_request_text);
        // The banner is hidden first; it becomes visible again only when the user is fully loaded
        // and has pending items.
        friendsRequestBanner.setVisibility(View.GONE);

        // The controller's user is used without a null check; onCreate and the callbacks only set
        // it to a non-null user.
        User user = taskController.getUser();
        /* nickname */
        nickname.setText(user.getNickname());

        /* headIcon */
        if (TextUtils.isEmpty(user.getIcon100())) {
            // set default icon
            headIcon.setImageResource(R.drawable.blank_boy);
            headIcon.setClickable(true);
        } else {
            LazyImage icon = ImageRequestManager.getInstance().getCacheEntry(user.getIcon100());
            // A cached image is shown at once and stays clickable; otherwise a load is started.
            if (icon != null) {
                headIcon.setImageDrawable(new BitmapDrawable(icon.getBitmap()));
                headIcon.setClickable(true);
            } else {
                // set default icon, then load it (2: fetch head icon)
                headIcon.setImageResource(R.drawable.blank_boy);
                headIcon.setClickable(false);
                // Message 2 loads the head icon and carries its URL. Clicks stay off until
                // onIconLoaded or onIconLoadCancelled turns them back on.
                handler.sendMessage(handler.obtainMessage(2, user.getIcon100()));
            }
        }

        // Gender, last check-in, counters and the banner are filled only at stage 2; at stage 1
        // these views keep their layout defaults.
        if (taskController.getUnreadCount() == 2) {
            /* gender */
            gender.setImageResource(user.isMale() == true ? R.drawable.ic_male : R.drawable.ic_female);

            /* last checkin */
            if (user.getLastCheckInPoiId() > 0 && !TextUtils.isEmpty(user.getLastCheckInPoiName())) {
                location.setVisibility(View.VISIBLE);
                location.setText(getString(R.string.me_last_checkin) + user.getLastCheckInPoiName());
                location.setOnClickListener(new PageMeUserCountClickListener(this, user));
            } else {
                location.setVisibility(View.INVISIBLE);
            }

            /* user info */
            User userInfo = taskController.getUser();
            if (userInfo != null) {
                ((TextView) findViewById(R.id.page_me_order_num_tv)).setText(String.valueOf(userInfo.getOrderCount()));
                ((TextView) findViewById(R.id.page_me_colloct_num_tv)).setText(String.valueOf(userInfo.getSpecialCount()));
                // When the friend total is 0 or missing, this TextView keeps its previous text.
                if (userInfo.getFriends() != null && userInfo.getFriends().totalCount > 0) {
                    ((TextView) findViewById(R.id.page_me_friend_num_tv)).setText(String.valueOf(userInfo.getFriends().totalCount));
                }
                ((TextView) findViewById(R.id.page_me_other_points)).setText(String.valueOf(userInfo.getCurrentExp()));
                ((TextView) findViewById(R.id.page_me_other_stamp)).setText(String.valueOf(userInfo.getBadges()));
                ((TextView) findViewById(R.id.page_me_other_mayorship)).setText(String.valueOf(userInfo.getMayorships()));
                ((TextView) findViewById(R.id.page_me_other_checkin)).setText(String.valueOf(userInfo.getCheckInCount()));

                TextView tmpPhotoCount = (TextView) findViewById(R.id.page_me_other_photo);
                // The photo count is backfilled into the user object from the list size; e.g.
                // count 0 with 3 photos shows and stores 3.
                if ((userInfo.getPhotoCount() == 0) && (userInfo.getPhotos() != null && !userInfo.getPhotos().isEmpty())) {
                    userInfo.setPhotoCount(userInfo.getPhotos().size());
                }
                tmpPhotoCount.setText(String.valueOf(userInfo.getPhotoCount()));
            }

            /* message count */
            if (user.getRequestCount() + user.getReqPhoneNew() + user.getConfirmPhoneNew() > 0) {
                friendsRequestBanner.setVisibility(View.VISIBLE);
                int exchangeCount = user.getReqPhoneNew();
                exchangeCount = exchangeCount + user.getConfirmPhoneNew();
                String countText = null;
                // Text choice matches onFriendsClick's tabs: e.g. 0 requests and exchanges of 1 +
                // 1 = 2 gives the exchange-phone text with 2.
                if (user.getRequestCount() > 0 && exchangeCount == 0)
                    countText = getString(R.string.me_friends_my_request_count, user.getRequestCount());
                else if (user.getRequestCount() == 0 && exchangeCount > 0)
                    countText = getString(R.string.me_friends_my_exchange_phone_count, exchangeCount);
                else
                    countText = getString(R.string.me_friends_my_request_exchange_count, user.getRequestCount(), exchangeCount);
                friendsRequestText.setText(countText);
                // The listener gets the user and the exchange sum computed here, so it uses the
                // counts from the time of binding.
                friendsRequestBanner.setOnClickListener(new PageMeFriendTabClickListener(this, user, exchangeCount));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTitleBar();

        // The refresh on resume runs only at stage 2, when the banner and the check-in view hold
        // real data.
        if (taskController.getUnreadCount() == 2) {
            /* last checkin */
            User user = taskController.getUser();
            TextView location = (TextView) findViewById(R.id.page_me_info_last_checkin);
            if (user.getLastCheckInPoiId() > 0 && !TextUtils.isEmpty(user.getLastCheckInPoiName())) {
                location.setVisibility(View.VISIBLE);
                location.setText(getString(R.string.me_last_checkin) + user.getLastCheckInPoiName());
                location.setOnClickListener(new PageMeUserCountClickListenerAlt(this, user));
            } else {
                location.setVisibility(View.INVISIBLE);
            }
            /* 兑换提示语 */
            try {
                // The counts are copied from the stored current user into the controller's user,
                // which is the same object as user above, so the checks below see fresh values.
                taskController.getUser().setRequestCount(User.getCurrentRequestCount());
                taskController.getUser().setReqPhoneNew(User.getCurrentReqPhoneNew());
                taskController.getUser().setConfirmPhoneNew(User.getCurrentConfirmPhoneNew());
                // Unlike bindViews, this hides the banner again when all three counts drop to 0.
                if (user.getRequestCount() + user.getReqPhoneNew() + user.getConfirmPhoneNew() > 0) {
                    friendsRequestBanner.setVisibility(View.VISIBLE);
                    int countM = user.getReqPhoneNew();
                    countM += user.getConfirmPhoneNew();
                    String countS = null;
                    if (user.getRequestCount() > 0 && countM == 0)
                        countS = getString(R.string.me_friends_my_request_count, user.getRequestCount());
                    else if (user.getRequestCount() == 0 && countM > 0)
                        countS = getString(R.string.me_friends_my_exchange_phone_count, countM);
                    else
                        countS = getString(R.string.me_friends_my_request_exchange_count, user.getRequestCount(), countM);
                    friendsRequestText.setText(countS);
                    friendsRequestBanner.setOnClickListener(new PageMeFriendTabClickListenerAlt(this, user, countM));
                } else {
                    friendsRequestBanner.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // An exception here is only logged, leaving the banner and its text as they were
                // before.
                Logger.getInstance().error(TAG, e);
            }
        }

        // Each guide flag is cleared before its guide shows, so it appears once; if both are set,
        // both guides show after scrolling to the top.
        if (FeatureFlags.getSecondFlag()) {
            FeatureFlags.setSecondFlag(false);
            scrollView.scrollTo(0, 0);
            collectGuide.setVisibilityState(View.VISIBLE);
        }
        if (FeatureFlags.getThirdFlag()) {
            FeatureFlags.setThirdFlag(false);
            scrollView.scrollTo(0, 0);
            payGuide.setVisibilityState(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // taskController is null-checked because onDestroy can run without a complete onCreate.
        if (taskController != null) {
            taskController.cancelUserInfoLoad();
            taskController.cancelIconLoad();
        }

        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(logoutReceiver);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The page is detached before the controller is handed over, so the kept controller holds
        // no reference to this activity.
        taskController.attachPage((PageMe) null);
        return taskController;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Inside a tab group the back key goes to the parent activity instead of this one.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1:
                // Only result code 101 with data is handled; any other result leaves the icon and
                // user unchanged.
                if (resultCode == 101 && intent != null) {
                    byte[] buf = intent.getByteArrayExtra("BITMAP_BYTE_ARRAY");
                    // The returned bytes are decoded and shown at once; a failed decode leaves the
                    // old icon.
                    if (buf != null && buf.length > 0) {
                        Bitmap bmp = BitmapFactory.decodeByteArray(buf, 0, buf.length);
                        if (bmp != null) {
                            headIcon.setImageBitmap(bmp);
                        }
                    }
                    String pngIconUrl = intent.getStringExtra("USERICON100");
                    // When a new icon URL comes back, the controller's user is replaced by the
                    // stored current user after making sure a login exists.
                    if (!TextUtils.isEmpty(pngIconUrl)) {
                        if (!User.hasCurrentUser()) {
                            QKApplication.ensureLoggedIn(this);
                        }
                        taskController.setUser(User.getCurrentUser());
                    }
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the refresh item that onPrepareOptionsMenu and onOptionsItemSelected look
        // up.
        menu.add(0, 1, 0, R.string.common_refresh).setIcon(R.drawable.ic_menu_refresh);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem refreshItem = menu.findItem(1);

        // Refresh is disabled while user info is loading, so a second request cannot start from
        // the menu.
        if (!taskController.isUserInfoLoading()) {
            refreshItem.setEnabled(true);
        } else {
            refreshItem.setEnabled(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // 1: fetch personal info
                handler.sendEmptyMessage(1);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateTitleBar() {
        // Progress shows in the parent's title bar when embedded and in the own title bar
        // otherwise, driven by the controller's isLoading.
        if (getParent() != null) {
            if (taskController.isLoading()) {
                ((PageMainTabGroup) getParent()).showTitleBar();
            } else {
                ((PageMainTabGroup) getParent()).hideTitleBar();
            }
        } else {
            // Guards the case where the title bar has not been looked up yet.
            if (titleBar != null) {
                if (taskController.isLoading()) {
                    titleBar.showProgress();
                } else {
                    titleBar.hideProgress();
                }
            }
        }
    }

    private String fetchUserInfo() {
        updateTitleBar();
        // The URL is always built for the stored current user id with a second argument of 0,
        // whatever user the page was opened with.
        String infoUrl = QKApiUtil.getUserUrl(User.getCurrentUserId(), 0);

        // only do this when needed
        if (taskController.getUnreadCount() < 2) {
            try { 
				ActivateResult qr = ImageRequestManager.getInstance().getUser(infoUrl, true, false);
                if (qr != null && qr.user != null) {
                    // A result without a user changes nothing; a result with one moves the page to
                    // stage 2 and rebinds all views.
                    taskController.setUser(qr.user);
                    taskController.setUnreadCount(2);
                    bindViews();
                }
            } catch (Exception e) {
                // Failures are only logged; the URL is still returned to getUserId.
                Logger.getInstance().error(TAG, e);
            }
        }

        return infoUrl;
    }
}
