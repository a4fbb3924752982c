/*
 * Lets the user write a text message, limited to a maximum length, and send it for the user id
 * taken from the launching Intent. onCreate reads the user id and the limit from the extras,
 * restores any cached draft into the input, and hands this activity to the text-watcher, hint and
 * send listeners. The static accessors give code outside the class access to private state. Each
 * send's acquire in resetSendUi is balanced by one release in handleSendResult. Pressing Back
 * caches unsent text under KEY_MESSAGE_TEMP, and a successful send removes that draft and returns
 * the sent text to the caller.
 */
package com.quararex.qieke;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import unnamed.ApiResult;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.HintClearClickListener;
import unnamed.ImageRequestManager;
import unnamed.LazyImage;
import unnamed.Logger;
import unnamed.MessageTextWatcher;
import unnamed.RefCounter;
import unnamed.ScreenUtil;
import unnamed.SendClickListener;
import unnamed.SendMessageController;
import unnamed.SendMessageHandler;

public class PageSendMessage extends QKCommonActivity {
    private static final String TAG = PageSendMessage.class.getSimpleName();
    private int userId;
    private CallbackHandler messageSender;
    private ProgressDialog progressDialog;
    private LazyImage draft;
    private CustomTitleBarWidget titleBar;
    private TextView charactersLeft;
    private EditText messageInput;
    private Button sendButton;
    /**
     * Holds the sending flag. handleSendResult and cancelSend clear it, and onDestroy cancels the
     * controller.
     */
    private SendMessageController sendState;
    /**
     * This default is replaced in onCreate only when the extras contain the max_text_number key.
     */
    private int maxTextLength = 140;
    /**
     * Counts sends for the title-bar indicator. resetSendUi acquires it, each result releases it
     * once, and the indicator is hidden only when the counter reports idle.
     */
    private RefCounter sendProgress;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_send_message);
        sendProgress = new RefCounter();
        sendState = new SendMessageController(this);
        messageSender = new CallbackHandler(new SendMessageHandler(this));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // userId is -1 when the extra is absent. If the Intent has no extras at all, userId
            // keeps its default of 0.
            userId = bundle.getInt("USERID", -1);
            if (bundle.containsKey("PageSendMessage.max_text_number"))
                maxTextLength = bundle.getInt("PageSendMessage.max_text_number");
        }
        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_send_message_titlebar);
        titleBar.attach(this);
        charactersLeft = (TextView) findViewById(R.id.page_send_message_charactersleft);
        messageInput = (EditText) findViewById(R.id.page_send_message_text);
        messageInput.setHint(R.string.message_send_message_hint);
        sendButton = (Button) findViewById(R.id.page_send_message_button);
        sendButton.setText(R.string.message_send_message);
        // Restores a draft cached by onKeyDown on an earlier visit. The cached object's toString
        // is the saved text.
        draft = ImageRequestManager.getInstance().getCacheEntry("KEY_MESSAGE_TEMP");
        if (draft != null) {
            String str = draft.getObject().toString();
            messageInput.setText(str);
            // The counter reads used/limit. A 37-character draft with limit 140 shows 37/140, and
            // a draft of exactly 140 characters shows 140/140 through the first branch.
            if (str.length() == maxTextLength) {
                charactersLeft.setText(String.valueOf(maxTextLength) + "/" + String.valueOf(maxTextLength));
            } else {
                charactersLeft.setText(str.length() + "/" + maxTextLength);
            }
        } else {
            charactersLeft.setText("0/" + String.valueOf(maxTextLength));
        }
        messageInput.addTextChangedListener(new MessageTextWatcher(this));
        messageInput.setOnClickListener(new HintClearClickListener(this));
        sendButton.setOnClickListener(new SendClickListener(this));
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            ScreenUtil.showSoftInputDelayed((Context) this);
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        // The controller is cancelled before the dialog is dismissed and the activity is torn
        // down.
        if (sendState != null) {
            sendState.cancel();
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    private void dismissProgressDialog() {
        // The isShowing and getWindow checks skip dialogs that are not on screen. dismiss can
        // still throw IllegalArgumentException once the window is detached, so the exception is
        // logged instead of crashing. The field is cleared in every case, so later calls do
        // nothing.
        if (progressDialog != null && progressDialog.isShowing() && progressDialog.getWindow() != null)
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Logger.getInstance().error(TAG, e);
            }
        progressDialog = null;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On Back, non-empty text with at least one printable character is cached as the draft
        // before the default Back handling. Whitespace-only text is not saved and leaves any
        // earlier draft in place.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String text = messageInput.getText().toString();
            if (!TextUtils.isEmpty(text) && TextUtils.isGraphic(text)) {
                ImageRequestManager.getInstance().putCache("KEY_MESSAGE_TEMP",
                        text, false, true);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each static accessor takes the activity as its first argument. setProgressDialog returns the
     * dialog it stores so a caller can use it inline.
     */
    public static int getMaxTextLength(PageSendMessage message) {
        return message.maxTextLength;
    }

    public static String getTag() {
        return TAG;
    }

    public static ProgressDialog setProgressDialog(PageSendMessage message,
                                                   ProgressDialog progressDialog) {
        message.progressDialog = progressDialog;
        return progressDialog;
    }

    public static TextView getCharactersLeft(PageSendMessage message) {
        return message.charactersLeft;
    }

    public static EditText getMessageInput(PageSendMessage message) {
        return message.messageInput;
    }

    public static LazyImage getDraft(PageSendMessage message) {
        return message.draft;
    }

    public static CallbackHandler getMessageSender(PageSendMessage message) {
        return message.messageSender;
    }

    public static SendMessageController getSendState(PageSendMessage message) {
        return message.sendState;
    }

    /**
     * Marks the start of one send by incrementing sendProgress and showing the title-bar spinner.
     * The matching release happens in handleSendResult.
     */
    public static void resetSendUi(PageSendMessage message) {
        message.sendProgress.acquire();
        message.titleBar.showProgress();
    }

    public static ProgressDialog getProgressDialog(PageSendMessage message) {
        return message.progressDialog;
    }

    public static int getUserId(PageSendMessage message) {
        return message.userId;
    }

    /**
     * Abandons the send by clearing the flag and the dialog. The activity finishes without calling
     * setResult, so the caller gets the default canceled result.
     */
    public static void cancelSend(PageSendMessage message) {
        message.sendState.setSending(false);
        message.dismissProgressDialog();
        message.finish();
    }

    /**
     * Runs once per send after the request ends. It clears the sending flag, closes the dialog and
     * releases one sendProgress count, also when the status handles its own error and returns
     * early. On success it also drops the draft and finishes with the sent text.
     */
    public static void handleSendResult(PageSendMessage message, ApiResult result,
                                        Exception inException) {
        // result_ex starts as the exception passed in. It may be replaced by a QKException built
        // from the server's message.
        boolean resultSuccess = false;
        Exception result_ex = inException;
        // Only a non-null, OK response is examined. Otherwise the code goes straight to cleanup
        // and shows inException if there is one.
        if (result != null && result.response != null
                            && result.response.isOk()) {
            // Auto-login data is saved for every OK response, whether or not the send succeeded.
            result.response.saveAutoLogin(message);
            if (result.success) {
                resultSuccess = true;
                try {
                    ((InputMethodManager) message
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(message.getCurrentFocus()
                                                            .getWindowToken(),
                                                                                   InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception ex) {
                    Logger.getInstance().error(TAG, ex);
                }
                Toast.makeText(message, R.string.message_send_message_success,
                        Toast.LENGTH_LONG).show();
            } else if (result.response.hasResponseCode()) {
                if (!result.response.isSpecialCode()) {
                    result_ex = new QKException(result.response.getMessage());
                } else {
                    // The status deals with the error itself; only the sending state is released
                    // here.
                    if (result.response.handleResponse(message, result.response)) {
                        message.sendState.setSending(false);
                        message.dismissProgressDialog();
                        message.sendProgress.release();
                        if (message.sendProgress.isIdle()) {
                            message.titleBar.hideProgress();
                        }
                        return;
                    }
                }
            }
        }
        if (result_ex != null) {
            ErrorHandler.showError(message, result_ex);
        }
        message.sendState.setSending(false);
        message.dismissProgressDialog();
        message.sendProgress.release();
        if (message.sendProgress.isIdle()) {
            message.titleBar.hideProgress();
        }
        // Only on success is the cached draft removed and the input's text returned with RESULT_OK
        // under PageMessageDetail.send.message.
        if (resultSuccess) {
            ImageRequestManager.getInstance().removeCacheEntry("KEY_MESSAGE_TEMP");
            Intent intent = new Intent();
            intent.putExtra("PageMessageDetail.send.message", message.messageInput
                    .getText().toString());
            message.setResult(RESULT_OK, intent);
            message.finish();
        }
    }

}
