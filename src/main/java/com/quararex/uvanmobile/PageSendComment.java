/*
 * Lets the user write a comment, showing its length out of 140, and keeps an unsent draft in the
 * ConfigManager cache under KEY_SENDMESSAGE_TEMP. onCreate restores that draft into the input,
 * reads the Dynamic item from the intent extra "DYNAMIC" and wires the click listeners, text
 * watcher and a MessageHandler built on SendCommentHandlerCallback. The static accessors give
 * these helpers the page's views, draft and task. onFinished, the PoiCallback hook, closes the
 * page with RESULT_OK, and onPause cancels an unfinished SendCommentTask when the page is closing.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import unnamed.CachedBitmap;
import unnamed.Dynamic;
import unnamed.MessageHandler;
import unnamed.ConfigManager;
import unnamed.PoiCallback;
import unnamed.CommentTextWatcher;
import unnamed.CommentInputClickListener;
import unnamed.SendCommentClickListener;
import unnamed.SendCommentHandlerCallback;
import unnamed.SendCommentTask;

public class PageSendComment extends CommonTitleBarActivity implements PoiCallback {

	private Button sendButton;
	private EditText commentInput;
	private CachedBitmap draft;

	private TextView hintText;
	/**
	 * Set by helper classes through setSendTask; onPause cancels it when the page closes.
	 */
	private SendCommentTask sendTask;
	private Dynamic dynamicItem;

	// Accessors used by the page's helper classes.
	public static TextView getHintText(PageSendComment comment) {
		return comment.hintText;
	}

	public static SendCommentTask setSendTask(PageSendComment comment, SendCommentTask sendTask) {
		comment.sendTask = sendTask;
		return sendTask;
	}

	public static EditText getCommentInput(PageSendComment comment) {
		return comment.commentInput;
	}

	public static CachedBitmap getDraft(PageSendComment comment) {
		return comment.draft;
	}

	public static MessageHandler getTaskRunner(PageSendComment comment) {
		return comment.taskRunner;
	}

	public static SendCommentTask getSendTask(PageSendComment comment) {
		return comment.sendTask;
	}

	public static Dynamic getDynamicItem(PageSendComment comment) {
		return comment.dynamicItem;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		taskRunner = new MessageHandler(new SendCommentHandlerCallback(this));

		setContentView(R.layout.page_send_comment);

		commentInput = (EditText) findViewById(R.id.page_send_comment_text);
		hintText = (TextView) findViewById(R.id.page_send_comment_hint);

		draft = ConfigManager.getInstance().getCached("KEY_SENDMESSAGE_TEMP");
		// The hint shows the draft's length out of 140, e.g. a 23-character draft gives 23/140;
		// without a draft it reads 0/140.
		if (draft != null) {					
			String text = draft.getContent().toString();
			commentInput.setText(text);				
			if (text.length() == 140) {
				hintText.setText("140/140");
			} else {
				hintText.setText(text.length() + "/140");
			}
		} else {
			hintText.setText("0/140");
		}
		commentInput.setCursorVisible(false);
		commentInput.setOnClickListener(new CommentInputClickListener(this));

		sendButton = (Button) findViewById(R.id.page_send_comment_button);
		sendButton.setOnClickListener(new SendCommentClickListener(this));

		// Null when the intent carries no "DYNAMIC" extra.
		dynamicItem = (Dynamic) getIntent().getSerializableExtra("DYNAMIC");

		commentInput.addTextChangedListener(new CommentTextWatcher(this));
	}

	@Override
	protected void onDestroy() {
		// The references are dropped after the activity's teardown.
		super.onDestroy();
		sendButton = null;
		commentInput = null;
		taskRunner = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On Back the text is cached as a draft only if it is non-empty and contains a printable
		// character, so whitespace-only text leaves any earlier draft as is; the key is still
		// passed on so the page closes normally.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String text = commentInput.getText().toString();
			if (!TextUtils.isEmpty(text) && TextUtils.isGraphic(text)) {
				ConfigManager.getInstance().putCached("KEY_SENDMESSAGE_TEMP", text, false,true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private MessageHandler taskRunner;

	@Override
	public void onFinished() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only when the page is closing: the callback is cleared before cancel so a late result
		// does not reach this page, and cancel(true) may interrupt the running work.
		if (isFinishing() && sendTask != null) {
			if (sendTask.getStatus() != AsyncTask.Status.FINISHED) {
				sendTask.setCallback(null);
				sendTask.cancel(true);
			}
			sendTask = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
