/*
 * Lets the user report a problem with a special by picking an error category in a radio group and
 * optionally typing text, and attaches a click listener to the commit button that receives this
 * activity. The static helpers give those outside classes access to private state.
 * buildReportParams turns the selection, the text and the special and venue ids from the launching
 * intent into a request string. showProgressDialog, handleUploadResult and dismissAndStopUpload
 * manage the single progress dialog and the uploader's uploading flag. A successful result
 * finishes the activity, and onDestroy calls cancelUpload on the uploader.
 */
package com.quararex.qieke;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.KeyboardDetectorLinearLayout;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorHandler;
import unnamed.FeedbackClickListener2;
import unnamed.FeedbackLoadingListener;
import unnamed.FeedbackUploader;
import unnamed.ApiResult;
import unnamed.Logger;
import unnamed.QKApiUtil;
import unnamed.SortableNameValuePair;

/**
 * 活动反馈的Activity
 */
public class PageSpecialFeedback extends QKCommonActivity {

    /**
     * Log tag for the error that is logged when dismissing the progress dialog throws.
     */
    private static final String TAG = PageSpecialFeedback.class.getSimpleName();

    private KeyboardDetectorLinearLayout keyboardLayout;

    private RadioGroup typeGroup;

    private RadioButton notUsableButton;

    private RadioButton outOfDateButton;

    private RadioButton contentWrongButton;

    private RadioButton telephoneButton;

    private RadioButton imageButton;

    private EditText contentEdit;

    /**
     * Read from the SPECIAL_ID extra. It stays 0 when the intent has no extras, and it is always
     * sent as specialID.
     */
    private int specialId;

    /**
     * Read from the venue_id extra. Only a positive value is sent, so 0 leaves poiID out of the
     * report.
     */
    private int poiId;

    private FeedbackUploader uploadController;

