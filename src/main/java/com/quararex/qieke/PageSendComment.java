/*
 * Runs a screen for writing a comment on the Dynamic passed in the "DYNAMIC" extra, with a hint
 * that counts characters against 140 and a send button. The send listener, text watcher and
 * message handler each receive this page and reach its fields through the static methods at the
 * end. Text present when the back key is pressed is cached and put back into the box on the next
 * onCreate. A send task registered through setSendTask is cancelled if the page is destroyed
 * before it finishes, and onConfirm closes the page with RESULT_OK.
 */
package com.quararex.qieke;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import unnamed.CallbackHandler;
import unnamed.CommentFocusClickListener;
import unnamed.CommentMessageHandler;
import unnamed.CommentSendClickListener;
import unnamed.CommentTextWatcher;
import unnamed.ImageRequestManager;
import unnamed.LazyImage;
import unnamed.PoiCallback;
import unnamed.SendCommentTask;

public class PageSendComment extends QKCommonActivity implements PoiCallback {
	public final static String TAG = PageSendComment.class.getSimpleName();
	
	private CustomTitleBarWidget titleBar;
	private CallbackHandler messageHandler;
	private EditText inputEdit;
	private TextView hintText;
	private Button sendButton;
	/**
	 * Cache entry read under KEY_SENDMESSAGE_TEMP in onCreate; it is null when no draft was
	 * stored.
	 */
	private LazyImage draftCache;
	private Dynamic dynamic;
	private SendCommentTask sendTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		messageHandler = new CallbackHandler(new CommentMessageHandler(PageSendComment.this));
		this.setContentView(R.layout.page_send_comment);
		titleBar = (CustomTitleBarWidget)findViewById(R.id.page_send_comment_titlebar);
		titleBar.attach(PageSendComment.this);
		titleBar.setTitle(this.getString(R.string.sendcomment_title));
		
        inputEdit = (EditText)findViewById(R.id.page_send_comment_text);
        hintText = (TextView) findViewById(R.id.page_send_comment_hint);
        
        // A stored draft is restored and its length shown against 140. For example, a 23-character
        // draft gives "23/140" and a 140-character one gives "140/140"; with no entry the hint
        // starts at "0/140".
        draftCache = ImageRequestManager.getInstance().getCacheEntry("KEY_SENDMESSAGE_TEMP");
        if (draftCache != null) {
        	String text = draftCache.getObject().toString();
        	this.inputEdit.setText(text);
        	if (text.length() == 140) {
        		this.hintText.setText("140/140");
        	} else {
        		this.hintText.setText(text.length() + "/140");
        	}
        } else {
        	this.hintText.setText("0/140");
        }
        inputEdit.setCursorVisible(false);
        inputEdit.setOnClickListener(new CommentFocusClickListener(PageSendComment.this));
        sendButton = (Button)findViewById(R.id.page_send_comment_button);
        
		sendButton.setOnClickListener(new CommentSendClickListener(PageSendComment.this));
        
        // Null when the starting intent carries no "DYNAMIC" extra.
        this.dynamic = (Dynamic) getIntent().getSerializableExtra("DYNAMIC");
		
        // The watcher is attached after the draft text was set above, so restoring the draft does
        // not trigger it.
        inputEdit.addTextChangedListener(new CommentTextWatcher(PageSendComment.this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// An unfinished task has its page cleared and is then cancelled with cancel(true), which
		// also asks AsyncTask to interrupt its thread. The reference is dropped in either case.
		super.onDestroy();
		
        if (sendTask != null) {
        	if (sendTask.getStatus() != AsyncTask.Status.FINISHED) {
        		sendTask.setPage(null);
        		sendTask.cancel(true);
        	}
        	
        	sendTask = null;
        }
        
        sendButton = null;
        inputEdit = null;
        
        messageHandler = null;
	}

	@Override
	public void onConfirm() {
    	setResult(RESULT_OK);
    	finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key saves a draft, and only text with at least one printable character, so
		// whitespace-only text is not cached. super.onKeyDown still runs, so back keeps its normal
		// behaviour.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
            Editable editable = inputEdit.getText();
            String text = editable.toString();
            if (!TextUtils.isEmpty(text) && TextUtils.isGraphic(text)) {
            	ImageRequestManager.getInstance().putCache("KEY_SENDMESSAGE_TEMP", text, false, true);	
            }
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns the same task so a caller can store and use it in one expression.
	 */
	public static SendCommentTask setSendTask(PageSendComment commentPage, SendCommentTask task) {
		commentPage.sendTask = task;
		return task;
	}
	
	public static Dynamic getDynamic(PageSendComment commentPage) {
		return commentPage.dynamic;
	}
	
	public static TextView getHintText(PageSendComment commentPage) {
		return commentPage.hintText;
	}
	
	public static EditText getInputEdit(PageSendComment commentPage) {
		return commentPage.inputEdit;
	}
	
	public static LazyImage getDraftCache(PageSendComment commentPage) {
		return commentPage.draftCache;
	}
	
	public static CallbackHandler getMessageHandler(PageSendComment commentPage) {
		return commentPage.messageHandler;
	}
	
	public static SendCommentTask getSendTask(PageSendComment commentPage) {
		return commentPage.sendTask;
	}
}
