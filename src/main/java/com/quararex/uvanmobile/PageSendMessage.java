/*
 * Composes and sends either a message to a user or, when started with no intent extras, feedback;
 * messageMode picks the hint, button text and success toast. onCreate reads USERID and an optional
 * length limit from the extras, restores a draft from the cache key KEY_MESSAGE_TEMP, and wires a
 * MessageSender, a MessageHandler with SendMessageHandlerCallback, and the input and button
 * listeners. showProgress starts a send's loading state and handleSendResult ends it, pairing
 * ProgressHelper begin and end calls. On success the draft is removed and the sent text is
 * returned to the caller with RESULT_OK.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import unnamed.CachedBitmap;
import unnamed.ProgressHelper;
import unnamed.MessageHandler;
import unnamed.ConfigManager;
import unnamed.PushResult;
import unnamed.ApiException;
import unnamed.ErrorDisplay;
import unnamed.Logger;
import unnamed.DeviceInfo;
import unnamed.MessageTextWatcher;
import unnamed.MessageInputClickListener;
import unnamed.SendMessageClickListener;
import unnamed.SendMessageHandlerCallback;
import unnamed.MessageSender;

public class PageSendMessage extends CommonTitleBarActivity {

	private static final String TAG = PageSendMessage.class.getName();

	private Button sendButton;
	private TextView venueNameText;
	private TextView venueAddressText;
	private TextView charsLeftText;

	private EditText messageInput;

	/**
	 * Stays -1 when the extras lack USERID, and 0 when there are no extras.
	 */
	private int userId;
	private ProgressDialog progressDialog;
	private Boolean messageMode;
	/**
	 * Default limit, replaced only when the extras carry PageSendMessage.max_text_number.
	 */
	private int maxTextLength = 140;

	private CachedBitmap draft;
	private ProgressBar progressBar;
	private ProgressHelper loadingHelper;
	private MessageSender sendController;

	// Accessors used by the page's helper classes.
	public static int getMaxTextLength(PageSendMessage message) {
		return message.maxTextLength;
	}

	public static ProgressDialog setProgressDialog(PageSendMessage message, ProgressDialog progressDialog) {
		message.progressDialog = progressDialog;
		return progressDialog;
	}

	public static String getTag() {
		return TAG;
	}

	// Finishes a send attempt: reports errors, resets the progress state and closes the page on success.
	public static void handleSendResult(PageSendMessage message, PushResult result, Exception error) {
		// Only a valid response is processed; for a null result, null response or invalid response
		// the passed error is shown if present, and the page just resets.
		boolean sent = false;
		Exception failure = error;
		if (result != null && result.response != null && result.response.isValid()) {
			result.response.process(message);
			if (result.success) {
				try {
					((InputMethodManager) message.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(message.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
					Logger.getInstance().error(TAG, e);
				}
				if (message.messageMode) {
					Toast.makeText(message, R.string.message_send_message_success, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(message, R.string.send_feedback_success, Toast.LENGTH_LONG).show();
				}
				sent = true;
			} else if (result.response.hasError()) {
				if (!result.response.isHandledByClient()) {
					failure = new ApiException(result.response.getErrorMessage());
				} else if (result.response.handle(message, result.response)) {
					return;
				}
			}
		}
		if (failure != null) {
			ErrorDisplay.show(message, failure);
		}
		// The reset runs on failure and success alike; the spinner is hidden only when
		// ProgressHelper reports idle after this end call.
		message.sendController.setSending(false);
		message.dismissProgressDialog();
		message.loadingHelper.end();
		if (message.loadingHelper.isIdle()) {
			message.progressBar.setVisibility(View.INVISIBLE);
		}
		if (sent) {
			ConfigManager.getInstance().removeCached("KEY_MESSAGE_TEMP");
			Intent intent = new Intent();
			// The text is read before finish so the caller receives what was sent.
			intent.putExtra("PageMessageDetail.send.message", message.messageInput.getText().toString());
			message.setResult(Activity.RESULT_OK, intent);
			message.finish();
		}
	}

	public static TextView getCharsLeftText(PageSendMessage message) {
		return message.charsLeftText;
	}

	public static EditText getMessageInput(PageSendMessage message) {
		return message.messageInput;
	}

	public static CachedBitmap getDraft(PageSendMessage message) {
		return message.draft;
	}

	public static Boolean isMessageMode(PageSendMessage message) {
		return message.messageMode;
	}

	public static MessageHandler getTaskRunner(PageSendMessage message) {
		return message.taskRunner;
	}

	public static MessageSender getSendController(PageSendMessage message) {
		return message.sendController;
	}

	/**
	 * Must be balanced by the end call in handleSendResult, or the title bar spinner stays
	 * visible.
	 */
	public static void showProgress(PageSendMessage message) {
		message.loadingHelper.begin();
		message.progressBar.setVisibility(View.VISIBLE);
	}

	public static ProgressDialog getProgressDialog(PageSendMessage message) {
		return message.progressDialog;
	}

	public static int getUserId(PageSendMessage message) {
		return message.userId;
	}

	/**
	 * Closes the page without setting a result.
	 */
	public static void cancelSending(PageSendMessage message) {
		message.sendController.setSending(false);
		message.dismissProgressDialog();
		message.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.page_add_todo_activity);
		progressBar = (ProgressBar) findViewById(R.id.widget_common_titlebar_progressbar);
		loadingHelper = new ProgressHelper();

		sendController = new MessageSender(this);

		taskRunner = new MessageHandler(new SendMessageHandlerCallback(this));

		Bundle bundle = this.getIntent().getExtras();

		// Any extras at all switch on message mode, even without USERID.
		if (bundle != null) {
			messageMode = true;
			userId = bundle.getInt("USERID", -1);
			// Checked first because getInt would return 0 for a missing key, which would replace
			// the 140 default.
			if (bundle.containsKey("PageSendMessage.max_text_number")) {
				maxTextLength = bundle.getInt("PageSendMessage.max_text_number");
			}
		} else {
			messageMode = false;
		}

		venueNameText = (TextView) findViewById(R.id.pageAddTodoVenueName);
		venueNameText.setVisibility(View.GONE);

		venueAddressText = (TextView) findViewById(R.id.pageAddTodoVenueAddress);
		venueAddressText.setVisibility(View.GONE);

		charsLeftText = (TextView) findViewById(R.id.pageAddTodoCharactersLeft);
		messageInput = (EditText) findViewById(R.id.pageAddTodoText);

		if (messageMode) {
			messageInput.setHint(R.string.message_send_message_hint);
		} else {
			messageInput.setHint(R.string.send_feedback_hint);
		}

		sendButton = (Button) findViewById(R.id.pageAddTodoButton);

		if (messageMode) {
			sendButton.setText(R.string.message_send_message);
		} else {
			sendButton.setText(R.string.common_send);
		}

		draft = ConfigManager.getInstance().getCached("KEY_MESSAGE_TEMP");
		// The counter shows the draft length against the limit, e.g. a 23-character draft with
		// limit 140 gives 23/140.
		if (draft != null) {
			String text = draft.getContent().toString();
			messageInput.setText(text);
			if (text.length() == maxTextLength) {
				charsLeftText.setText(String.valueOf(maxTextLength) + "/" + String.valueOf(maxTextLength));
			} else {
				charsLeftText.setText(text.length() + "/" + maxTextLength);
			}
		} else {
			charsLeftText.setText("0/" + String.valueOf(maxTextLength));
		}
		messageInput.addTextChangedListener(new MessageTextWatcher(this));

		messageInput.setOnClickListener(new MessageInputClickListener(this));

		sendButton.setOnClickListener(new SendMessageClickListener(this));

		// The landscape adjustment is applied only in onCreate, for the orientation the page
		// starts in.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DeviceInfo.adjustForLandscape((Context) this);
		}
	}

	/**
	 * The dialog is dismissed and its reference cleared only while it is showing.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A send is cancelled only when the page is closing, not on an ordinary pause.
		if (this.isFinishing()) {
			this.sendController.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On Back the text is cached as a draft only if it is non-empty and contains a printable
		// character; the key is still passed on so the page closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String text = messageInput.getText().toString();
			if (!TextUtils.isEmpty(text) && TextUtils.isGraphic(text)) {
				ConfigManager.getInstance().putCached("KEY_MESSAGE_TEMP", text, false,true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private MessageHandler taskRunner;

}
