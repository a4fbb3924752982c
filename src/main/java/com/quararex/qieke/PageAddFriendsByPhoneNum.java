/*
 * Activity screen listing phone contacts for inviting friends, with a floating letter-hint view
 * shown over the list. onCreate reads the TYPE_ACTIVITY extra into skipMode, builds the views,
 * adds charHint to the window manager and wires the adapter, scroll listener and bottom buttons to
 * the shared handler and task controller; onResume posts message 10 while no contacts are held.
 * The static methods taking the page let the handler, listener and runnable objects built with
 * this read and set its fields. charHint is attached in onCreate and removed in onDestroy, and
 * onPause hides it and drops any pending hide task.
 */
package com.quararex.qieke;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AddFriendsTaskController;
import unnamed.BackClickListener;
import unnamed.CallbackHandler;
import unnamed.ContactsAdapter;
import unnamed.HideViewRunnable2;
import unnamed.PhoneNumMessageHandler;
import unnamed.PhoneNumScrollListener;
import unnamed.SendSmsClickListener2;

public class PageAddFriendsByPhoneNum extends QKCommonActivity {
    private static final String className = PageAddFriendsByPhoneNum.class.getSimpleName();
    
    private CustomTitleBarWidget titleBar;
    private ContactsAdapter adapter;
    private CustomEmptyLoading emptyLoading;
    private Button leftButton, rightButton;
    /**
     * Raw list given to the adapter in onCreate; onResume treats it being empty as contacts not
     * yet loaded.
     */
    private ArrayList contacts;
    private ListView listView;

    private CallbackHandler handler;
    private AddFriendsTaskController taskHelper;
    /**
     * Selected contacts, a HashMap returned typed as Map of String to String by getSelectedMap.
     */
    private Map selectedMap;
    private TextView charHint;
    private WindowManager windowManager;

    private Handler uiHandler;
    private HideViewRunnable2 hideHintTask;
    private int position;
    /**
     * Set from the TYPE_ACTIVITY intent extra; when true the back key is ignored, the right button
     * reads skip and message 2 is posted at creation.
     */
    private boolean skipMode = false;
    /**
     * Counter read through getCount and advanced through incrementCount.
     */
    private int count = 0 ;
    private TextView specialText;
    private LinearLayout specialTos;
    private AlertDialog dialog;

    public static int setPosition(PageAddFriendsByPhoneNum page, int position) {
        page.position = position;
        return position;
    }

    public static AlertDialog setDialog(PageAddFriendsByPhoneNum page, AlertDialog dialog) {
        page.dialog = dialog;
        return dialog;
    }

    public static HideViewRunnable2 getHideHintTask(PageAddFriendsByPhoneNum page) {
        return page.hideHintTask;
    }

    public static String getClassName() {
        return className;
    }

    /**
     * 更新通讯录加载显示中状态
     * 
     * @param page
     * @param loading
     * @param reason
     *            加载失败原因
     */
    public static void updateLoadingState(PageAddFriendsByPhoneNum page, boolean loading, String reason) {
        // Three outcomes: loading shows state 4 and hides the list; a non-null reason shows state
        // 5 with that text and hides the list; otherwise state 3 with the list visible. Title-bar
        // progress is hidden in both non-loading cases.
        if (loading) {
            page.titleBar.showProgress();
            page.emptyLoading.setLoadState(4);
            page.listView.setVisibility(View.GONE);
        } else {
            if (reason != null) {
                page.emptyLoading.setLoadState(5);
                page.emptyLoading.setHintText(reason);
                page.listView.setVisibility(View.GONE);
            } else {
                page.emptyLoading.setLoadState(3);
                page.listView.setVisibility(View.VISIBLE);
            }
            page.titleBar.hideProgress();
        }
    }

    public static Handler getUiHandler(PageAddFriendsByPhoneNum page) {
        return page.uiHandler;
    }

    public static ArrayList getContacts(PageAddFriendsByPhoneNum page) {
        return page.contacts;
    }

    public static TextView getCharHint(PageAddFriendsByPhoneNum page) {
        return page.charHint;
    }

    public static AlertDialog getDialog(PageAddFriendsByPhoneNum page) {
        return page.dialog;
    }

    public static ContactsAdapter getAdapter(PageAddFriendsByPhoneNum page) {
        return page.adapter;
    }

    public static CallbackHandler getHandler(PageAddFriendsByPhoneNum page) {
        return page.handler;
    }

    public static boolean isSkipMode(PageAddFriendsByPhoneNum page) {
        return page.skipMode;
    }

