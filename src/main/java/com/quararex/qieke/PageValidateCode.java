package com.quararex.qieke;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.Map;

import unnamed.CodeInputWatcher;
import unnamed.CountdownRunnable;
import unnamed.CountrySelectedListener;
import unnamed.ErrorCodes;
import unnamed.GetCodeCallback;
import unnamed.JumpActivateReportTask;
import unnamed.OpenApiLogin;
import unnamed.PhoneInputWatcher;
import unnamed.PhoneSubmitClickListener;
import unnamed.RegisterPhoneCallback;
import unnamed.ScrollToBottomRunnable;
import unnamed.TaskDispatcher;
import unnamed.ValidateCodeSubmitListener;

/**
 * Registration by phone: the number gets an SMS validate code through OpenApiLogin, and the code
 * logs in. A new phone account goes on to PageActivateUser; its result is handed back to the
 * caller.
 */
public class PageValidateCode extends QKAnalyticsActivity {

	private static final String tag = PageValidateCode.class.getSimpleName();

	private CustomTitleBarWidget titleBar;
	private Spinner countrySpinner;
	private EditText phoneInput, codeInput;
	private Button phoneSubmitButton, codeSubmitButton;
	private String country = "中国";

	private Map countryCodeMap;
	private Object[] countryNames;
	private Handler handler;

	// country code and number, as "86-13800000000"
	private String fullPhone;
	// the number the code was sent to, as the SDK returned it
	private String phoneNumber;
	private boolean codeRequested = false;
	private int countdownSeconds = 0;

	// accessors used by the page's listeners and callbacks
	public static String getTag() {
		return tag;
	}

	public static void logEvent(PageValidateCode activity, String category, String action, String label, int value) {
		activity.trackEvent(category, action, label, value);
	}

	public static EditText getPhoneInput(PageValidateCode activity) {
		return activity.phoneInput;
	}

	public static EditText getCodeInput(PageValidateCode activity) {
		return activity.codeInput;
	}

	public static Button getPhoneSubmitButton(PageValidateCode activity) {
		return activity.phoneSubmitButton;
	}

	public static Button getCodeSubmitButton(PageValidateCode activity) {
		return activity.codeSubmitButton;
	}

	public static Map getCountryCodeMap(PageValidateCode activity) {
		return activity.countryCodeMap;
	}

	public static Object[] getCountryNames(PageValidateCode activity) {
		return activity.countryNames;
	}

	public static String setCountryCode(PageValidateCode activity, String country) {
		activity.country = country;
		return country;
	}

	// the selected country name, the key of the country code map
	public static String getSelectedCountryIndex(PageValidateCode activity) {
		return activity.country;
	}

	public static boolean isPhoneValid(PageValidateCode activity) {
		return !TextUtils.isEmpty(activity.phoneInput.getText().toString());
	}

	public static boolean isCodeValid(PageValidateCode activity) {
		return activity.codeRequested && !TextUtils.isEmpty(activity.codeInput.getText().toString());
	}

	/**
	 * Stores the number and asks for its validate code; the button counts down until the answer
	 * arrives in GetCodeCallback.
	 */
	public static String setFullPhone(PageValidateCode activity, String phone) {
		activity.fullPhone = phone;
		activity.countdownSeconds = 60;
		activity.updateCodeButton();
		activity.scheduleNextTick();
		TaskDispatcher.postTask(activity, new GetCodeCallback(activity), phone);
		return phone;
	}

	public static String setPhoneNumber(PageValidateCode activity, String phone) {
		activity.phoneNumber = phone;
		return phone;
	}

	public static String getPhone(PageValidateCode activity) {
		return activity.phoneNumber;
	}

	public static boolean setCodeRequested(PageValidateCode activity, boolean requested) {
		activity.setCodeEditEnabled(requested);
		return requested;
	}

	public static int setCountdownSeconds(PageValidateCode activity, int seconds) {
		activity.countdownSeconds = seconds;
		return seconds;
	}

	public static int getCountdownSeconds(PageValidateCode activity) {
		return activity.countdownSeconds;
	}

	public static void scheduleNextTick(PageValidateCode activity) {
		activity.scheduleNextTick();
	}

	// one second has passed
	public static void refreshCountdownText(PageValidateCode activity) {
		activity.countdownSeconds--;
		if (activity.countdownSeconds > 0) {
			activity.phoneSubmitButton.setText(activity.getString(R.string.validatecode_getting_btn_text, activity.countdownSeconds));
		}
	}

