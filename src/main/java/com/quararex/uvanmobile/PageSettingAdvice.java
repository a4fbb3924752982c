/*
 * Lets the user type feedback and send it to the server. A valid Send tap posts message 0 to a
 * LocalHandler, whose callback starts a SendAdviceTask. The task builds a request URL from the
 * edit box text and calls ResourceManager.requestSendFeedback off the UI thread. It then shows a
 * success dialog, or an error dialog or toast chosen by the caught exception. The task field is
 * shared by the handler callback and onPause, which cancels an unfinished task so its result is
 * never shown after the page leaves the foreground.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.uvanmobile.basetype.ActionResponse;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.uvanmobile.util.DialogUtils;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.util.NotificationUtils;
import com.quararex.uvanmobile.util.UVANAPIUtil;
import com.quararex.uvanmobile.util.Util;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class PageSettingAdvice extends Activity implements
		PageSendAdviceType {
	
	private static final String TAG = "PageSettingAdvice";
	
	private ResourceManager m_resourceManager;
	private LocalHandler m_localHandler;
	
	private EditText m_editText;
	private Button m_sendMessageButton;
	private Button m_cancelButton;
	
	private SendAdviceTask m_sendAdviceTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagesendmessage_layout);
		
		m_resourceManager = ResourceManager.getInstance();
		
		// Send taps go through this handler instead of starting the task directly, so every start
		// passes the single-task check in PageSettingAdviceCallBack.
		m_localHandler = new LocalHandler(new PageSettingAdviceCallBack());
		
		initLayout();
	}
	
	private void initLayout() {
		m_editText = (EditText)findViewById(R.id.pagesendmessage_editbox);
		m_editText.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				Util.ignoreReturnKey(s);			
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {}
			
		});
		
		m_sendMessageButton = (Button)findViewById(R.id.pagesendmessage_send_button);
		m_sendMessageButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String textAdvice = m_editText.getText().toString();
				// Text must be non-empty and contain at least one printable character; for example
				// three spaces pass the isEmpty test but fail isGraphic, so the invalid-content
				// dialog is shown instead.
				if(!TextUtils.isEmpty(textAdvice) && TextUtils.isGraphic(textAdvice)) {
					m_localHandler.sendEmptyMessage(0);
				} else {
					DialogUtils dUtils = new DialogUtils(PageSettingAdvice.this, R.string.hint, R.string.advice_content_invalid, false);
					dUtils.show();
				}
			}
		});
		
		m_cancelButton = (Button)findViewById(R.id.pagesendmessage_cancel_button);
		m_cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView titleName = (TextView)findViewById(R.id.application_titlebar_title);
		titleName.setText(R.string.send_feedback);
		findViewById(R.id.pagesendmessage_message_hint).setVisibility(View.GONE);
	}
	
	@Override
	protected void onPause () {
		// Cancelling an unfinished task makes onCancelled run in place of onPostExecute, closing
		// the progress dialog without reporting a result; clearing the field lets the next Send
		// tap start a fresh task.
		if(m_sendAdviceTask != null) {
			if(m_sendAdviceTask.getStatus() != AsyncTask.Status.FINISHED) { 
				m_sendAdviceTask.cancel(true);
				m_sendAdviceTask = null;
			}
		}
		super.onPause();
	}
	
	private class PageSettingAdviceCallBack implements Handler.Callback {
		private void sendAdvice() {
			// A new task starts only if none exists or the last one finished, so taps made while a
			// send is still running are dropped.
			if(m_sendAdviceTask == null || m_sendAdviceTask.getStatus() == AsyncTask.Status.FINISHED) {
				m_sendAdviceTask = new SendAdviceTask();
				m_sendAdviceTask.execute(new Void[0]);
			}
		}
		@Override
		public boolean handleMessage(Message msg) {
			// Only message 0 does anything; any other code is just logged, and only in debug
			// builds.
			switch(msg.what) {
			case 0:
				sendAdvice();
				break;
			default:
				if(UVANConfig.DEBUG) {
					Log.e(TAG, "Unknown message [" + msg.what + "] sent to queue");
				}
				break;
			}
			// Returning false tells Handler the message is not fully handled, so its own
			// handleMessage is still called afterwards.
			return false;
		}
	}
	
	private class SendAdviceTask extends AsyncTask<Void, Void, ActionResponse> {
		
		MyProgressDialog m_pDialog;
		/**
		 * Carries the exception from doInBackground to onPostExecute; it stays null if the request
		 * returns null without throwing.
		 */
		Exception mReason;
		
		@Override
		protected void onPreExecute () {
			if(UVANConfig.DEBUG) {
				Log.d(TAG, "SendAdviceTask onPreExecute");
			}
			m_pDialog = new MyProgressDialog(PageSettingAdvice.this, 
					getString(R.string.send_ing), this);
			m_pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected ActionResponse doInBackground(Void... params) {
			if(UVANConfig.DEBUG) {
				Log.d(TAG, "SendAdviceTask doInBackground");
			}
			ActionResponse result = null;
			try {
				String requestURL = UVANAPIUtil.UVANAPI_sendFeedBack(m_editText.getText().toString());
				// Any exception is stored, not rethrown, which leaves result null so onPostExecute
				// takes the failure branch.
				result = m_resourceManager.requestSendFeedback(requestURL);
			} catch (Exception reason) {
				mReason = reason;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(ActionResponse result) {
			if(UVANConfig.DEBUG) {
				Log.d(TAG, "SendAdviceTask onPostExecute");
			}
			// Any non-null response counts as success, whatever it contains.
			if (result != null) {
				DialogUtils dUtils = new DialogUtils(PageSettingAdvice.this, R.string.send_feedback,
						R.string.send_feedback_success, true);
				dUtils.show();
			} else {
				String message = null;
				// SocketTimeoutException is a subclass of IOException, so it must be tested first
				// or timeouts would get the no-network message.
				if(mReason instanceof SocketTimeoutException) {
					message = getResources().getString(R.string.action_failed_timeout);
					DialogUtils dUtils = new DialogUtils(PageSettingAdvice.this, R.string.hint, message,
							R.string.isee, null);
					dUtils.show();
				} else if (mReason instanceof IOException) {
					message = getResources().getString(R.string.action_failed_nonetwork);
					DialogUtils dUtils = new DialogUtils(PageSettingAdvice.this, R.string.hint, message,
							R.string.isee, null);
					dUtils.show();
				} else {
					// Every other failure, including a null response with no exception, goes to a
					// toast built from mReason.
					NotificationUtils.ToastReasonForFailure(PageSettingAdvice.this, mReason);
				}
			}
			// The progress dialog opened in onPreExecute is closed on both outcomes here, and also
			// in onCancelled.
			m_pDialog.cancel();
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {
			if(UVANConfig.DEBUG) {
				Log.d(TAG, "SendAdviceTask onCancelled");
			}
			m_pDialog.cancel();
			super.onCancelled();
		}
	}
}
