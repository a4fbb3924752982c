/*
 * Registers a new account from email, password, nickname and gender, then saves the login and
 * closes with RESULT_OK. The join button, text watchers, gender spinner and terms checkbox use
 * listener classes that reach private state only through the static helpers at the end. These
 * include buildRegisterRequest for the request URL, showProgress for the dialog, and the task
 * getters and setters. handleRegisterResult reads the server reply: success saves the user, known
 * error codes flag the matching field, and anything else goes to ErrorHandler. Location updates
 * are observed only between onResume and onPause.
 */
package com.quararex.qieke;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

import unnamed.ActivateResult;
import unnamed.AlertDialogHelper;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.EmailTextWatcher;
import unnamed.GenderSelectedListener;
import unnamed.JoinClickListener;
import unnamed.LoginTask3;
import unnamed.Logger;
import unnamed.NicknameTextWatcher2;
import unnamed.PasswordTextWatcher;
import unnamed.QKApiUtil;
import unnamed.RegisterHandler;
import unnamed.RegisterObserver;
import unnamed.RegisterUserTask;
import unnamed.ServerResponse;
import unnamed.TosCheckedListener;
import unnamed.TosClickListener;

public class PageRegister extends QKAnalyticsActivity {

    private static final String TAG = PageRegister.class.getSimpleName();

    /**
     * Set only through setGender and starts at 0.
     */
    private int gender = 0;

    private EditText emailEdit;
    private TextView emailHint;
    /**
     * Despite the name, this holds the flag passed to showEmailError, which is true after a
     * successful check and false after a failure; passwordError and nicknameError work the same
     * way.
     */
    private boolean emailError;

	private EditText passwordEdit;
    private TextView passwordHint;
    private boolean passwordError;

	private EditText nicknameEdit;
    private TextView nicknameHint;
    private boolean nicknameError;

	private TextView tosView;

	private Spinner genderSpinner;

	private CheckBox tosCheckBox;

	private Button joinButton;

    private RegisterUserTask requestTask;
    private LoginTask3 registerTask;

    private MyProgressDialog progressDialog;

    private RegisterObserver networkListener;
    
	private CallbackHandler handler;
	
	/**
	 * Filled by buildRegisterRequest, so handleRegisterResult saves the same credentials the
	 * request sent.
	 */
	private String email;
	private String password;
	
	/**
	 * Created in the constructor so the observer already exists when onResume registers it.
	 */
	public PageRegister() {
		super();
		networkListener = new RegisterObserver(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler =  new CallbackHandler(new RegisterHandler(PageRegister.this));
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_register_layout);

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
		// Terms start accepted, and the checkbox listener handles later changes.
		tosCheckBox.setChecked(true);
		tosCheckBox.setOnCheckedChangeListener(new TosCheckedListener(PageRegister.this));
		
		emailEdit.addTextChangedListener(new EmailTextWatcher(PageRegister.this));
		passwordEdit.addTextChangedListener(new PasswordTextWatcher(PageRegister.this));
		nicknameEdit.addTextChangedListener(new NicknameTextWatcher2(PageRegister.this));
		tosView.setOnClickListener(new TosClickListener(PageRegister.this));

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
			this, R.array.gender_items, android.R.layout.simple_spinner_item);
		adapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genderSpinner.setAdapter(adapter);
		genderSpinner.setOnItemSelectedListener(new GenderSelectedListener(PageRegister.this));

