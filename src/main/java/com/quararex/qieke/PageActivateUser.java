/*
 * Screen where a newly signed-in user completes activation by picking a nickname and sex and
 * accepting the terms. onCreate reads the sign-in credentials from the intent extras and picks the
 * activation type from the first non-null serial. It then shapes the form for that type.
 * buildActivateRequest turns the form into a request URL, showProgressDialog binds a dialog to the
 * running task, and onActivateResult applies the server's answer. On success it saves the login
 * and finishes with RESULT_OK. Static accessors expose the private fields to code outside the
 * class, and location updates run only while the screen is resumed.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

import unnamed.ActivateCallback;
import unnamed.ActivateResult;
import unnamed.ActivateToggleListener;
import unnamed.ActivateUserTask2;
import unnamed.AlertDialogHelper;
import unnamed.CallbackHandler;
import unnamed.CompleteClickListener;
import unnamed.ErrorHandler;
import unnamed.QKApiUtil;
import unnamed.Logger;
import unnamed.ServerResponse;
import unnamed.SexCheckedListener;
import unnamed.WebViewClickListener;

public class PageActivateUser extends QKAnalyticsActivity
{

    private static final String tag = PageActivateUser.class.getSimpleName();
    /**
     * Created in onCreate around an ActivateCallback for this activity and handed out by
     * getHandler.
     */
    private CallbackHandler activateTaskRunner;
    private Button completeButton;
    private CheckBox attentionCheckBox;
    private CheckBox tosCheckBox;
    private TextView tosHintView;
    /**
     * Passed unchanged to User.saveLogin on success.
     */
    private int loginEntry;
    private String sdoSn;
    private String sdoSnKey;
    private String sdoAccount;
    private String sdoPassword;
    private String sinaSn;
    private String sinaSnKey;
    private String sinaName;
    private String sinaPwd;
    private String weiboNickname;
    private String oaSn;
    private String oaSnKey;
    private String oaAccount;
    private String oaPassword;
    private String tencentSn;
    private String tencentSnKey;
    /**
     * One of "sdo", "sina", "phone" or "tencent", set once in onCreate; every type-specific branch
     * in the class compares against these strings.
     */
    private String activationType;
    private RadioGroup sexRadioGroup;
    private RadioButton maleRadioButton;
    private RadioButton femaleRadioButton;
    /**
     * Starts at 1. The weibo gender maps inversely: gender 1 gives 0 and gender 0 gives 1.
     */
    private int sexChoice;
    private EditText nicknameEditText;
    /**
     * Defaults to -1 when the extra is absent, which leaves sexChoice at 1 and no radio button
     * checked by code.
     */
    private int weiboGender;
    /**
     * Defaults to true when the extra is missing.
     */
    private boolean rememberPassword;
    private MyProgressDialog progressDialog;
    /**
     * Cancelled in onDestroy if it has not finished.
     */
    private ActivateUserTask2 activateTask;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle bundle = getIntent().getExtras();
        loginEntry = bundle.getInt("LOGINENTRY", 0);
        rememberPassword = bundle.getBoolean("LOGIN_REMEMBER_PASSWORD", true);
        sdoSn = bundle.getString("SDOSN");
        sdoSnKey = bundle.getString("SDOSNKEY");
        sdoAccount = bundle.getString("SDOACCOUNT");
        sdoPassword = bundle.getString("SDOPASSWORD");
        sinaSn = bundle.getString("SINASN");
        sinaSnKey = bundle.getString("SINASNKEY");
        sinaName = bundle.getString("SINANAME");
        sinaPwd = bundle.getString("SINAPWD");
        weiboNickname = bundle.getString("WEIBONICKNAME");
        weiboGender = bundle.getInt("WEIBOGENDER", -1);
        oaSn = bundle.getString("OASN");
        oaSnKey = bundle.getString("OASNKEY");
        oaAccount = bundle.getString("OAACCOUNT");
        oaPassword = bundle.getString("OAPASSWORD");
        tencentSn = bundle.getString("TENCENTSN");
        tencentSnKey = bundle.getString("TENCENTSNKEY");

        // The order sets precedence: if several serials are present, sdo wins over sina, sina over
        // phone, and phone over tencent.
        if (sdoSn != null)
        {
            activationType = "sdo";
        } else
        {
            if (sinaSn != null)
            {
                activationType = "sina";
            } else
            {
                if (oaSn != null)
                {
                    activationType = "phone";
                } else
                {
                    if (tencentSn != null)
                    {
                        activationType = "tencent";
                    } else
                    {
                        // With no serial there is nothing to activate, so the screen closes before
                        // any layout is set or listener created.
                        Logger.getInstance().warn(tag, "Unknown activation type, quit!!!");
                        finish();
                        return;
                    }
                }
            }
        }

        setContentView(R.layout.page_activate_user_layout);

        this.activateTaskRunner = new CallbackHandler(new ActivateCallback(this));

        if (activationType.equals("phone"))
        {
            TextView tvHint1 = (TextView) super.findViewById(R.id.tv_activate_name_hint);
            String orig = getString(R.string.register_nickname_hint) + getString(R.string.register_nickname_hint_part2);
            SpannableString ss1 = new SpannableString(orig);

            int color = getResources().getColor(R.color.font_text_highlight);

            // The span starts where the first hint part ends, so only the second part is coloured;
            // for example, with a first part of 10 chars and a total of 25, chars 10 to 25 get the
            // highlight.
            int start = getString(R.string.register_nickname_hint).length();
            int end = ss1.length();

            ss1.setSpan(new ForegroundColorSpan(color), start, end, 34);
            tvHint1.setText(ss1);
        }

        nicknameEditText = (EditText) findViewById(R.id.page_activate_user_et_nickname);

        sexChoice = 1;
        sexRadioGroup = (RadioGroup) findViewById(R.id.sex_radiogroup);
        maleRadioButton = (RadioButton) findViewById(R.id.male_radiobutton);
        femaleRadioButton = (RadioButton) findViewById(R.id.female_radiobutton);
        sexRadioGroup.setOnCheckedChangeListener(new SexCheckedListener(this));

        if (activationType.equals("phone"))
        {
            findViewById(R.id.page_activate_user_modify_password_hint).setVisibility(View.VISIBLE);
        }

        if ((activationType.equals("sina")) || activationType.equals("tencent"))
        {
            this.nicknameEditText.setText(weiboNickname);
            // Selecting the prefilled nickname lets typing replace it at once.
            this.nicknameEditText.selectAll();
            Logger.getInstance().info(tag, "input sex:" + weiboGender);
            // Any gender other than 0 or 1 leaves the defaults untouched.
            if (weiboGender == 1)
            {
                sexChoice = 0;
                sexRadioGroup.check(this.maleRadioButton.getId());
            } else if (weiboGender == 0)
            {
                sexChoice = 1;
                sexRadioGroup.check(this.femaleRadioButton.getId());
            }

        }

        View attentionBar = findViewById(R.id.page_activate_user_attention_qieke_bar);

        // For sdo and phone, attentionCheckBox stays null, which buildActivateRequest reads as
        // attention 0.
        if ((!activationType.equals("sina")) && (!activationType.equals("tencent")))
        {
            attentionBar.setVisibility(View.GONE);
        } else
        {
            attentionBar.setVisibility(View.VISIBLE);
            attentionCheckBox = (CheckBox) findViewById(R.id.attention_qieke_checkbox);
            attentionCheckBox.setChecked(true);
        }

        completeButton = (Button) findViewById(R.id.page_activate_user_bt_complete);
        completeButton.setOnClickListener(new CompleteClickListener(this));

        tosCheckBox = ((CheckBox) findViewById(R.id.cb_tos_selected));
        // Terms start accepted; the toggle listener reacts to later changes.
        tosCheckBox.setChecked(true);
        tosHintView = ((TextView) findViewById(R.id.tv_tos_hint));

        tosCheckBox.setOnCheckedChangeListener(new ActivateToggleListener(this));
        tosHintView.setOnClickListener(new WebViewClickListener(this));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ((QKApplication) getApplication()).startLocation(true);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        ((QKApplication) getApplication()).stopLocation();
    }

    @Override
    protected void onDestroy()
    {
        // Only an unfinished task is detached and cancelled, and the field is cleared so no stale
        // task is kept.
        if ((this.activateTask != null) && (this.activateTask.getStatus() != AsyncTask.Status.FINISHED))
        {
            this.activateTask.setActivity(null);
            this.activateTask.cancel(true);
            this.activateTask = null;
        }

        // The dialog is cleared before super.onDestroy so it does not outlive the activity's
        // window.
        clearProgressDialog();
        super.onDestroy();
    }

    private void clearProgressDialog()
    {
        // An absent, hidden or windowless dialog is just dropped without calling dismiss.
        if ((this.progressDialog == null) || (!this.progressDialog.isShowing()) || (this.progressDialog.getWindow() == null))
        {
            this.progressDialog = null;
            return;
        }
        dismissDialogSafely();
        this.progressDialog = null;
    }

    /**
     * dismiss can throw IllegalArgumentException; it is caught and logged so teardown and result
     * handling go on.
     */
    private void dismissDialogSafely()
    {
        try
        {
            this.progressDialog.dismiss();
        } catch (IllegalArgumentException e)
        {
            Logger.getInstance().error(tag, e);
        }
    }

    /**
     * Success needs an ok response, code 100 and a non-null user. A special code the handler
     * consumes clears the progress dialog and returns early. Code 111 finishes the activity without
     * clearing the progress dialog here. Any other code becomes a QKException and is shown as an
     * error.
     */
    public static void onActivateResult(PageActivateUser activity, ActivateResult activateResult, Exception e)
    {
        // A missing or non-ok response skips every branch: only the passed-in exception, if any,
        // is shown, and then the dialog is cleared.
        if ((activateResult != null) && (activateResult.response != null) && (activateResult.response.isOk()))
        {
            ServerResponse serverResponse = activateResult.response;
            // The auto-login data is saved for every ok response, before the code is checked.
            serverResponse.saveAutoLogin(activity);

            if (serverResponse.isCode100())
            {
                User user = activateResult.user;
                // Code 100 with a null user shows nothing new and does not finish; only the dialog
                // is cleared at the end.
                if (user != null)
                {
                    String loginName = null;
                    String loginPassword = null;
                    // The tencent branch sets no login name or password, so its saveUserAndPwd is
                    // always false.
                    if (activity.activationType.equals("tencent"))
                    {
                        user.setOpenSiteThree();
                        activity.trackEvent("Response", "Return", "Activate_tencent_success", 0);
                    } else if (activity.activationType.equals("sina"))
                    {
                        user.setOpenSiteTwo();
                        loginName = activity.sinaName;
                        loginPassword = activity.sinaPwd;
                        activity.trackEvent("Response", "Return", "Activate_sina_success", 0);
                    } else
                    {
                        user.setOpenSiteOne();
                        boolean byPhone = activity.activationType.equals("phone");
                        if (byPhone)
                        {
                            activity.trackEvent("Response", "Return", "Activate_phone_success", 0);
                        } else
                        {
                            activity.trackEvent("Response", "Return", "Activate_sdo_success", 0);
                        }

                        // Phone uses the oa account and sdo uses its own; any type reaching this
                        // else branch other than phone is treated as sdo.
                        loginName = byPhone ? activity.oaAccount : activity.sdoAccount;
                        loginPassword = byPhone ? activity.oaPassword : activity.sdoPassword;
                    }
                    // Name and password are stored only if the remember flag is on and both values
                    // are present.
                    boolean saveUserAndPwd = activity.rememberPassword && loginName != null && loginPassword != null;
                    // 存储用户信息
                    User.saveLogin(user, activity.loginEntry, loginName, loginPassword, saveUserAndPwd, activity);
                    Logger.getInstance().info(tag, "ActivateUserTaskV2 success, user info:" + user.toString());
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }
            } else if (serverResponse.hasResponseCode())
            {
                if (serverResponse.isSpecialCode())
                {
                    // If handleResponse returns false, control falls to the shared error path with
                    // the caller's exception.
                    if (serverResponse.handleResponse(activity, serverResponse))
                    {
                        activity.clearProgressDialog();
                        return;
                    }
                } else if (serverResponse.isCode149())
                {
                    User user = activateResult.user;
                    if (user != null)
                    {
                        String nickList[] = user.getRecNickList();
                        if (nickList != null)
                        {
                            int nickCount = nickList.length;
                            if (nickCount >= 1)
                            {
                                String delimiter = activity.getString(R.string.register_delimiter_chinese_serial_comma);
                                // The rejected nickname is read before the field is overwritten so
                                // the message can name it.
                                String myNew = activity.nicknameEditText.getText().toString();
                                // The first suggestion is put into the field even if it is empty;
                                // the message loop below skips empty entries.
                                activity.nicknameEditText.setText(nickList[0]);
                                activity.nicknameEditText.requestFocus();
                                activity.nicknameEditText.selectAll();
                                ((InputMethodManager)activity.getSystemService("input_method")).showSoftInput(activity.nicknameEditText, 0);
                                StringBuilder stringBuilder = new StringBuilder(activity.getString(R.string.register_alternative_nicknames, new Object[]
                                        {myNew}));

                                boolean isEmpty = true;
                                // Empty suggestions are skipped and the delimiter goes only
                                // between written names, so ["a", "", "b"] appends "a", delimiter,
                                // "b".
                                for (int i = 0; i < nickCount; i++)
                                {
                                    if (TextUtils.isEmpty(nickList[i]))
                                    {
                                        continue;
                                    }
                                    if (!isEmpty)
                                    {
                                        stringBuilder.append(delimiter);
                                    }
                                    stringBuilder.append(nickList[i]);
                                    isEmpty = false;
                                }

                                new AlertDialogHelper(activity, R.string.common_hint, stringBuilder.toString(), R.string.common_confirm, null).show2();
                            }
                        } else
                        {
                            // A null suggestion list gives a plain "nickname used" notice; a null
                            // user shows nothing.
                            new AlertDialogHelper(activity, R.string.common_hint, activity.getString(R.string.register_nicknam_used), R.string.common_confirm, null).show2();
                        }
                    }
                } else if (serverResponse.isCode111())
                {
                    // Result code 121 goes back to the caller; for phone it also returns the
                    // account under USERNAME.
                    if (activity.activationType.equals("phone"))
                    {
                        Intent intent = new Intent();
                        intent.putExtra("USERNAME", activity.oaAccount);
                        activity.setResult(121, intent);
                    } else
                    {
                        activity.setResult(121);
                    }
                    activity.finish();
                    return;
                } else
                {
                    // The server message replaces the caller's exception so it is shown below.
                    e = new QKException(serverResponse.getMessage());
                }
            }
        }

        if (e != null)
        {
            ErrorHandler.showError(activity, e);
        }
        activity.clearProgressDialog();
    }

    public static void showProgressDialog(PageActivateUser activity, String message, android.os.AsyncTask task)
    {
        // A visible dialog is dismissed before the new one is made, so at most one is kept in the
        // field.
        if (activity.progressDialog != null && (activity.progressDialog.isShowing()) && (activity.progressDialog.getWindow() != null))
        {
            activity.dismissDialogSafely();
            activity.progressDialog = null;
        }
        // The task is handed to the dialog along with the message.
        activity.progressDialog = new MyProgressDialog(activity, message, task);
        activity.progressDialog.show();
    }

    /**
     * Builds the register request of the activation type. The sdo and phone accounts use
     * regSdoUser, with their account and password as ptid and ptpwd.
     */
    public static String buildActivateRequest(PageActivateUser activity)
    {
        // Coordinates come from a copy of the last known location, read at the moment the request
        // is built.
        QKLocation location = QKLocation.copyLastKnown();
        String nickname = activity.nicknameEditText.getText().toString();
        String lat = location.getLatitudeText();
        String lng = location.getLongitudeText();
        // Attention is 1 only when the checkbox exists and is checked, so sdo and phone always
        // send 0.
        int attention = (activity.attentionCheckBox != null && activity.attentionCheckBox.isChecked()) ? 1 : 0;
        if (activity.activationType.equals("sina"))
        {
            return QKApiUtil.getRegSinaUserUrl(activity.sinaSn, activity.sinaSnKey, nickname, activity.sexChoice, lat, lng,
                    activity.sinaName, activity.sinaPwd, activity.activationType, attention);
        } else if (activity.activationType.equals("tencent"))
        {
            return QKApiUtil.getRegQqUserUrl(activity.tencentSn, activity.tencentSnKey, nickname, activity.sexChoice, lat, lng,
                    activity.activationType, attention);
        } else if (activity.activationType.equals("phone"))
        {
            // Phone calls the sdo URL builder with its oa credentials and 1 as the last argument;
            // sdo below passes 0.
            return QKApiUtil.getRegSdoUserUrl(activity.oaSn, activity.oaSnKey, nickname, activity.sexChoice, lat, lng,
                    activity.oaAccount, activity.oaPassword, activity.activationType, 1);
        }
        return QKApiUtil.getRegSdoUserUrl(activity.sdoSn, activity.sdoSnKey, nickname, activity.sexChoice, lat, lng,
                activity.sdoAccount, activity.sdoPassword, activity.activationType, 0);
    }

    public static String getTag()
    {
        return tag;
    }

    public static CallbackHandler getHandler(PageActivateUser activity)
    {
        return activity.activateTaskRunner;
    }

    public static ActivateUserTask2 getActivateTask(PageActivateUser activity)
    {
        return activity.activateTask;
    }

    /**
     * Returns the task it stored so the call can be used inside an expression.
     */
    public static ActivateUserTask2 setActivateTask(PageActivateUser activity, ActivateUserTask2 task)
    {
        activity.activateTask = task;
        return task;
    }

    public static Button getCompleteButton(PageActivateUser activity)
    {
        return activity.completeButton;
    }

    public static EditText getNicknameEdit(PageActivateUser activity)
    {
        return activity.nicknameEditText;
    }

    /**
     * Stores the choice used by buildActivateRequest and returns it.
     */
    public static int setSexChoice(PageActivateUser activity, int sex)
    {
        activity.sexChoice = sex;
        return sex;
    }

    public static RadioButton getMaleRadioButton(PageActivateUser activity)
    {
        return activity.maleRadioButton;
    }

}
