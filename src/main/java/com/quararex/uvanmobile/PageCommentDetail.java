/*
 * Displays one comment addressed to the user, taken from the launching intent, loads the
 * commenter's head icon and the feed the comment targets, and sends a reply. Button clicks and
 * onResume post message codes to m_localHandler, and LocalCallback turns each code into one of
 * three AsyncTasks, starting a new one only when the previous task of that kind has finished. Each
 * task retains m_taskCount in onPreExecute and releases it when it completes or is cancelled, so
 * the title progress bar stays visible while any of them runs. The loaded feed is kept in
 * m_targetFeed and handed to PageFeedDetail, with the comment passed instead when no feed has
 * loaded.
 */
package com.quararex.uvanmobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.basetype.Comment;
import com.quararex.uvanmobile.basetype.Feeds;
import com.quararex.uvanmobile.basetype.TaskCount;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.uvanmobile.util.DialogUtils;
import com.quararex.uvanmobile.util.NotificationUtils;
import com.quararex.uvanmobile.util.UVANAPIUtil;
import com.quararex.uvanmobile.util.Util;

/**
 * Shows a comment sent to the user together with the feed it refers to,
 * and lets the user reply to it.
 */
public class PageCommentDetail extends UVANActivity implements PageCommentDetailMessageType, Constants {
	private static final String TAG = "PageCommentDetail";
	LocalHandler m_localHandler;
	private LayoutInflater m_inflater;

	private TextView m_pageTitle;
	private ProgressBar m_titleProgressBar;
	
	private ImageView m_userIcon;
	private TextView m_commentContent;
	private TextView m_userName;
	private TextView m_date;
	private TextView m_originalTargetAction;		// original target action
	private TextView m_originalMessage;			// original target message
	private Button m_btSendComment;
	private Button m_btGetAllComments;
	private EditText m_editText;
	
	private ResourceManager m_resourceManager;
	/**
	 * Counts running tasks so that the progress bar is hidden only after the last one ends.
	 */
	private TaskCount m_taskCount;
	/**
	 * One reference per task kind lets LocalCallback check whether that kind is still running
	 * before it starts another.
	 */
	GetHeadIconTask m_getHeadIconTask;
	GetTargetFeedTask m_getTargetFeedTask;
	SendCommentTask m_sendCommentTask;
	
	/**
	 * Format strings filled with the feed's nickname and POI name to describe the target action.
	 */
	String mBufferActionAddPOI;
	String mBufferActionBecomeLord;
	String mBufferActionNormal;
	
	/**
	 * The comment being shown, read from the intent; the layout and every task read from it.
	 */
	Comment m_curComment;
	/**
	 * Stays null until GetTargetFeedTask delivers a feed; onResume and both navigation paths check
	 * it.
	 */
	Feeds m_targetFeed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_localHandler = new LocalHandler(new LocalCallback());
		m_resourceManager = ResourceManager.getInstance();
		m_taskCount = new TaskCount();
		
		Bundle bundle = getIntent().getExtras();
		// The intent must carry a Comment under "COMMENT", because initLayout reads its fields at
		// once.
		m_curComment = (Comment) bundle.getParcelable("COMMENT");
		