		joinButton.setOnClickListener(new JoinClickListener(PageRegister.this));
	}

	/**
	 * Reads the three fields and the last known location's latitude and longitude text, then
	 * builds the registration URL with the literal qieke as its last argument. It also stores
	 * email and password on the page, so it has to run before handleRegisterResult for the saved
	 * login to match.
	 */
	public static String buildRegisterRequest(PageRegister page) {
		QKLocation location = QKLocation.copyLastKnown();
		page.email = page.emailEdit.getText().toString();
        page.password = page.passwordEdit.getText().toString();
        String nickname = page.nicknameEdit.getText().toString();
        int gender = page.gender;
		String lat = location.getLatitudeText();
		String lng = location.getLongitudeText();

		return QKApiUtil.getRegSiteUserUrl(page.email, page.password,
				nickname, gender, lat, lng, "qieke");
	}

	public static void handleRegisterResult(PageRegister page, ActivateResult results, Exception e) {
		// Everything inside runs only for an OK response. A null result or failed response skips
		// straight to the exception report below.
		if (results != null && results.response != null && results.response.isOk()) {
		    ServerResponse re = results.response;

		    // Auto-login data is saved for any OK response, before the result code is checked.
		    re.saveAutoLogin(page);
		    // Code 100 with a user is success: the event is tracked, the login saved with the
		    // entered email and password, and the page closes. Code 100 without a user falls
		    // through to the error check and dismissal.
		    if (re.isCode100()) {
				User user = results.user;
				
				if (user != null) {
					
					page.trackEvent("Response", "Return", "Register_email_success", 0);
					
				    user.resetOpenSite();
					User.saveLogin(user, 0, page.email, page.password, true, page);
					Logger.getInstance().info(TAG, "Login success, user info:" + user.toString());
		    	    page.setResult(Activity.RESULT_OK);
			        page.finish();
				}
		    } else {
		        if (re.hasResponseCode()) {
		        	if (re.isSpecialCode()) {
		        		// If the response handles its special code itself, the dialog is dismissed
		        		// and the method returns early, so no error dialog appears on top.
		        		if (re.handleResponse(page, results.response)) {
		        			page.dismissProgress();
		        			return;
		        		}
		        	} else if (re.isCode149()) {
						// the nickname is taken: offer the suggested alternatives
						User user = results.user;
						if (user != null) {
						    String[] nicknames = user.getRecNickList();
						    if (nicknames != null) {
								int length = nicknames.length;
								// The first suggestion replaces the typed nickname with the cursor
								// at its end. An alert then lists every non-empty suggestion
								// joined by the localized comma, so suggestions a, empty and b
								// read as a, comma, b. The typed name is inserted into the alert's
								// format string.
								if (length >= 1) {
									String comma = page
											.getString(R.string.register_delimiter_chinese_serial_comma);

									String nickname = page.nicknameEdit.getText()
											.toString();

									page.nicknameEdit.setText(nicknames[0]);
									page.nicknameEdit.setSelection(page.nicknameEdit
											.getText().length());

									StringBuilder sb = new StringBuilder(
											page.getString(R.string.register_alternative_nicknames,
													nickname));
									boolean first = true;
									for (int i = 0; i < length; i++) {
										String name = nicknames[i];
										if (!TextUtils.isEmpty(name)) {
											if (first) {
												first = false;
											} else {
												sb.append(comma);
											}
											sb.append(name);
										}
									}

									new AlertDialogHelper(page, R.string.common_hint, sb.toString(),
											R.string.common_confirm, null).show2();
								}
						    }
						    
						}

						// The nickname hint turns red and the server message is shown whether or
						// not suggestions were offered.
						page.showNicknameError(false, re.getMessage());
		        	} else if (re.isCode148()) {
		        		page.showNicknameError(false, re.getMessage());
		        	} else if (re.isCode150()) {
		        		page.showPasswordError(false, re.getMessage());
		        	} else if (re.isCode152() || re.isCode151()) {
		        		page.showEmailError(false, re.getMessage());
		        	} else {
		        	    // Any other code becomes an exception so the generic path below reports
		        	    // its message. A response with no code at all leaves only the caller's
		        	    // exception, if any.
		        	    e = new QKException(results.response.getMessage());
		        	}
		        }
		    }
		}

		// e is either the exception passed in by the caller or the one built above for an unknown
		// code.
		if (e != null) {
		    ErrorHandler.showError(page, e);
		}

		page.dismissProgress();
	}

    @Override
    protected void onResume() {
        super.onResume();

        ((QKApplication) getApplication()).addLocationObserver(networkListener);

        // On first launch message 2 goes to the handler, whose callback is RegisterHandler.
        if (QKApplication.isFirstLaunch()) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        ((QKApplication) getApplication()).removeLocationObserver(networkListener);
    }

    @Override
    protected void onDestroy() {
        // An unfinished request task first has its page reference cleared with setPage(null), is
        // then cancelled with interruption allowed, and the field is reset.
        if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            requestTask.setPage(null);
            requestTask.cancel(true);
            requestTask = null;
        }

        // The dialog is closed before super.onDestroy, so it is not left attached to a window that
        // is going away.
        dismissProgress();

        super.onDestroy();
    }

    /**
     * Success restores the normal hint style. Failure shows the message in an alert titled with
     * the app name and turns the hint red. Nothing happens if the hint view is missing. The
     * password and nickname variants below follow the same pattern.
     */
    private void showEmailError(boolean success, String message) {
		if (emailHint != null) {
		    emailError = success;
			if (success) {
				emailHint.setTextAppearance(PageRegister.this, R.style.RegisterTextViewFontText);
			} else {
				new AlertDialog.Builder(this)
						.setTitle(R.string.app_name)
						.setMessage(message)
						.show();
				emailHint.setTextColor(Color.RED);
			}
		}
	}

    private void showPasswordError(boolean success, String message) {
        if (passwordHint != null) {
            passwordError = success;
            if (success) {
                passwordHint.setTextAppearance(PageRegister.this, R.style.RegisterTextViewFontText);
            } else {
            	new AlertDialog.Builder(this)
						.setTitle(R.string.app_name)
						.setMessage(message)
						.show();
                passwordHint.setTextColor(Color.RED);
            }
        }
    }

    private void showNicknameError(boolean success, String message) {
        if (nicknameHint != null) {
        	nicknameError = success;
            if (success) {
                nicknameHint.setTextAppearance(PageRegister.this, R.style.RegisterTextViewFontText);
            } else {
            	new AlertDialog.Builder(this)
						.setTitle(R.string.app_name)
						.setMessage(message)
						.show();
                nicknameHint.setTextColor(Color.RED);
            }
        }
    }

    /**
     * Dismisses only a dialog that is showing and still has a window, and always drops the
     * reference afterwards, so repeated calls or calls with no dialog do nothing more.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing() && progressDialog.getWindow() != null) {
            dismissDialog();
        }

        progressDialog = null;
    }

    private void dismissDialog() {
        try {
            // An IllegalArgumentException from dismiss is logged instead of thrown, so teardown
            // continues.
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            Logger.getInstance().error(TAG, e);
        }
    }
    
    public static void logEvent(PageRegister page, String category, String action, String label, int value) {
    	page.trackEvent(category, action, label, value);
    }
    
    public static void recordEvent(PageRegister page, String category, String action, String label, int value) {
    	page.trackEvent(category, action, label, value);
    }
    
    public static void updateEmailState(PageRegister page, boolean success, String message) {
    	page.showEmailError(success, message);
    }
    
    public static void updatePasswordState(PageRegister page, boolean success, String message) {
    	page.showPasswordError(success, message);
    }
    
    public static void updateNicknameState(PageRegister page, boolean success, String message) {
    	page.showNicknameError(success, message);
    }
    
    /**
     * A dialog still on screen is dismissed and replaced, so only the newest dialog is referenced.
     * The new dialog is handed the task.
     */
    public static void showProgress(PageRegister page, String text, AsyncTask task) {
    	if(page.progressDialog != null && page.progressDialog.isShowing()
    			&& page.progressDialog.getWindow() != null) {
    		page.dismissDialog();
    		page.progressDialog = null;
    	}
		
    	page.progressDialog = new MyProgressDialog(page, text, task);
    	page.progressDialog.show();

    }
    
    public static void hideProgress(PageRegister page) {
    	page.dismissProgress();
    }
    
    /**
     * Returns the stored value so it can be used inside an expression.
     */
    public static int setGender(PageRegister page, int gender) {
    	page.gender = gender;
    	return gender;
    }
    
    public static Button getJoinButton(PageRegister page) {
    	return page.joinButton;
    }
    
    /**
     * Returns true when the last email check succeeded, not when it failed, because emailError
     * holds the success flag.
     */
    public static boolean isEmailError(PageRegister page) {
    	return page.emailError;
    }
    
    public static boolean isPasswordError(PageRegister page) {
    	return page.passwordError;
    }
    
    public static boolean isNicknameError(PageRegister page) {
    	return page.nicknameError;
    }
    
    public static EditText getEmailEdit(PageRegister page) {
    	return page.emailEdit;
    }
    
    public static EditText getPasswordEdit(PageRegister page) {
    	return page.passwordEdit;
    }
    
    public static EditText getNicknameEdit(PageRegister page) {
    	return page.nicknameEdit;
    }
    
    public static CallbackHandler  getHandler(PageRegister page) {
    	return page.handler;
    }
    
    public static RegisterUserTask getRequestTask(PageRegister page) {
    	return page.requestTask;
    }
    
    public static RegisterUserTask setRequestTask(PageRegister page, RegisterUserTask task) {
    	page.requestTask = task;
    	return task;
    }
    
    public static LoginTask3 getRegisterTask(PageRegister page) {
    	return page.registerTask;
    }
    
    public static LoginTask3 setRegisterTask(PageRegister page, LoginTask3 task) {
    	page.registerTask = task;
    	return task;
    }
    
    public static String getTag() {
    	return TAG;
    }
}
