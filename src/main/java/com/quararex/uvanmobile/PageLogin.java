/*
 * Decides at each resume whether to sign in automatically or send the user to the login entry
 * screen. If preferences hold the auto-login flag and both stored IDs, an AutoLoginTask asks the
 * server for the user in the background. Otherwise a MESSAGE_LOGIN goes through the handler, whose
 * callback opens PageLoginEntry for a result. A successful auto-login or an OK result from the
 * entry screen closes this activity and opens AppMain, while a failed auto-login falls back to the
 * entry screen.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.PageLoginEntry;
import com.quararex.uvanmobile.basetype.User;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.uvanmobile.util.UVANAPIUtil;
import com.quararex.uvanmobile.util.Util;

import java.util.HashMap;

public class PageLogin extends Activity implements PageLoginMessageType, Constants{
	private static final String TAG = "PageLogin";
	Context content;
	LocalHandler m_Handler;
	ProgressDialog m_Dialog;	
	Button m_btnLogin;
	Button m_btnRegister;
	EditText m_etUserName;
	EditText m_etPassWord;
    Toast  m_toast;    
    /**
     * Holds canAutoLogin, autoLoginAutoID and autoLoginSessionID; read in onResume and rewritten
     * after a successful auto-login.
     */
    SharedPreferences m_preference;    
    
    /**
     * Tracks at most one running task: onResume cancels any earlier one before starting another,
     * and onPause cancels and clears it.
     */
    AutoLoginTask m_autoLoginTask;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		content = this;
		// Must be set here, because onResume reads it and always runs after onCreate.
		m_preference = ((UVANApplication)getApplication()).getUvanPreferences();
		// Messages sent through m_Handler reach LocalCallback, which opens the entry screen.
		m_Handler = new LocalHandler(new LocalCallback());
		m_toast=null;
	}
	
    @Override
    protected void onResume() 
    {
    	
    	super.onResume();
    	    	
    	// Defaults to false, so with no saved login the entry screen opens straight away.
    	boolean autoLogin = m_preference.getBoolean("canAutoLogin", false);
    	if( autoLogin ){
    		String auto_id = m_preference.getString("autoLoginAutoID", null);
			String session_id = m_preference.getString("autoLoginSessionID",  null);
			// The flag alone is not enough; if either ID is missing, manual login is used.
			if( auto_id != null && session_id != null ){
				
				HashMap<String, String> obj = new HashMap<String, String>();
				obj.put("autoLoginAutoID", auto_id);
				obj.put("autoLoginSessionID", session_id);
				
				Log.d(TAG,"getLoginUser");
	    		// A cancelled AsyncTask does not run onPostExecute, so an earlier task cannot
	    		// navigate away after this one starts.
	    		if( m_autoLoginTask != null ){
	    			m_autoLoginTask.cancel(true);
	    			m_autoLoginTask = null;
	    		}
	    		m_autoLoginTask = new AutoLoginTask();
	    		// The order matters: doInBackground reads the auto ID from params[0] and the
	    		// session ID from params[1].
	    		m_autoLoginTask.execute(auto_id,session_id);
	        	
	    	}else{
	    		m_Handler.sendMessage(m_Handler.obtainMessage(MESSAGE_LOGIN));
	    	}
    	}else{
    		m_Handler.sendMessage(m_Handler.obtainMessage(MESSAGE_LOGIN));
    	}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	if( m_autoLoginTask != null ){    	
	    	// Cancelling an unfinished task stops its onPostExecute from acting while the activity
	    	// is paused; the reference is dropped either way.
	    	if( m_autoLoginTask.getStatus() != AsyncTask.Status.FINISHED ){
	    		m_autoLoginTask.cancel(true);
	    	}
	    	m_autoLoginTask = null;	    	
    	}
    }
    
    
    /**
     * Passed to startActivityForResult in startLogin and matched here to recognise the entry
     * screen's result.
     */
    private static final int REQUEST_CODE_FOR_LOGIN_ENTRY = 2;    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch( requestCode){
    	
    	case REQUEST_CODE_FOR_LOGIN_ENTRY:
    		// Any other result code falls through, and the following onResume starts auto-login or
    		// the entry screen again.
    		if( resultCode == RESULT_OK ){
    			
            	finish();
            	Intent intent = new Intent(this,AppMain.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(intent);            	
            	
    		}else  if( resultCode == 100 ){
    			// A result code of 100 from the entry screen ends the whole process, not just this
    			// activity.
    			System.exit(0);
    		}
    		break;
    	}
    	
        super.onActivityResult(requestCode, resultCode, data);
    }
    
	class LocalCallback implements Handler.Callback	{
		@Override
		public boolean handleMessage(Message msg) {
			switch( msg.what ){

			case MESSAGE_LOGIN:
			{
				startLogin();
				break;
			}

			default:
				Log.e(TAG,"Unknown message ["+msg.what+"] sent to queue");
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
		
		private void startLogin(){
			Intent activateIntent = new Intent();
			activateIntent.setClass(PageLogin.this, PageLoginEntry.class);
			activateIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(activateIntent,REQUEST_CODE_FOR_LOGIN_ENTRY);	            		
		}
	}
	
	private class AutoLoginTask extends AsyncTask<String,Void,User>{

		Exception mReason;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request, replacing the content with a loading view.
			showLoginIngPage();
			
		}

		@Override        
		protected User doInBackground(String... params) {
			final String autoid = params[0];
			final String sessionid = params[1];
			User user = null;
			try{
				
				// The channel string is sent along with the IMEI and both IDs to build the
				// auto-login URL.
				final String strReverse = getString(R.string.market_channel);
		    	final String requestURL = UVANAPIUtil.UVANAPI_AutoLoginSDT(sessionid, autoid,Util.getIMEI(),strReverse);
		    	user= ResourceManager.getInstance().requestAutoLoginSDT(requestURL);
		    		
			}catch(Exception e){
				mReason = e;
			}
			return  user;
		}
		@Override                                                                        
		protected void onPostExecute(User loginUser) {    
			if( loginUser != null  ){
				User.setCurrentUser(loginUser);
				// Saves the IDs returned by the server, not the ones sent, so the next resume uses
				// the newest pair.
				SharedPreferences.Editor edit = m_preference.edit()
							.putBoolean("canAutoLogin",true)				
							.putString("autoLoginAutoID",loginUser.m_autoID)
							.putString("autoLoginSessionID",loginUser.m_sessID);
				// commit writes synchronously, so the IDs are stored before the activity finishes.
				edit.commit();

				Log.d(TAG,"AutoLoginSDT succeeded");			
				setResult(RESULT_OK);				
            	finish();
            	Intent intent = new Intent(PageLogin.this,AppMain.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(intent);
			}else{
				// A failed or empty response sends the user to the entry screen instead.
				m_Handler.sendMessage(m_Handler.obtainMessage(MESSAGE_LOGIN));
			}			
		}
		
		@Override
		protected void onCancelled() {
			// Cancellation only logs, and only in debug builds; it sends no fallback message.
			if( UVANConfig.DEBUG )
				Log.d(TAG,"AutoLoginTask cancelled");
		}
	}


    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// Returning true consumes the back press, so the activity stays open until the user
    	// confirms.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		new AlertDialog.Builder(PageLogin.this)   
    		.setTitle(R.string.hint)   
    		.setMessage(R.string.quit_)   
    		.setPositiveButton(
    				R.string.confirm,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,	int whichButton) 
						{		
							System.exit(0);
						}
					}
    				)   
    				.setNegativeButton(
    						R.string.cancel,
							new DialogInterface.OnClickListener() {
								// Does nothing, so the dialog just closes and the user stays on
								// this screen.
								public void onClick(DialogInterface dialog,int whichButton) {								
									
								}

							})
    				.show();
    		return true;
    	} else
    		return super.onKeyDown(keyCode, event);
    }	
	
	
	private void showLoginIngPage(){
		setContentView(R.layout.page_login_ing_layout);
		findViewById(R.id.emptylist_loading_hint).setVisibility(View.VISIBLE);
		findViewById(R.id.login_empty_loading_view).setBackgroundResource(R.color.bg_color_transparent);
		((TextView)(findViewById(R.id.emptyText))).setText(R.string.login_ing);
	}
}
