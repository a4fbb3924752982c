/*
 * Screen that shows the phone's contacts for adding friends, with upload and cancel-or-skip
 * buttons. onCreate also adds a floating letter-hint TextView straight to the WindowManager and
 * removes it in onDestroy. It shows special terms text when Settings has any, and builds a
 * MessageHandler around PhoneNumMessageCallback. onResume posts message 10 while the contacts list
 * is empty, and skip mode posts message 2 at creation and swallows the back key. updateStatus
 * switches between the loading, error and list states. Static accessors expose fields to helper
 * classes.
 */
package com.quararex.uvanmobile;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ContactListAdapter;
import unnamed.Settings;
import unnamed.MessageHandler;
import unnamed.ContactScrollListener;
import unnamed.UploadClickListener;
import unnamed.CancelClickListener;
import unnamed.HintDismisser;
import unnamed.PhoneNumMessageCallback;
import unnamed.ContactTaskState;

public class PageAddFriendsByPhoneNum extends CommonTitleBarActivity {

	private ProgressBar titleBarProgress;
	private View emptyView;
	private ProgressBar emptyProgress;
	private TextView emptyText;
	private ContactListAdapter adapter; 
	private ListView friendsList;
	private Button leftButton, rightButton;
	
	private WindowManager windowManager;	
	private TextView charHint;
	
    private AlertDialog dialog;
    private LinearLayout specialTos;
    private TextView specialTosText;
	private MessageHandler messageHandler;
        
