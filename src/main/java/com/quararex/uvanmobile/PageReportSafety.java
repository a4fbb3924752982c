/*
 * Shows the user a list of phone numbers to choose from, then opens PageEditTextMsg to compose a
 * message to the chosen recipients. The list shows phoneNumbers through PhoneListAdapter. Whenever
 * that list is empty on resume, message 10 is sent to messageHandler. showLoadState switches
 * between the loading spinner, an empty-state message and the list. A small popup hint view is
 * attached directly to the window manager in onCreate and removed in onDestroy. onPause cancels
 * hideHintRunnable on uiHandler and hides the popup.
 */
package com.quararex.uvanmobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.util.ArrayList;

import unnamed.Settings;
import unnamed.MessageHandler;
import unnamed.HideHintRunnable;
import unnamed.LeftButtonClickListener;
import unnamed.PhoneListAdapter;
import unnamed.PhoneListScrollListener;
import unnamed.PhoneLoadTask;
import unnamed.ReportSafetyHandlerCallback;
import unnamed.RightButtonClickListener;

public class PageReportSafety extends CommonTitleBarActivity {

	private Button leftButton;
	private Button rightButton;
	private ListView phoneList;
	
	/**
	 * Changes only through setSelectedCount.
	 */
	private int selectedCount;
	private ProgressBar titleProgress;
    private View emptyLoadingView;
    private ProgressBar emptyProgress;
    private TextView emptyText;
    /**
     * This same instance is handed to the adapter in onCreate, so entries added to it are what the
     * list shows. onResume checks whether it is empty.
     */
    private ArrayList phoneNumbers;
    private TextView popupHint;
    private WindowManager windowManager;
    private HideHintRunnable hideHintRunnable;
    private MessageHandler messageHandler;
    private Handler uiHandler;
    private PhoneLoadTask loadTask;
    private PhoneListAdapter adapter;
    /**
     * Null when the launching intent has no INTENT_PARAM_REPORT_SAFETY_CONTENT extra.
     */
    private String defaultMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no current user a redirect is requested, but onCreate goes on to build the page.
		if (Settings.getCurrentUser()==null) {
			UVANApplication.redirectIfLoggedOut(this);
		}
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_report_safety);
		titleProgress = (ProgressBar)findViewById(R.id.widget_common_titlebar_progressbar);
        emptyLoadingView = findViewById(R.id.page_report_safety_empty_loading_view);
        emptyProgress = (ProgressBar) emptyLoadingView.findViewById(R.id.emptyProgress);
        emptyText = (TextView) emptyLoadingView.findViewById(R.id.emptyText);
		phoneList = (ListView)findViewById(R.id.page_report_safety_phone_list);
		// Inflated with no parent because it is added straight to the window manager rather than
		// to this layout. It starts hidden.
		popupHint = (TextView) LayoutInflater.from(this).inflate(R.layout.widget_popup_char_hint, null);
		popupHint.setVisibility(View.GONE);
		// Moves the 120x120 popup up by a sixth of the display height. For example, an 800-pixel
		// display gives 800/6=133 with integer division, so offsetY is -133.
		int offsetY = 0 - getWindowManager().getDefaultDisplay().getHeight() / 6;
		// The popup is neither focusable nor touchable, so it never takes input away from the list
		// beneath it.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(120,120, 0, offsetY,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(popupHint, params);
		leftButton = (Button) findViewById(R.id.btn_buttom_left);
		rightButton = (Button) findViewById(R.id.btn_buttom_right);
		defaultMessage = (String) getIntent().getStringExtra("INTENT_PARAM_REPORT_SAFETY_CONTENT");
		uiHandler = new Handler();
		messageHandler = new MessageHandler(new ReportSafetyHandlerCallback(this));
		loadTask = new PhoneLoadTask(this);
		phoneNumbers = new ArrayList();
		adapter = new PhoneListAdapter(this,messageHandler);
		adapter.setData(phoneNumbers);
		phoneList.setAdapter(adapter);
		hideHintRunnable = new HideHintRunnable(this);
		phoneList.setOnScrollListener(new PhoneListScrollListener(this));
		leftButton.setOnClickListener(new LeftButtonClickListener(this));
		rightButton.setOnClickListener(new RightButtonClickListener(this));
	}

	@Override
	protected void onDestroy() {
		if (popupHint.isShown()) {
			popupHint.setVisibility(View.GONE);
		}
		// The popup is owned by the window manager, not by this layout, so it has to be removed
		// here or its window would leak when the activity is destroyed.
		windowManager.removeView(popupHint);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
        // Cancels any pending hide and hides the popup at once. The load task is stopped only when
        // the page is finishing, so a pause for another screen leaves loading alone.
        uiHandler.removeCallbacks(hideHintRunnable);
        popupHint.setVisibility(View.GONE);
        if (isFinishing() && loadTask != null) {
            loadTask.stop();
        }
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Message 10 is sent only while the list has no entries, so coming back to a filled list
		// does not send it again.
		if (phoneNumbers.isEmpty()) {
			messageHandler.sendEmptyMessage(10);
		}
	}

	public static PhoneListAdapter getAdapter(PageReportSafety a) {
		return a.adapter;
	}

	public static void openEditMessage(PageReportSafety a) {
		Intent i = new Intent(a,PageEditTextMsg.class);
		// Type 0 and both recipient forms from the adapter are passed on. The default text is
		// added only when it is not empty; otherwise PageEditTextMsg gets no default_msg extra.
		i.putExtra("PageEditTextMsg.type", 0);
		i.putExtra("PageEditTextMsg.receipts_string", a.adapter.getReceiptsString());
		i.putExtra("PageEditTextMsg.receipts_list", a.adapter.getReceiptsList());
		if (!TextUtils.isEmpty(a.defaultMessage)) {
			i.putExtra("PageEditTextMsg.default_msg", a.defaultMessage);
		}
		a.startActivity(i);
	}

	public static int getSelectedCount(PageReportSafety a) {
		return a.selectedCount;
	}

	public static PhoneLoadTask getLoadTask(PageReportSafety a) {
		return a.loadTask;
	}

	public static ListView getPhoneList(PageReportSafety a) {
		return a.phoneList;
	}

	public static int setSelectedCount(PageReportSafety a, int value) {
		a.selectedCount = value;
		return a.selectedCount;
	}

	public static TextView getPopupHint(PageReportSafety a) {
		return a.popupHint;
	}

	public static HideHintRunnable getHideHintRunnable(PageReportSafety a) {
		return a.hideHintRunnable;
	}

	public static void showLoadState(PageReportSafety a, boolean flag,
			String message) {
        // With flag true, both spinners show and the list and text are hidden. With flag false, a
        // non-null message is shown in the empty view in place of the list, while a null message
        // shows the list. In both false cases the title spinner becomes INVISIBLE, which keeps its
        // space in the title bar.
        if(flag) {
            a.titleProgress.setVisibility(View.VISIBLE);
            a.emptyLoadingView.setVisibility(View.VISIBLE);
            a.emptyProgress.setVisibility(View.VISIBLE);
            a.emptyText.setVisibility(View.GONE);
            a.phoneList.setVisibility(View.GONE);
        }else {
            if(message!=null) {
                a.emptyText.setText(message);
                a.emptyProgress.setVisibility(View.GONE);
                a.emptyText.setVisibility(View.VISIBLE);
                a.emptyLoadingView.setVisibility(View.VISIBLE);
                a.phoneList.setVisibility(View.GONE);
            }else {
                a.emptyLoadingView.setVisibility(View.GONE);
                a.phoneList.setVisibility(View.VISIBLE);
            }
            a.titleProgress.setVisibility(View.INVISIBLE);
            
        }
	}

	public static ArrayList getPhoneNumbers(PageReportSafety a) {
		return a.phoneNumbers;
	}

	public static Handler getUiHandler(PageReportSafety a) {
		return a.uiHandler;
	}
}