    /**
     * At most one dialog reference is kept. It is set to null after each dismissal, so null means
     * no dialog is tracked.
     */
    private MyProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras, both ids keep their default of 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            specialId = extras.getInt("SPECIAL_ID");
            poiId = extras.getInt("venue_id");
        }

        uploadController = new FeedbackUploader(this);

        setContentView(R.layout.page_special_feedback);

        CustomTitleBarWidget titleBar = (CustomTitleBarWidget) findViewById(R.id.page_special_feedback_titlebar);
        titleBar.attach(this);
        titleBar.setTitle(getString(R.string.special_feedback_titlebar));

        keyboardLayout = (KeyboardDetectorLinearLayout) findViewById(R.id.page_special_feedback_keyboard_layout);
        keyboardLayout.addKeyboardListener(new FeedbackLoadingListener(this));

        typeGroup = (RadioGroup) findViewById(R.id.page_special_feedback_type_rg);

        notUsableButton = (RadioButton) findViewById(R.id.option_not_usable_rb);
        outOfDateButton = (RadioButton) findViewById(R.id.option_out_of_date_rb);
        contentWrongButton = (RadioButton) findViewById(R.id.option_content_wrong_rb);
        telephoneButton = (RadioButton) findViewById(R.id.option_telephone_rb);
        imageButton = (RadioButton) findViewById(R.id.option_image_rb);

        contentEdit = (EditText) findViewById(R.id.page_special_feedback_et);

        Button commitBtn = (Button) findViewById(R.id.page_special_feedback_commit_btn);
        commitBtn.setOnClickListener(new FeedbackClickListener2(this));
    }

    @Override
    protected void onDestroy() {
        // The null check keeps onDestroy from throwing if onCreate stopped before the uploader was
        // created.
        if (uploadController != null) {
            uploadController.cancelUpload();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Dismisses only a dialog that is showing and still has a window. The reference is dropped
     * either way, so the next showProgressDialog starts from null.
     */
    private void dismissProgress() {
        if (progressDialog != null
                && progressDialog.isShowing()
                && progressDialog.getWindow() != null) {
            dismissDialogSafely();
        }
        progressDialog = null;
    }

    /**
     * dismiss can throw IllegalArgumentException when the dialog's window is no longer attached.
     * The error is logged and swallowed so teardown carries on.
     */
    private void dismissDialogSafely() {
        try {
            progressDialog.dismiss();
        } catch(final IllegalArgumentException e) {
            Logger.getInstance().error(TAG, e);
        }
    }

    public static RadioGroup getTypeGroup(PageSpecialFeedback pageSpecialFeedback) {
        return pageSpecialFeedback.typeGroup;
    }

    /**
     * Cleans up first by closing the dialog and clearing the uploading flag, then reads the
     * result, which must not be null. A server error code either goes to the response's own
     * handler for special codes or becomes a QKException that replaces e. Then e is shown, and the
     * activity finishes only when result.success is true, whatever the state of the response.
     */
    public static void handleUploadResult(PageSpecialFeedback pageSpecialFeedback,
            ApiResult result, Exception e) {
        pageSpecialFeedback.dismissProgress();
        pageSpecialFeedback.uploadController.setUploading(false);
        // Server handling needs a non-null OK response; otherwise only the exception passed in can
        // be reported.
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(pageSpecialFeedback);
            if (result.success) {
                Toast.makeText(pageSpecialFeedback,
                        pageSpecialFeedback.getString(R.string.flag_upload_success),
                        Toast.LENGTH_LONG).show();
            } else {
                if (result.response.hasResponseCode()) {
                    if (result.response.isSpecialCode()) {
                        result.response.handleResponse(pageSpecialFeedback, result.response);
                    } else {
                        // Overrides the caller's exception so that the server's message is the one
                        // shown.
                        e = new QKException(result.response.getMessage());
                    }
                }
            }
        }
        if (e != null) {
            ErrorHandler.showError(pageSpecialFeedback, e);
        }
        if (result.success) {
            pageSpecialFeedback.finish();
        }
    }

    /**
     * Closes an older dialog that is still showing before making a new one, then shows a dialog
     * bound to the given task.
     */
    public static void showProgressDialog(PageSpecialFeedback pageSpecialFeedback, String message,
            AsyncTask task) {
        if (pageSpecialFeedback.progressDialog != null
                && pageSpecialFeedback.progressDialog.isShowing()
                && pageSpecialFeedback.progressDialog.getWindow() != null) {
            pageSpecialFeedback.dismissDialogSafely();
            pageSpecialFeedback.progressDialog = null;
        }
        pageSpecialFeedback.progressDialog = new MyProgressDialog(pageSpecialFeedback, message,
                task);
        pageSpecialFeedback.progressDialog.show();
    }

    public static FeedbackUploader getUploadController(PageSpecialFeedback pageSpecialFeedback) {
        return pageSpecialFeedback.uploadController;
    }

    /**
     * Maps the checked radio button to errorType: not usable 1, out of date 2, telephone 3,
     * content wrong 4, image 5. With nothing checked, getCheckedRadioButtonId returns -1, which
     * matches no button, so type stays 1.
     */
    public static String buildReportParams(PageSpecialFeedback pageSpecialFeedback) {
        int type = 1;
        int checkedButtonId = pageSpecialFeedback.typeGroup.getCheckedRadioButtonId();
        if (checkedButtonId != pageSpecialFeedback.notUsableButton.getId()) {
            if (checkedButtonId == pageSpecialFeedback.outOfDateButton.getId()) {
                type = 2;
            } else if (checkedButtonId == pageSpecialFeedback.telephoneButton.getId()) {
                type = 3;
            } else if (checkedButtonId == pageSpecialFeedback.contentWrongButton.getId()) {
                type = 4;
            } else if (checkedButtonId == pageSpecialFeedback.imageButton.getId()) {
                type = 5;
            }
        }

        // Empty text leaves content out of the parameters.
        String content = pageSpecialFeedback.contentEdit.getText().toString();
        int specialId = pageSpecialFeedback.specialId;
        int poiId = pageSpecialFeedback.poiId;

        List<SortableNameValuePair> params = new ArrayList<SortableNameValuePair>();
        // Pairs go in this order: do, specialID, optional poiID, errorType, optional content. For
        // specialId 12, poiId 0, out of date checked and empty text, the list is
        // do=reportErrorSpecial, specialID=12, errorType=2.
        params.add(new SortableNameValuePair("do", "reportErrorSpecial"));
        params.add(new SortableNameValuePair("specialID", String.valueOf(specialId)));
        if (poiId > 0) {
            params.add(new SortableNameValuePair("poiID", String.valueOf(poiId)));
        }
        params.add(new SortableNameValuePair("errorType", String.valueOf(type)));
        if (!TextUtils.isEmpty(content)) {
            params.add(new SortableNameValuePair("content", String.valueOf(content)));
        }
        return QKApiUtil.buildUrl(params);
    }

    /**
     * Runs the same two cleanup steps that start handleUploadResult, without looking at any
     * result.
     */
    public static void dismissAndStopUpload(PageSpecialFeedback pageSpecialFeedback) {
        pageSpecialFeedback.dismissProgress();
        pageSpecialFeedback.uploadController.setUploading(false);
    }
}