		initLayout();
		mBufferActionAddPOI = getResources().getString(R.string.action_sb_add_poi);
		mBufferActionBecomeLord = getResources().getString(R.string.action_sb_become_lord);
		mBufferActionNormal = getResources().getString(R.string.action_sb_at_sp);
	}

	
	private void initLayout() {
		setContentView(R.layout.pagecommentdetail_layout);
		
		m_btSendComment = (Button) findViewById(R.id.pagecommentdetail_bt_sendcomment);
		m_btGetAllComments = (Button) findViewById(R.id.pagecommentdetail_bt_get_all_comment);
		m_editText = (EditText) findViewById(R.id.pagecommentdetail_editbox);
		m_editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Util.ignoreReturnKey runs after every edit on the reply box.
				Util.ignoreReturnKey(s);
			}
		});
		
		// title bar
		m_pageTitle = (TextView)findViewById(R.id.application_titlebar_title);
		m_titleProgressBar = (ProgressBar)findViewById(R.id.application_titlebar_progressbar);
		
		// get view
		m_userIcon = (ImageView) findViewById(R.id.pagecommentdetail_new_comment_usericon);
		m_commentContent = (TextView) findViewById(R.id.pagecommentdetail_new_comment_content);
		// The comment's content, nickname and time are shown at once, before either task has run.
		m_commentContent.setText(m_curComment.m_content);
		m_userName = (TextView) findViewById(R.id.pagecommentdetail_new_comment_username);
		m_userName.setText(m_curComment.m_nickName);
		m_date = (TextView) findViewById(R.id.pagecommentdetail_new_comment_date);
		// Util.GetTimeInterval turns m_commentTime into the text shown in the date view.
		m_date.setText(Util.GetTimeInterval(m_curComment.m_commentTime));
		
		// get TextView for original message
		m_originalTargetAction = (TextView) findViewById(R.id.pagecommentdetail_original_target_action);
		m_originalMessage = (TextView) findViewById(R.id.pagecommentdetail_original_target_message);
		
		// Both views start empty until GetTargetFeedTask fills them.
		m_originalTargetAction.setText("");
		m_originalMessage.setText("");
		
		/* bind listener to send button */
		m_btSendComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String textStr = m_editText.getText().toString();
				// The reply must be non-empty and contain at least one printable non-space
				// character; for example "   " fails the isGraphic test and shows the
				// invalid-content dialog instead of sending.
				if (!TextUtils.isEmpty(textStr) && TextUtils.isGraphic(textStr)) {
					m_localHandler.sendEmptyMessage(MESSAGE_SEND_COMMENT);
				}
				else {
					new DialogUtils(PageCommentDetail.this, 
						R.string.hint, R.string.comment_content_invalid, false).show();
				}
			}
		});
		
		/* bind listener to "all comments" button */
		m_btGetAllComments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PageCommentDetail.this, PageFeedDetail.class);
				// If the feed has loaded, PageFeedDetail gets it; otherwise it gets the comment
				// under "COMMENT".
				if (m_targetFeed != null) {
					intent.putExtra("FEED", m_targetFeed);
				}
				else {
					intent.putExtra("COMMENT", m_curComment);
				}
				
				startActivity(intent);
			}
		});
		
		TextView titleBar = (TextView) findViewById(R.id.application_titlebar_title);
		String title = getString(R.string.format_sb_sendme_comment, m_curComment.m_nickName);
		titleBar.setText(title);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The feed is fetched only while none has loaded, but the head icon is requested on every
		// resume.
		if (m_targetFeed == null) {
			m_localHandler.sendEmptyMessage(MESSAGE_GET_FEED);
		}
		m_localHandler.sendEmptyMessage(MESSAGE_GET_COMMENT_USERICON);
	}
	
	
	/**
	 * Show loading progress bar
	 */
	private void showLoadingBar() {
		// Pairs with hideLoadingBar: every task calls this in onPreExecute and the other when it
		// ends.
		m_taskCount.retain();
		m_titleProgressBar.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Hide loading progress bar
	 */
	private void hideLoadingBar() {
		m_taskCount.release();
		// With the icon and feed tasks both running the count is 2; when the icon finishes it
		// drops to 1 and the bar stays visible until the feed task also ends.
		if (m_taskCount.isAllTaskFinished()) {
			m_titleProgressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * This is the callback interface between Handler and PageCommentDetail.java
	 */	
	class LocalCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			// Maps each message code from PageCommentDetailMessageType to the method that starts
			// the matching task.
			switch(msg.what) {
			case MESSAGE_GET_COMMENT_USERICON:
				getHeadIcon();
				break;
			case MESSAGE_SEND_COMMENT:
				sendComment((String)msg.obj);
				break;
			case MESSAGE_GET_FEED:
				getFeed();
				break;
			default:
				Log.e(TAG, "Unknown message [" + msg.what + "] sent to queue");
				break;
			}
			
			// Returning false reports the message as not handled by this callback.
			return false;
		}
				
		
		private void getHeadIcon() {
			// A task that exists and has not reached FINISHED is still pending or running, so
			// nothing is started; this keeps at most one icon load at a time.
			if (m_getHeadIconTask != null && 
					m_getHeadIconTask.getStatus() != AsyncTask.Status.FINISHED) {
				;
			}
			else {
				m_getHeadIconTask = new GetHeadIconTask();
				m_getHeadIconTask.execute();
			}
		}
	

		private void sendComment(final String textStr)
		{
			// A send that is still pending or running blocks a second one, so repeated taps while
			// sending post no duplicate reply.
			if (m_sendCommentTask != null &&
					m_sendCommentTask.getStatus() != AsyncTask.Status.FINISHED) {
				;
			}
			else {
				m_sendCommentTask = new SendCommentTask();
				m_sendCommentTask.execute();
			}
		}
		
		
		private void getFeed() {
			// Only one feed load runs at a time; a finished task is replaced by a new instance.
			if (m_getTargetFeedTask != null && 
					m_getTargetFeedTask.getStatus() != AsyncTask.Status.FINISHED) {
				;
			}
			else {
				m_getTargetFeedTask = new GetTargetFeedTask();
				m_getTargetFeedTask.execute();
			}
		}
	}
	
	
	/**
	 * Loads the head icon of the user who wrote the comment.
	 */
	class GetHeadIconTask extends AsyncTask<Void, Void, Bitmap> {
		int mTargetID;
		Comment aTargetComment;
		Exception mReason;
	
		
		@Override
		protected void onPreExecute() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetHeadIconTask onPreExecute");
			}
			showLoadingBar();
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetHeadIconTask doInBackground");
			}
			Bitmap bitmap = null;
			try {
				// Loads the 35-size head icon URL of the comment's author; any exception is kept
				// in mReason and null is returned.
				bitmap = m_resourceManager.requestBitmap(m_curComment.m_headIconURL35, true);
			}
	       	catch (Exception reason) {
	       		mReason = reason;
	       	}
			
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetHeadIconTask onPostExecute");
			}
			// A null bitmap means the request failed, so the stored reason is shown in a toast.
			if (result != null) {
				m_userIcon.setBackgroundDrawable(new BitmapDrawable(result));
			} else {
				NotificationUtils.ToastReasonForFailure(PageCommentDetail.this, mReason);
			}
			
			hideLoadingBar();
		}
		
		@Override
		protected void onCancelled() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetHeadIconTask onCancelled");
			}

			// Releases the count taken in onPreExecute so that a cancelled task cannot keep the
			// bar visible.
			hideLoadingBar();
		}
	}
	
	
	/**
	 * Loads the feed the comment refers to and shows its action and message.
	 */
	class GetTargetFeedTask extends AsyncTask<Void, Void, Feeds> {
		String mURL;
		Exception mReason;
		
		@Override
		protected void onPreExecute() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetTargetFeedTask onPreExecute");
			}
			showLoadingBar();
			
			try {
				// Runs on the UI thread before the background step: builds the URL from the
				// comment's target ID, then requests the feed with the flags (true, false) and
				// shows it at once when that returns a feed.
				mURL = UVANAPIUtil.UVANAPI_GetFeedByTargetID(m_curComment.m_targetID);
				Feeds feed = m_resourceManager.requestFeed(mURL, true, false);
				// notify changes to view
				if (feed != null) {
					notifyChangesToView(feed);
				}
			}
			catch (Exception reason) {
				mReason = reason;
			}
		}
		
		
		@Override
		protected Feeds doInBackground(Void... params) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetTargetFeedTask doInBackground");
			}
			Feeds targetFeed = null;
			try {
				// The same URL is requested again in the background with the flags (false, true);
				// the result, or null on an exception, goes to onPostExecute.
				targetFeed = m_resourceManager.requestFeed(mURL, false, true);
			}
			catch (Exception reason) {
				mReason = reason;
			}
			
			return targetFeed;
		}
		
		
		@Override
		protected void onPostExecute(Feeds result) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetTargetFeedTask onPostExecute");
			}
			// The view may already have been filled from onPreExecute; this call sets the feed
			// again, or toasts mReason when the result is null.
			notifyChangesToView(result);
			
			hideLoadingBar();
		}
		
		
		@Override
		protected void onCancelled() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetTargetFeedTask onCancelled");
			}

			hideLoadingBar();
		}
		
		/**
		 * Stores the feed, picks a format string by feed type and fills the action and message
		 * views.
		 */
		private void notifyChangesToView(Feeds result) {
			// update
			if (result != null) {
				m_targetFeed = result;
				String action = null;
				// Type 18 uses the become-lord format, type 19 the add-POI format, and any other
				// type the normal format, each filled with the feed's nickname and POI name.
				switch(m_targetFeed.m_feedType)
				{
				case 18:
					action = String.format(mBufferActionBecomeLord, 
							m_targetFeed.m_nickName, m_targetFeed.m_POIName);
					break;
				case 19:
					action = String.format(mBufferActionAddPOI, 
							m_targetFeed.m_nickName, m_targetFeed.m_POIName);
					break;
				default:
					action = String.format(mBufferActionNormal, 
							m_targetFeed.m_nickName, m_targetFeed.m_POIName);
					break;
				}
				
				m_originalTargetAction.setText(action);
				
				// if there is some string in description list, use it as message instead
				if ((m_targetFeed.m_desriptions != null) &&
						!m_targetFeed.m_desriptions.isEmpty() &&
						TextUtils.isGraphic(m_targetFeed.m_desriptions.get(0))) {
						m_originalMessage.setText(m_targetFeed.m_desriptions.get(0));
				} 
				else if (m_targetFeed.m_message != null && 
		    			TextUtils.isGraphic(m_targetFeed.m_message)) {
					m_originalMessage.setText(m_targetFeed.m_message);
				}
				else {
					// no message to show, hide its view
					m_originalMessage.setVisibility(View.GONE);
				}
			}
			// failed to get target feed 
			else {
				// mReason may be null when the request returned no feed without throwing.
				NotificationUtils.ToastReasonForFailure(PageCommentDetail.this, mReason);
			}
		} // end of notifyChangesToView
	}
	
	
	/**
	 * send comment
	 */
	class SendCommentTask extends AsyncTask<Void, Void, Boolean> {
		Exception mReason; 
		
		@Override
		protected void onPreExecute() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "SendCommentTask onPreExecute");
			}
			showLoadingBar();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "SendCommentTask doInBackground");
			}
			// Stays false if building the URL or sending throws; the exception is kept for the
			// toast.
			Boolean result = false;
			try {
        		// The text is trimmed with Util.whiteSpaceTrim, and the click handler has already
        		// checked that it is not blank.
        		String commentStr = Util.whiteSpaceTrim(m_editText.getText().toString());
        		// The reply targets the comment's target ID and comment ID, with the constant 1 as
        		// the last argument.
        		String url = UVANAPIUtil.UVANAPI_sendComment(
    					m_curComment.m_targetID, 
    					m_curComment.m_commentID, 
    					commentStr, 
    					1);
        		
        		int commentID = m_resourceManager.requestSendComment(url);
        		// A returned comment ID of 0 counts as failure and any other value as success.
        		if (commentID != 0) {
        			result = true;
        		} else {
        			result = false;
        		}
			}
       		catch (Exception reason) {
       			mReason = reason;
       		}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "SendCommentTask onPostExecute");
			}
			// The bar is released before navigating, so the count is balanced even when the
			// activity finishes.
			hideLoadingBar();
			// once send comment succeed, go straight to feed detail page
			if (result) {
				Intent intent = new Intent(PageCommentDetail.this, PageFeedDetail.class);
	        	if (m_targetFeed != null) {
	        		intent.putExtra("FEED", m_targetFeed);
	        	}else {
	        		intent.putExtra("COMMENT", m_curComment);
	        	}
	        	startActivity(intent);
	        	
	        	// After a successful reply this page is closed so that back navigation skips it.
	        	finish();
	        	
			} else {
				NotificationUtils.ToastReasonForFailure(PageCommentDetail.this, mReason);
			}
		}
		
		@Override
		protected void onCancelled() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "SendCommentTask onCancelled");
			}
			hideLoadingBar();
		}
	}
}
