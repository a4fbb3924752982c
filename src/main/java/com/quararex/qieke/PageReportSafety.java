/*
 * Shows a list of phone contacts for the user to pick for a safety report, then opens the message
 * editor with the picked names and numbers. onCreate builds the list, the handler, loader and
 * adapter objects, and a small hint TextView that is added straight to the window manager rather
 * than to the layout. onResume asks the data handler to load, with message 10, only while the
 * contact list is empty. The public static accessors let outside listener and handler classes read
 * and change this activity's private state, such as the contact list, adapter, scroll value and
 * hint view. showLoading switches the screen between the loading, error and list states.
 */
package com.quararex.qieke;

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
import android.widget.TextView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.widget.CustomEmptyLoading;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.ReportSafetyScrollListener;
import unnamed.SendSmsClickListener;
import unnamed.CloseClickListener;
import unnamed.HideViewRunnable;
import unnamed.ReportSafetyHandler;
import unnamed.ContactsLoader;
import unnamed.PhoneContactsAdapter;
import unnamed.LocationHandler;

/**
 * 选择报平安的联系人
 */
public class PageReportSafety extends QKCommonActivity {

    private final static String TAG = PageReportSafety.class.getSimpleName();

    private CustomTitleBarWidget titleBar;

    private LocationHandler dataHandler;

    private Handler handler;

    private CustomEmptyLoading emptyLoading;

    private ListView phoneList;

    private PhoneContactsAdapter adapter;

    private ArrayList phones;
    private Button leftButton;
    private Button rightButton;

    private ContactsLoader helper;

    private TextView hintView;

    private WindowManager windowManager;

    private String content;
    private HideViewRunnable hintRunnable;

    private int scrollOffset;

    /**
     * Stores the value given by outside code and returns it unchanged, so a caller can assign it
     * and use it in one expression.
     */
    public static int setScrollState(PageReportSafety safety, int scrollOffset) {
        safety.scrollOffset = scrollOffset;
        return scrollOffset;
    }

    public static HideViewRunnable getHideRunnable(PageReportSafety safety) {
        return safety.hintRunnable;
    }

    public static Handler getHandler(PageReportSafety safety) {
        return safety.handler;
    }

    public static ArrayList getContacts(PageReportSafety safety) {
        return safety.phones;
    }

    public static TextView getIndexView(PageReportSafety safety) {
        return safety.hintView;
    }

    public static PhoneContactsAdapter getAdapter(PageReportSafety safety) {
        return safety.adapter;
    }

    /**
     * 打开编辑短信界面，带上选中的联系人
     */
    public static void sendSms(PageReportSafety safety) {
        // Launches the message editor with type 0, using the adapter's currently selected names
        // and phone numbers as the recipients.
        Intent intent = new Intent(safety, PageEditTextMsg.class);
        intent.putExtra(PageEditTextMsg.EXTRA_TYPE, 0);
        intent.putExtra(PageEditTextMsg.EXTRA_RECEIPTS_STRING,
                safety.adapter.getSelectedNames());
        intent.putExtra(PageEditTextMsg.EXTRA_RECEIPTS_LIST,
                safety.adapter.getSelectedPhones());
        // The default message is added only when the launching intent supplied content; a null or
        // empty string leaves the extra out, so the editor gets no default text.
        if (!TextUtils.isEmpty(safety.content)) {
            intent.putExtra(PageEditTextMsg.EXTRA_DEFAULT_MSG, safety.content);
        }
        safety.startActivity(intent);
    }

    public static int getScrollState(PageReportSafety safety) {
        return safety.scrollOffset;
    }

    public static ContactsLoader getContactsLoader(PageReportSafety safety) {
        return safety.helper;
    }

    public static ListView getListView(PageReportSafety safety) {
        return safety.phoneList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_report_safety);

        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_report_safety_titlebar);
        titleBar.attach(this);
        emptyLoading = (CustomEmptyLoading) findViewById(R.id.page_report_safety_empty_loading_view);
        emptyLoading.setButtonMode(0);
        phoneList = (ListView) findViewById(R.id.page_report_safety_phone_list);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because the view is attached to the window manager below, not to
        // this activity's layout.
        hintView = (TextView) inflater.inflate(R.layout.widget_popup_char_hint, null);
        hintView.setVisibility(View.GONE);

        // One sixth of the display height, made negative; for example, a display 1200 pixels tall
        // gives an offset of -200 for the 120 by 120 hint window.
        int offset = 0 - getWindowManager().getDefaultDisplay().getHeight() / 6;
        // With the not-touchable and not-focusable flags, the hint overlay takes no touches or key
        // focus away from the list under it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(120, 120, 0, offset,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Because the view is added to the window manager by hand, onDestroy has to remove it
        // again with removeView.
        windowManager.addView(hintView, lp);

        leftButton = (Button) findViewById(R.id.btn_buttom_left);
        rightButton = (Button) findViewById(R.id.btn_buttom_right);

        // This is null when the caller passed no content, and sendSms checks for that before it
        // uses the value.
        content = getIntent().getStringExtra("INTENT_PARAM_REPORT_SAFETY_CONTENT");

        handler = new Handler();
        dataHandler = new LocationHandler(new ReportSafetyHandler(this));
        helper = new ContactsLoader(this);
        phones = new ArrayList();
        adapter = new PhoneContactsAdapter(this, dataHandler);
        // The adapter gets the same list object that getContacts returns, so outside code that
        // fills phones also fills the adapter.
        adapter.setItems(phones);
        phoneList.setAdapter(adapter);
        hintRunnable = new HideViewRunnable(this);

        phoneList.setOnScrollListener(new ReportSafetyScrollListener(this));
        leftButton.setOnClickListener(new SendSmsClickListener(this));
        rightButton.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading happens only when nothing has been loaded yet, so coming back to this screen,
        // for example from the message editor, keeps the list that is already shown.
        if (phones.isEmpty())
            dataHandler.sendEmptyMessage(10);
    }

    @Override
    protected void onPause() {
        // Drops any pending hide and hides the hint at once, so the overlay is not left showing
        // while the activity is paused.
        handler.removeCallbacks(hintRunnable);
        hintView.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            helper.stop();
        }
        if (hintView.isShown()) {
            hintView.setVisibility(View.GONE);
        }
        // Undoes the addView from onCreate.
        windowManager.removeView(hintView);
        if (emptyLoading != null) {
            emptyLoading.release();
        }
    }

    /**
     * When loading, shows the title progress and load state 4 and hides the list. Otherwise, a
     * non-null error gives state 5 with the error text and keeps the list hidden, while a null
     * error gives state 3 and shows the list; the progress is hidden in both of these cases.
     */
    public static void showLoading(PageReportSafety safety, boolean loading, String error) {
        if (loading) {
            safety.titleBar.showProgress();
            safety.emptyLoading.setLoadState(4);
            safety.phoneList.setVisibility(View.GONE);
        } else {
            if (error != null) {
                safety.emptyLoading.setLoadState(5);
                safety.emptyLoading.setHintText(error);
                safety.phoneList.setVisibility(View.GONE);
            } else {
                safety.emptyLoading.setLoadState(3);
                safety.phoneList.setVisibility(View.VISIBLE);
            }
            safety.titleBar.hideProgress();
        }
    }
}
