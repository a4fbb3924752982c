/*
 * Binds a phone number in two steps: requesting a verification code, then submitting it. The user
 * picks a country from a spinner filled from an ordered map and types a number. Listeners and
 * watchers in other classes drive the flow through the static accessors below. Requesting a code
 * starts BindCodeRequestTask and a 10-second countdown that keeps the get-code button disabled,
 * with each tick posted one second apart on handler. The flags fetchingCode and committing turn
 * repeat requests and submits into no-ops until they are reset through their setters. On success
 * the progress dialog is dismissed, the user's mobile is updated, and the page finishes with
 * RESULT_OK.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.quararex.qieke.activity.QKActivity;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.Map;

import unnamed.Logger;
import unnamed.ErrorCodes;
import unnamed.BindPhoneSendCodeListener;
import unnamed.BindPhoneVerifyListener;
import unnamed.PhoneTextWatcher;
import unnamed.CodeTextWatcher;
import unnamed.CountrySelectListener;
import unnamed.BindPhoneCountdownRunnable;
import unnamed.ScrollToBottomRunnable2;
import unnamed.BindPhoneSubmitTask;
import unnamed.BindCodeRequestTask;

public class PageBindPhone extends QKActivity {
	
	private static final String logTag = PageBindPhone.class.getSimpleName();
	
	private CustomTitleBarWidget titleBar;
	private Spinner countrySpinner;
	private EditText phoneEdit, codeEdit;
	private Button getCodeButton, commitButton;
	/**
	 * Default selected country label; setCountry replaces it.
	 */
	private String country = "中国";
	
	/**
	 * The key order of this map becomes the spinner's order.
	 */
	private Map countryCodes;
	/**
	 * Snapshot of the map's keys, so array indexes match spinner positions.
	 */
	private Object[] countryNames;
	private Handler handler;
	private TextWatcher phoneWatcher, codeWatcher;
	
	private boolean committing = false;
	private boolean fetchingCode = false;
	/**
	 * Seconds left before the get-code button re-enables; zero or below means enabled.
	 */
	private int secondsLeft = 0;
	
	private BindCodeRequestTask codeTask;
	private BindPhoneSubmitTask commitTask;
	private MyProgressDialog progressDialog;
	
	/**
	 * Set through setPhone; commitBinding and onBindSuccess use this stored value, not the live
	 * text of phoneEdit.
	 */
	private String phone;
	
	// accessors used by the page's listeners and tasks
	public static int setCountdown(PageBindPhone activity, int seconds) {
		activity.secondsLeft = seconds;
		return seconds;
	}
	
	public static EditText getPhoneEdit(PageBindPhone activity) {
		return activity.phoneEdit;
	}
	
	public static String getLogTag() {
		return logTag;
	}
	
	public static String setPhone(PageBindPhone activity, String phone) {
		activity.phone = phone;
		return phone;
	}
	
	public static void setCodeInputEnabled(PageBindPhone activity, boolean enable) {
		activity.setCodeEditEnabled(enable);
	}
	
	public static EditText getCodeEdit(PageBindPhone activity) {
		return activity.codeEdit;
	}
	
	/**
	 * Does nothing while fetchingCode is true; only setFetchingCode clears it. Otherwise it starts
	 * the task, sets the countdown to 10, shows the disabled button with 10, and posts the first
	 * tick one second later.
	 */
	public static void requestValidateCode(PageBindPhone activity, String number) {
		Logger.getInstance().debug(logTag, "getValidateCode ,phone num :" + number);
		if (!activity.fetchingCode) {
			activity.fetchingCode = true;
			activity.codeTask = new BindCodeRequestTask(activity, number);
			activity.codeTask.execute(new Void[0]);
			activity.secondsLeft = 10;
			activity.updateGetCodeButton();
			activity.scheduleCountdown();
		}
	}
	
	public static boolean setFetchingCode(PageBindPhone activity, boolean fetching) {
		activity.fetchingCode = fetching;
		return fetching;
	}
	
	/**
	 * Does nothing while committing is true; only setCommitting clears it. The task gets the
	 * stored phone and the given code.
	 */
	public static void commitBinding(PageBindPhone activity, String code) {
		if (!activity.committing) {
			activity.committing = true;
			activity.commitTask = new BindPhoneSubmitTask(activity, activity.phone, code);
			activity.commitTask.execute(new Void[0]);
		}
	}
	
	public static boolean hasPhoneInput(PageBindPhone activity) {
		// Only an empty string counts as no input; spaces count as input.
		return !TextUtils.isEmpty(activity.phoneEdit.getText().toString());
	}
	
	public static boolean setCommitting(PageBindPhone activity, boolean committing) {
		activity.committing = committing;
		return committing;
	}
	
	public static Button getGetCodeButton(PageBindPhone activity) {
		return activity.getCodeButton;
	}
	
	public static String setCountry(PageBindPhone activity, String country) {
		activity.country = country;
		return country;
	}
	
	public static boolean hasCodeInput(PageBindPhone activity) {
		return !TextUtils.isEmpty(activity.codeEdit.getText().toString());
	}
	
	public static Button getCommitButton(PageBindPhone activity) {
		return activity.commitButton;
	}
	
	public static Object[] getCountryNames(PageBindPhone activity) {
		return activity.countryNames;
	}
	
	// returns the value before it is decremented
	public static int decrementCountdown(PageBindPhone activity) {
		// With secondsLeft at 1 this yields 1 and leaves 0, so the next updateGetCodeButton
		// re-enables the button.
		return activity.secondsLeft--;
	}
	
	public static void refreshCodeButton(PageBindPhone activity) {
		activity.updateGetCodeButton();
	}
	
	public static int getCountdown(PageBindPhone activity) {
		return activity.secondsLeft;
	}
	
	public static void tickCountdown(PageBindPhone activity) {
		activity.scheduleCountdown();
	}
	
	public static void showBindingProgress(PageBindPhone activity) {
		// Skipped while finishing, which leaves progressDialog null; dismissProgress tolerates
		// that. The dialog cannot be cancelled by the user.
		if (!activity.isFinishing()) {
			activity.progressDialog = new MyProgressDialog(activity, activity.getString(R.string.bindphone_binding_tip), null);
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();
		}
	}
	
	/**
	 * Dismisses first so no dialog outlives the activity, then stores the mobile and finishes with
	 * RESULT_OK.
	 */
	public static void onBindSuccess(PageBindPhone activity) {
		activity.dismissProgress();
		User.updateMobile(activity.phone);
		activity.setResult(RESULT_OK);
		activity.finish();
	}
	
	public static void hideBindingProgress(PageBindPhone activity) {
		activity.dismissProgress();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_bind_phone);
		
		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_bindphone_title_bar);
		titleBar.attach(this);
		titleBar.setTitle(getString(R.string.bindphone_title_text));
		
		phoneEdit = (EditText) findViewById(R.id.page_bindphone_phone_et);
		codeEdit = (EditText) findViewById(R.id.page_bindphone_code_et);
		getCodeButton = (Button) findViewById(R.id.page_bindphone_getcode_btn);
		commitButton = (Button) findViewById(R.id.page_bindphone_commit_btn);
		
		countrySpinner = (Spinner) findViewById(R.id.page_bindphone_coutry_code);
		// Both buttons and the code field start disabled; the text watchers and tasks turn them
		// on.
		getCodeButton.setEnabled(false);
		commitButton.setEnabled(false);
		getCodeButton.setOnClickListener(new BindPhoneSendCodeListener(this));
		commitButton.setOnClickListener(new BindPhoneVerifyListener(this));
		
		setCodeEditEnabled(false);
		countryCodes = ErrorCodes.getOrderedMap(this);
		countryNames = countryCodes.keySet().toArray();
		ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item,countryNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		countrySpinner.setAdapter(adapter);
		countrySpinner.setOnItemSelectedListener(new CountrySelectListener(this));
		
		phoneWatcher = new PhoneTextWatcher(this);
		phoneEdit.addTextChangedListener(phoneWatcher);
		codeWatcher = new CodeTextWatcher(this);
		codeEdit.addTextChangedListener(codeWatcher);
		
		// Created on the main thread, so countdown ticks run there.
		handler = new Handler();
		
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	protected void onDestroy(){
		super.onDestroy();
	}
	
	private void scheduleCountdown(){
		// Posts a single tick one second later; each further tick needs another call, which
		// tickCountdown exposes.
		handler.postDelayed(new BindPhoneCountdownRunnable(this), 1 * 1000);
	}
	
	private void updateGetCodeButton(){
		// For example, secondsLeft 10 shows a disabled button with 10 in its text, and 0 restores
		// the enabled default text.
		if(secondsLeft <= 0){
			getCodeButton.setEnabled(true);
			getCodeButton.setText(R.string.validatecode_get_validatecode);
		}else{
			getCodeButton.setEnabled(false);
			getCodeButton.setText(getString(R.string.validatecode_getting_btn_text, secondsLeft));
		}
	}
	
	private void setCodeEditEnabled(boolean enable){
		codeEdit.setEnabled(enable);
		// The text is cleared whether the field is enabled or disabled, so a new code request
		// always starts empty.
		codeEdit.setText("");
		if(enable){
			codeEdit.requestFocus();
			// scroll the page down to the code field
			View scroller = findViewById(R.id.page_bindphone_scrollview);
			View contentView = findViewById(R.id.page_bindphone_scrollview_inner);
			// Posted, so the scroll runs after the current message instead of inline.
			new Handler().post(new ScrollToBottomRunnable2(this, scroller, contentView));
		}
	}
	
	private void dismissProgress() {
		// Calling it with no dialog does nothing; the field is nulled after dismissal.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