    public static int getPosition(PageAddFriendsByPhoneNum page) {
        return page.position;
    }

    public static AddFriendsTaskController getTaskHelper(PageAddFriendsByPhoneNum page) {
        return page.taskHelper;
    }

    public static ListView getListView(PageAddFriendsByPhoneNum page) {
        return page.listView;
    }

    public static Map<String, String> getSelectedMap(PageAddFriendsByPhoneNum page) {
        return page.selectedMap;
    }

    public static int getCount(PageAddFriendsByPhoneNum page) {
        return page.count;
    }

    // Returns the count before increasing it.
    public static int incrementCount(PageAddFriendsByPhoneNum page) {
        return page.count++;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so in skip mode pressing back does not leave the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && skipMode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //禁用标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.page_addfriends_byphonenum);
        Intent intent = this.getIntent();
        skipMode = intent.getBooleanExtra("TYPE_ACTIVITY", false);
        
        specialTos = (LinearLayout) findViewById(R.id.special_tos);
        
        specialText = (TextView) findViewById(R.id.tv_specail);
        //初始化titlebar
        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_addfriends_byphonenum_titlebar);
        titleBar.setTitle(getString(R.string.addfriends_msg_invite));
        titleBar.attach(this);


        //初始化本地通讯录加载中提示
        emptyLoading = (CustomEmptyLoading) findViewById(R.id.page_addfriends_byphonenum_empty_loading_view);
        emptyLoading.setButtonMode(0);

        listView = (ListView) findViewById(R.id.page_addfriends_friends_list);
        charHint = (TextView) LayoutInflater.from(this).inflate(R.layout.widget_popup_char_hint, null);
        charHint.setVisibility(View.GONE);
        // Negative vertical offset of one sixth of the display height; a 1200-pixel-high display
        // gives -200.
        int offset = -getWindowManager().getDefaultDisplay().getHeight() / 6;
        // A 120 by 120 hint window that takes neither focus nor touches, so taps reach the list
        // below, drawn with a translucent pixel format.
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
                120, 120, 0, offset, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(charHint, windowParams);

        leftButton = (Button) findViewById(R.id.btn_buttom_left);
        rightButton = (Button) findViewById(R.id.btn_buttom_right);
        if (skipMode) {
            rightButton.setText(R.string.common_skip);
        } else {
            rightButton.setText(R.string.common_cancel);
        }
        
        // The introduction block is shown only when the current user's introduction is non-empty.
        String intro = User.getCurrentIntroduction();
		if(!TextUtils.isEmpty(intro)){
        	specialText.setText(intro);
        	specialTos.setVisibility(View.VISIBLE);
        }else{
        	specialTos.setVisibility(View.GONE);
        }

        // 初始化变量
        uiHandler = new Handler();
        handler = new CallbackHandler(new PhoneNumMessageHandler(this));
        taskHelper = new AddFriendsTaskController(this);
        contacts = new ArrayList();
        selectedMap = new HashMap();
        // Built after handler and contacts, since it receives handler and is given contacts as its
        // items.
        adapter = new ContactsAdapter(this, handler);
        adapter.setItems(contacts);
        listView.setAdapter(adapter);
        hideHintTask = new HideViewRunnable2(this);
        
        if (skipMode) {
        	handler.sendEmptyMessage(2);
        }
        
        listView.setOnScrollListener(new PhoneNumScrollListener(this));
        
        leftButton.setOnClickListener(new SendSmsClickListener2(this));
        
        rightButton.setOnClickListener(new BackClickListener(this));
    }

    protected void onResume() {
        // Posted before super.onResume and only when no contacts are held, so returning with a
        // loaded list does not post it again.
        if (contacts.size() == 0) handler.sendEmptyMessage(10);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Removes any pending hide task and hides charHint directly, since it is a separate window
        // rather than part of the activity layout.
        uiHandler.removeCallbacks(hideHintTask);
        charHint.setVisibility(View.GONE);
        super.onPause();
    }

    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the SMS, friends and suggestion tasks of the controller.
        if (taskHelper != null) {
            taskHelper.stopSms();
            taskHelper.stopFriends();
            taskHelper.stopSuggestion();
        }

        if (charHint.isShown()) {
            charHint.setVisibility(View.GONE);
        }
        // The view added to the window manager in onCreate is removed here; left attached after
        // the activity is destroyed, its window would leak.
        windowManager.removeView(charHint);
        if (emptyLoading !=  null) emptyLoading.release();
    }
}
