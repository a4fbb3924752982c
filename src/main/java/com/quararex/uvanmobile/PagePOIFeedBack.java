/*
 * Sends feedback about one POI, received as the "POI" extra, by building a feedback string from
 * the POI id and a chosen type and handing it to a PoiUploader. onCreate wires four buttons to
 * listener objects that hold this activity, and these reach its state through the static accessors
 * at the end. While an upload runs, a single progress dialog is shown. handleResult closes that
 * dialog, clears the uploader's loading flag and shows a success toast or an error. cancelUpload
 * does the same cleanup without reporting anything.
 */
package com.quararex.uvanmobile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.quararex.uvanmobile.util.MyProgressDialog;
import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import unnamed.Poi;
import unnamed.MessageHandler;
import unnamed.PushResult;
import unnamed.ApiException;
import unnamed.ErrorDisplay;
import unnamed.FeedbackBuilder;
import unnamed.Logger;
import unnamed.PoiInfoClick;
import unnamed.PoiMapClick;
import unnamed.ShutdownClick;
import unnamed.RepeatClick;
import unnamed.FeedBackCallback;
import unnamed.PoiUploader;

public class PagePOIFeedBack extends CommonTitleBarActivity {

    private static final String className = PagePOIFeedBack.class.getName();

    private Poi poi;
    private MyProgressDialog progressDialog;
    private PoiUploader uploader;
    /**
     * Feedback type passed to FeedbackBuilder; stays 0 until setType changes it.
     */
    private int type = 0;
    /**
     * Both texts are loaded from string resources in onCreate and are empty until then.
     */
    private String uploadingText = "";
    private String successText = "";

    private MessageHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_poi_feedback);

        handler = new MessageHandler(new FeedBackCallback(this));

        uploader = new PoiUploader(this);

        uploadingText = this.getString(R.string.flag_uploading);
        successText = this.getString(R.string.flag_upload_success);

        Bundle bundle = this.getIntent().getExtras();
        poi = (Poi) bundle.getSerializable("POI");
        // A missing POI is logged and the activity is finished.
        if (poi == null) {
            Logger.getInstance().log(className, "poi feedback param is null");
            finish();
        }

        Button btnPoiInfo = (Button) this.findViewById(R.id.page_poi_feedback_btn_poiinfo);
        btnPoiInfo.setOnClickListener(new PoiInfoClick(this));
        Button btnPoiMap = (Button) this.findViewById(R.id.page_poi_feedback_btn_poimap);
        btnPoiMap.setOnClickListener(new PoiMapClick(this));
        Button btnPoiShutdown = (Button) this.findViewById(R.id.page_poi_feedback_btn_poishutdown);
        btnPoiShutdown.setOnClickListener(new ShutdownClick(this));
        Button btnPoiRepeat = (Button) this.findViewById(R.id.page_poi_feedback_btn_poirepeat);
        btnPoiRepeat.setOnClickListener(new RepeatClick(this));
    }

    /**
     * Nulling the field turns a second call, or the cancel step in a later showProgress, into a
     * no-op for the old dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * process event when the result of loading is returned
     * 
     * @param result
     * @param error
     */
    public static void handleResult(PagePOIFeedBack activity, PushResult result, Exception error) {

        // hidden loading
        activity.dismissProgress();

        // The loading flag is cleared on every result, before the status is inspected.
        activity.uploader.setLoading(false);

        // The success toast and the relogin handling both sit inside the branch for a status that
        // reports an error.
        if (result.status != null && result.status.isError()) {
            result.status.handle(activity);

            if (result.success) {
                Toast.makeText(activity, activity.successText, Toast.LENGTH_LONG).show();
            }
            else if (result.status.needsRelogin()) {
                // A non-internal relogin status becomes an ApiException shown below. An internal
                // one attempts recovery, and its outcome does not stop an error that was passed in
                // from being shown.
                if (!result.status.isInternal()) {
                    error = new ApiException(result.status.getMessage());
                }
                else {
                    result.status.tryRecover(activity, result.status);
                }
            }
        }

        // process
        if (error != null) {
            ErrorDisplay.show(activity, error);
        }
    }

    public static void showProgress(PagePOIFeedBack activity, String text,
            AsyncTask task) {
        // Keeps at most one dialog: an open one is cancelled before the new one, tied to the given
        // task, is shown.
        if (activity.progressDialog != null) {
            activity.progressDialog.cancel();
            activity.progressDialog = null;
        }

        activity.progressDialog = new MyProgressDialog(activity, text, task);
        activity.progressDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // The upload is cancelled only when the activity is finishing, not on an ordinary
            // pause.
            uploader.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static int setType(PagePOIFeedBack activity, int v) {
        return activity.type = v;
    }

    public static Poi getPoi(PagePOIFeedBack activity) {
        return activity.poi;
    }

    public static MessageHandler getHandler(PagePOIFeedBack activity) {
        return activity.handler;
    }

    public static PoiUploader getUploader(PagePOIFeedBack activity) {
        return activity.uploader;
    }

    public static String getUploadingText(PagePOIFeedBack activity) {
        return activity.uploadingText;
    }

    /**
     * Builds from the POI id and the current type, with null as the third argument.
     */
    public static String buildFeedback(PagePOIFeedBack activity) {
        return FeedbackBuilder.build(activity.poi.id, activity.type, null);
    }

    /**
     * Same cleanup as the start of handleResult, without any toast or error.
     */
    public static void cancelUpload(PagePOIFeedBack activity) {
        activity.dismissProgress();
        activity.uploader.setLoading(false);
    }
}
