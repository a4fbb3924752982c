/*
 * Registration form with email, password, nickname, gender, birthday and a terms checkbox.
 * Validation, network steps and UI messages are handled by separate watcher, listener, task and
 * handler classes, which reach this activity's private state through its static accessors. Each
 * field's validity is recorded by its update*Hint method. The birthday comes from a
 * DatePickerDialog that is created and refreshed from selectedYear, selectedMonth and selectedDay,
 * which all start at today's date. A RESULT_OK from request code 1 ends the page with RESULT_OK.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quararex.uvanmobile.util.MyProgressDialog;

import java.util.Calendar;

import unnamed.BirthdayClickListener;
import unnamed.BirthdaySetListener;
import unnamed.EmailTextWatcher;
import unnamed.GenderSelectedListener;
import unnamed.JoinClickListener;
import unnamed.MessageHandler;
import unnamed.NicknameTextWatcher;
import unnamed.PasswordTextWatcher;
import unnamed.RegisterAppStateListener;
import unnamed.RegisterHandlerCallback;
import unnamed.RegisterTask;
import unnamed.TosCheckedListener;
import unnamed.TosClickListener;
import unnamed.VerifyTask;

public class PageRegister extends Activity{

	/**
	 * The only dialog id handled in onCreateDialog and onPrepareDialog; any other id gets no
	 * dialog.
	 */
	private static final int DIALOG_DATE_PICKER = 0;
	
	private Spinner genderSpinner;
	private Button birthdayButton;
	private Button joinButton;
	private TextView tosView;
	private EditText emailEdit;
	private TextView emailHint;
	private EditText passwordEdit;
	private TextView passwordHint;
	private EditText nicknameEdit;
	private TextView nicknameHint;
	private CheckBox tosCheckBox;
	
	private MessageHandler uiHandler;
	
	private RegisterTask registerTask;
	private VerifyTask verifyTask;
	private MyProgressDialog progressDialog;
	/**
	 * Starts at 0 and changes only through setCurrentStep.
	 */
	private int currentStep = 0;
	/**
	 * The birthday being edited. The month is zero-based as in Calendar and the day is one-based.
	 * These start at today in onCreate and change through the static setters.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	/**
	 * Today's date, captured once in onCreate. isBeforeInitialDate compares against it.
	 */
	private int initialYear;
	private int initialMonth;
	private int initialDay;

	/**
	 * Added to the application's location observers in onResume and removed in onPause, so it is
	 * only registered while the page is in front.
	 */
	private RegisterAppStateListener appStateListener = new RegisterAppStateListener(this);
	/**
	 * Each flag stays false until its update*Hint method is called with valid set to true.
	 */
	private boolean nicknameValid;
	private boolean emailValid;
	private boolean passwordValid;
	private String email;
	private String nickname;
    private DatePickerDialog.OnDateSetListener dateSetListener = new BirthdaySetListener(this);
	
	/**
	 * Formats the date as month-day-year, shifting the zero-based month up by one and adding no
	 * zero padding. For example, selectedMonth 0 with selectedDay 5 gives text that starts with
	 * 1-5-.
	 */
	public void updateBirthdayText() {
		birthdayButton.setText(
				new StringBuilder()
				.append(selectedMonth + 1).append("-")
				.append(selectedDay).append("-")
				.append(selectedYear));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 1 with RESULT_OK is acted on here, and the super call still runs
		// afterwards. The success is then passed on to whatever started this page.
		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHandler = new MessageHandler(new RegisterHandlerCallback(this));
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_register_layout);

		/*
		 * Find controls
		 */
		birthdayButton = (Button) findViewById(R.id.btn_birthday);
		tosView = (TextView) findViewById(R.id.tv_tos);
		passwordEdit = (EditText) findViewById(R.id.et_register_password);
		joinButton = (Button) findViewById(R.id.btn_join);
		nicknameEdit = (EditText) findViewById(R.id.et_register_nickname);
		emailEdit = (EditText) findViewById(R.id.et_register_email);
		emailHint = (TextView) findViewById(R.id.tv_register_email);
		nicknameHint = (TextView) findViewById(R.id.tv_register_nickname);
		passwordHint = (TextView) findViewById(R.id.tv_register_password);
		genderSpinner = (Spinner) findViewById(R.id.spinner_gender);
		tosCheckBox = (CheckBox) findViewById(R.id.cb_tos_selected);
		// The terms box starts checked. Its listener is attached only afterwards, so this initial
		// check does not fire it.
		tosCheckBox.setChecked(true);

		tosCheckBox.setOnCheckedChangeListener(new TosCheckedListener(this));
		emailEdit.addTextChangedListener(new EmailTextWatcher(this));
		passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
		nicknameEdit.addTextChangedListener(new NicknameTextWatcher(this));
		tosView.setOnClickListener(new TosClickListener(this));


		ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(
				this, R.array.gender_items, android.R.layout.simple_spinner_item);
		genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genderSpinner.setAdapter(genderAdapter);
		genderSpinner.setOnItemSelectedListener(new GenderSelectedListener(this));

		birthdayButton.setOnClickListener(new BirthdayClickListener(this));
		joinButton.setOnClickListener(new JoinClickListener(this));
		// The selected date and the reference date both start at today. The picker therefore first
		// opens on today, and isBeforeInitialDate does not treat today as earlier than itself.
		Calendar now = Calendar.getInstance();
		initialYear = selectedYear = now.get(Calendar.YEAR);
		initialMonth = selectedMonth = now.get(Calendar.MONTH);
		initialDay = selectedDay = now.get(Calendar.DAY_OF_MONTH);
	}



	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DATE_PICKER:
			// The picker opens on the current selection. onPrepareDialog keeps it up to date on
			// later shows.
			dialog = new DatePickerDialog(this, dateSetListener, selectedYear,
					selectedMonth, selectedDay);
			break;
		}
		// Stays null for any id other than DIALOG_DATE_PICKER.
		return dialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
		((UVANApplication) getApplication()).unregisterLocationObserver(appStateListener);
		// The register task is only detached and cancelled when the page is finishing; an ordinary
		// pause leaves it running. Its activity is cleared before cancel, and the field is then
		// dropped.
		if (isFinishing() && registerTask != null) {
			registerTask.setActivity(null);
			registerTask.cancel(true);
			registerTask = null;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_DATE_PICKER:
			((DatePickerDialog) dialog).updateDate(selectedYear, selectedMonth,
					selectedDay);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		((UVANApplication) getApplication()).registerLocationObserver(appStateListener);
		// Message 2 is sent on every resume for as long as isFirstRun is true.
		if (UVANApplication.isFirstRun()) {
			uiHandler.sendEmptyMessage(2);
		}
	}

	public static int getSelectedYear(PageRegister a) {
		return a.selectedYear;
	}

	public static int setSelectedYear(PageRegister a, int value) {
		a.selectedYear = value;
		return a.selectedYear;
	}

	public static String setEmail(PageRegister a, String value) {
		a.email = value;
		return a.email;
	}

	public static VerifyTask setVerifyTask(PageRegister a, VerifyTask value) {
		a.verifyTask = value;
		return a.verifyTask;
	}

	public static RegisterTask setRegisterTask(PageRegister a, RegisterTask value) {
		a.registerTask = value;
		return a.registerTask;
	}

	public static void showProgress(PageRegister a, String message,
			AsyncTask task) {
		// Any dialog already held is cancelled first, so this method keeps at most one progress
		// dialog. The new dialog is tied to the given task.
		if (a.progressDialog != null) {
			a.progressDialog.cancel();
			a.progressDialog = null;
		}
		a.progressDialog = new MyProgressDialog(a, message, task);
		a.progressDialog.show();
	}

	public static boolean isEmailValid(PageRegister a) {
		return a.emailValid;
	}

	public static boolean isPasswordValid(PageRegister a) {
		return a.passwordValid;
	}

	public static boolean isNicknameValid(PageRegister a) {
		return a.nicknameValid;
	}

	public static EditText getEmailEdit(PageRegister a) {
		return a.emailEdit;
	}

	public static EditText getPasswordEdit(PageRegister a) {
		return a.passwordEdit;
	}

	public static EditText getNicknameEdit(PageRegister a) {
		return a.nicknameEdit;
	}

	public static MessageHandler getUiHandler(PageRegister a) {
		return a.uiHandler;
	}

	public static RegisterTask getRegisterTask(PageRegister a) {
		return a.registerTask;
	}

	public static VerifyTask getVerifyTask(PageRegister a) {
		return a.verifyTask;
	}

	public static int getCurrentStep(PageRegister a) {
		return a.currentStep;
	}

	public static String getEmail(PageRegister a) {
		return a.email;
	}

	public static String getNickname(PageRegister a) {
		return a.nickname;
	}

	public static void showAlert(PageRegister a, boolean retString,
			String message) {
		// Shows the message only when retString is false; when it is true, nothing appears.
		if (!retString) {
			new AlertDialog.Builder(a)
					.setTitle(R.string.app_name).setMessage(message).show();
		}
	}

	public static boolean isBeforeInitialDate(PageRegister a, int year,
			int month, int day) {
		// Packs a date into one int, with 32 slots per month and 12 months per year. Order is kept
		// because the month is at most 11 and the day at most 31. For example, with today at year
		// 10, month 2, day 5, the packed value is 3840+64+5=3909. Year 10, month 1, day 31 gives
		// 3840+32+31=3903, which is smaller, so the result is true.
		int dateInt = year * 32 * 12 + month * 32 + day;
		int initDateInt = a.initialYear * 32 * 12 + a.initialMonth * 32
				+ a.initialDay;
		return dateInt < initDateInt;
	}

	public static void dismissProgress(PageRegister a) {
		// Does nothing when no dialog is held.
		if (a.progressDialog != null) {
			a.progressDialog.cancel();
			a.progressDialog = null;
		}
	}

	public static void updateEmailHint(PageRegister a, boolean valid,
			String message) {
		// If the hint view was never found, nothing is recorded, not even validity. A valid field
		// restores the normal hint style; an invalid one shows the message in an alert and turns
		// the hint red.
		if (a.emailHint != null) {
			a.emailValid = valid;
			if (valid) {
				a.emailHint.setTextAppearance(a,
						R.style.RegisterTextViewFontText);
			} else {
				new AlertDialog.Builder(a).setTitle(
						R.string.app_name).setMessage(message).show();
				a.emailHint.setTextColor(Color.RED);
			}
		}
	}

	public static int getSelectedMonth(PageRegister a) {
		return a.selectedMonth;
	}

	public static int setSelectedMonth(PageRegister a, int value) {
		a.selectedMonth = value;
		return a.selectedMonth;
	}

	public static String setNickname(PageRegister a, String value) {
		a.nickname = value;
		return a.nickname;
	}

	public static int getSelectedDay(PageRegister a) {
		return a.selectedDay;
	}

	public static int setSelectedDay(PageRegister a, int value) {
		a.selectedDay = value;
		return a.selectedDay;
	}

	public static void updatePasswordHint(PageRegister a, boolean valid,
			String message) {
		// Works like updateEmailHint, but for the password field and its flag.
		if (a.passwordHint != null) {
			a.passwordValid = valid;
			if (valid) {
				a.passwordHint.setTextAppearance(a,
						R.style.RegisterTextViewFontText);
			} else {
				new AlertDialog.Builder(a).setTitle(
						R.string.app_name).setMessage(message).show();
				a.passwordHint.setTextColor(Color.RED);
			}
		}
	}

	public static int setCurrentStep(PageRegister a, int value) {
		a.currentStep = value;
		return a.currentStep;
	}

	public static Button getJoinButton(PageRegister a) {
		return a.joinButton;
	}

	public static void updateNicknameHint(PageRegister a, boolean valid,
			String message) {
		// Works like updateEmailHint, but for the nickname field and its flag.
		if (a.nicknameHint != null) {
			a.nicknameValid = valid;
			if (valid) {
				a.nicknameHint.setTextAppearance(a,
						R.style.RegisterTextViewFontText);
			} else {
				new AlertDialog.Builder(a).setTitle(
						R.string.app_name).setMessage(message).show();
				a.nicknameHint.setTextColor(Color.RED);
			}
		}
	}
}