	public static void updateCodeButton(PageValidateCode activity) {
		activity.updateCodeButton();
	}

	public static void submitValidateCode(PageValidateCode activity, String code, String uuid) {
		OpenApiLogin.validateCodeLogin(activity, new RegisterPhoneCallback(activity), code, uuid);
	}

	/**
	 * Reports the jump, then opens the activation page for the phone account that was registered.
	 */
	public static void finishRegistration(PageValidateCode activity, String oaSn, String oaSnKey, String oaAccount, String oaPassword) {
		new JumpActivateReportTask(activity, oaAccount).execute(new Object[0]);

		Intent intent = new Intent();
		intent.setClass(activity, PageActivateUser.class);
		intent.putExtra("OASN", oaSn);
		intent.putExtra("OASNKEY", oaSnKey);
		intent.putExtra("OAACCOUNT", oaAccount);
		intent.putExtra("OAPASSWORD", oaPassword);
		intent.putExtra("LOGINENTRY", 0);
		intent.putExtra("LOGIN_REMEMBER_PASSWORD", true);
		activity.startActivityForResult(intent, 3);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_validate_code);

		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_validatecode_title_bar);
		titleBar.attach(this);
		titleBar.setTitle(getString(R.string.validatecode_title_text));

		phoneInput = (EditText) findViewById(R.id.page_validatecode_phone_et);
		codeInput = (EditText) findViewById(R.id.page_validatecode_code_et);
		phoneSubmitButton = (Button) findViewById(R.id.page_validatecode_getcode_btn);
		codeSubmitButton = (Button) findViewById(R.id.page_validatecode_commit_btn);

		countrySpinner = (Spinner) findViewById(R.id.page_validatecode_country_code);
		phoneSubmitButton.setEnabled(false);
		codeSubmitButton.setEnabled(false);
		phoneSubmitButton.setOnClickListener(new PhoneSubmitClickListener(this));
		codeSubmitButton.setOnClickListener(new ValidateCodeSubmitListener(this));

		setCodeEditEnabled(false);
		countryCodeMap = ErrorCodes.getOrderedMap(this);
		// Spinner positions index this array, in the key order of the map.
		countryNames = countryCodeMap.keySet().toArray();
		ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, countryNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(adapter);
		countrySpinner.setOnItemSelectedListener(new CountrySelectedListener(this));

		phoneInput.addTextChangedListener(new PhoneInputWatcher(this));
		codeInput.addTextChangedListener(new CodeInputWatcher(this));

		// Countdown ticks are posted here and run on the UI thread, one second apart.
		handler = new Handler();
	}

	/**
	 * The activation page's result (RESULT_OK, or 121 with the account) goes back to the caller.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3 && (resultCode == RESULT_OK || resultCode == 121)) {
			setResult(resultCode, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		OpenApiLogin.dismissProgress();
		super.onDestroy();
	}

	private void scheduleNextTick() {
		handler.postDelayed(new CountdownRunnable(this), 1 * 1000);
	}

	/**
	 * While counting down the get-code button is disabled; afterwards it follows the phone input.
	 */
	private void updateCodeButton() {
		if (countdownSeconds <= 0) {
			phoneSubmitButton.setEnabled(isPhoneValid(this));
			phoneSubmitButton.setText(R.string.validatecode_get_validatecode);
		} else {
			phoneSubmitButton.setEnabled(false);
			phoneSubmitButton.setText(getString(R.string.validatecode_getting_btn_text, countdownSeconds));
		}
		codeSubmitButton.setEnabled(isCodeValid(this));
	}

	/**
	 * The field is emptied whether it is being enabled or disabled.
	 */
	private void setCodeEditEnabled(boolean enable) {
		codeRequested = enable;
		codeInput.setEnabled(enable);
		codeInput.setText("");
		if (enable) {
			codeInput.requestFocus();
			// scroll the page down to the code field
			View scroller = findViewById(R.id.page_validatecode_scrollview);
			View contentView = findViewById(R.id.page_validatecode_scrollview_inner);
			// Posted so the scroll runs after the pending layout pass has sized the content.
			new Handler().post(new ScrollToBottomRunnable(this, scroller, contentView));
		}
	}
}