	/**
	 * Read and written only through getLastPosition and setLastPosition.
	 */
	private int lastPosition;
	private HintDismisser hintDismisser;
	private Handler uiHandler;
	private ContactTaskState contactLoader;
	private ArrayList contacts;
	private Map selectedContacts;
    private boolean isSkipMode = false;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		 if(Settings.getAccount() == null) {
			 
			 UVANApplication.redirectIfLoggedOut(PageAddFriendsByPhoneNum.this);
		 }
		 
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_addfriends_byphonenum);
	        
		// Skip mode comes from the boolean extra "TYPE_ACTIVITY" and defaults to false.
		isSkipMode = getIntent().getBooleanExtra("TYPE_ACTIVITY", false);
		specialTos = (LinearLayout) findViewById(R.id.special_tos);
		specialTosText = (TextView) findViewById(R.id.tv_specail);
		titleBarProgress = (ProgressBar) findViewById(R.id.widget_common_titlebar_progressbar);
		emptyView = findViewById(R.id.page_addfriends_byphonenum_empty_loading_view);
		emptyProgress = (ProgressBar)emptyView.findViewById(R.id.emptyProgress);	
		emptyText = (TextView)emptyView.findViewById(R.id.emptyText);
		friendsList = (ListView)findViewById(R.id.page_addfriends_friends_list);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent because it is added to the WindowManager, not to this layout.
		charHint = (TextView) inflater.inflate(R.layout.widget_popup_char_hint,
				null);
		charHint.setVisibility(View.GONE);
		int top = 0;
		// Offset is minus one sixth of the display height; a 1920-pixel display gives top −320.
		top -= this.getWindowManager().getDefaultDisplay().getHeight() / 6;
		// 120 by 120 pixels at x 0 and y top. The not-touchable and not-focusable flags let
		// touches and keys pass to the activity beneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				120,
				120,
				0,
				top,
				WindowManager.LayoutParams.TYPE_APPLICATION,

				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// This window lives outside the activity's view tree, so onDestroy must remove it.
		windowManager.addView(charHint, lp);
		
		leftButton = (Button)findViewById(R.id.btn_buttom_left);
		rightButton = (Button)findViewById(R.id.btn_buttom_right);
		if(isSkipMode){
            rightButton.setText(R.string.common_skip);
        }else{
            rightButton.setText(R.string.common_cancel);
        }

        String special_tos = Settings.getSpecialTos();
        if (!TextUtils.isEmpty(special_tos)) {

            specialTosText.setText(special_tos);
            specialTos.setVisibility(View.VISIBLE);
        } else {
            
            specialTos.setVisibility(View.GONE);
        }
		
		uiHandler = new Handler();
		messageHandler = new MessageHandler(new PhoneNumMessageCallback(this));
		contactLoader = new ContactTaskState(this);
		contacts = new ArrayList();
		selectedContacts = new HashMap();

		adapter = new ContactListAdapter(this, messageHandler);
		// The same contacts instance is given to the adapter and returned by getContacts.
		adapter.setItems(contacts);
		friendsList.setAdapter(adapter);
		hintDismisser = new HintDismisser(this);
		
		// Skip mode posts message 2 once at creation; otherwise nothing is sent here.
		if(isSkipMode)
		    messageHandler.sendEmptyMessage(2);
			
        friendsList.setOnScrollListener(new ContactScrollListener(this));
        
		leftButton.setOnClickListener(new UploadClickListener(this));
        
        rightButton.setOnClickListener(new CancelClickListener(this));
	    }
    
    @Override
	protected void onDestroy() {
		if(charHint.isShown()) {
			
			charHint.setVisibility(View.GONE);
		}
		
		// Removed before super.onDestroy so the added view does not outlive the activity.
		windowManager.removeView(charHint);
    	super.onDestroy();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        // In skip mode the back key is consumed and does nothing.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isSkipMode) {
            return true;//return directly ,do nothing
        }
        return super.onKeyDown(keyCode, event);
	}

    @Override
	protected void onPause() {
		// A pending hint dismissal is dropped and the hint is hidden, so it is not left floating
		// while paused.
		uiHandler.removeCallbacks(hintDismisser);
		charHint.setVisibility(View.GONE);
		// Loader tasks are cancelled only when the activity is finishing.
		if (isFinishing() && contactLoader != null) {
			contactLoader.cancelLoad();
			contactLoader.cancelUpload();
			contactLoader.cancelAdd();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Runs on every resume while no contacts are held, including the first resume after
		// onCreate.
		if (contacts.size() == 0)
			messageHandler.sendEmptyMessage(10);
		super.onResume();
	}

	/**
	 * loading true shows the spinners and hides the list. Otherwise a non-null errMsg shows the
	 * text in the empty view, and null shows the list. In both of those cases the title-bar
	 * spinner becomes INVISIBLE, keeping its space.
	 */
	public static void updateStatus(PageAddFriendsByPhoneNum acCtx, boolean loading,
			String errMsg) {

		if (loading) {
			acCtx.titleBarProgress.setVisibility(View.VISIBLE);
			acCtx.emptyView.setVisibility(View.VISIBLE);
			acCtx.emptyProgress.setVisibility(View.VISIBLE);
			acCtx.emptyText.setVisibility(View.GONE);
			acCtx.friendsList.setVisibility(View.GONE);
		} else {
			if (errMsg != null) {
				acCtx.emptyText.setText(errMsg);
				acCtx.emptyProgress.setVisibility(View.GONE);
				acCtx.emptyText.setVisibility(View.VISIBLE);
				acCtx.emptyView.setVisibility(View.VISIBLE);
				acCtx.friendsList.setVisibility(View.GONE);
			} else {
				acCtx.emptyView.setVisibility(View.GONE);
				acCtx.friendsList.setVisibility(View.VISIBLE);
			}
			acCtx.titleBarProgress.setVisibility(View.INVISIBLE);
		}
	}

	public static Handler getUiHandler(PageAddFriendsByPhoneNum acCtx) {
		return acCtx.uiHandler;
	}

	public static ArrayList getContacts(PageAddFriendsByPhoneNum acCtx) {
		return acCtx.contacts;
	}

	public static TextView getCharHint(PageAddFriendsByPhoneNum acCtx) {
		return acCtx.charHint;
	}

	public static AlertDialog getDialog(PageAddFriendsByPhoneNum acCtx) {
		return acCtx.dialog;
	}

	public static ContactListAdapter getAdapter(PageAddFriendsByPhoneNum acCtx) {
		return acCtx.adapter;
	}

	public static MessageHandler getMessageHandler(PageAddFriendsByPhoneNum acCtx) {
		return acCtx.messageHandler;
	}

	public static boolean isSkipMode(PageAddFriendsByPhoneNum acCtx) {
		return acCtx.isSkipMode;
	}

	public static int getLastPosition(PageAddFriendsByPhoneNum acCtx) {
		return acCtx.lastPosition;
	}

	public static ContactTaskState getContactLoader(PageAddFriendsByPhoneNum acCtx) {
		return acCtx.contactLoader;
	}

	public static ListView getFriendsList(PageAddFriendsByPhoneNum acCtx) {
		return acCtx.friendsList;
	}

	public static Map getSelectedContacts(PageAddFriendsByPhoneNum acCtx) {
		return acCtx.selectedContacts;
	}

	/**
	 * Post-increment: returns the value before incrementing, so the first call returns 0 and
	 * leaves counter at 1.
	 */
	public static int nextCounter(PageAddFriendsByPhoneNum acCtx) {
		return acCtx.counter++;
	}

    private int counter = 0;

	public static int getCounter(PageAddFriendsByPhoneNum acCtx) {
		return acCtx.counter;
	}

	public static int setLastPosition(PageAddFriendsByPhoneNum acCtx,
			int lastPosition) {
		return acCtx.lastPosition = lastPosition;
	}

	public static AlertDialog setDialog(PageAddFriendsByPhoneNum acCtx, AlertDialog dialog) {
		return acCtx.dialog = dialog;
	}

	public static HintDismisser getHintDismisser(PageAddFriendsByPhoneNum acCtx) {
		return acCtx.hintDismisser;
	}
}
