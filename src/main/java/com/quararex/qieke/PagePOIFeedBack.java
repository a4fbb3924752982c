package com.quararex.qieke;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.HashMap;

import unnamed.ApiResult;
import unnamed.ErrorHandler;
import unnamed.FeedBackDetailOpenListener;
import unnamed.FeedBackPrimaryClickListener;
import unnamed.FeedBackSecondaryClickListener;
import unnamed.LocationHandler;
import unnamed.Logger;
import unnamed.PoiFeedBackLoader;
import unnamed.PoiFeedBackMessageHandler;
import unnamed.PoiMapChooserClickListener;
import unnamed.QKApiUtil;

/**
 * Lets the user report a problem with a POI.
 */
public class PagePOIFeedBack extends QKCommonActivity
{
    private static final String TAG = PagePOIFeedBack.class.getSimpleName();
    
    // feedback type sent with the report
    private int feedbackType = 0;

    /** upload async task */
    private PoiFeedBackLoader uploadTask;
    
    private LocationHandler handler;
    
    private POI poi;
    
    private String uploadingText = "";
    
    private String uploadSuccessText = "";

    /** Upload progress dialog */
    private MyProgressDialog progressDialog;
    
    @Override
    protected void onCreate(Bundle state)
    {
        super.onCreate(state);
        
        // don't show the title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.page_poi_feedback);

        // Messages posted to handler are handled by PoiFeedBackMessageHandler.
        handler = new LocationHandler(new PoiFeedBackMessageHandler(this));

        uploadTask = new PoiFeedBackLoader(this);
        
        uploadingText = getString(R.string.flag_uploading);
        
        // upload success toast text
        uploadSuccessText = getString(R.string.flag_upload_success);
        
        // get parameter from previous activity
        Bundle bundle = getIntent().getExtras();
        
        // acquire the poi that should be operator
        poi = (POI)bundle.getSerializable("POI");
        
        if (poi == null)
        {
            Logger.getInstance().info(TAG, "poi feedback param is null");
            
            // finish current activity
            finish();
        }

        // find titlebar view
        CustomTitleBarWidget titleBar = (CustomTitleBarWidget)findViewById(R.id.page_poi_feedback_titlebar);
        
        // set parent activity.for action handling
        titleBar.attach(this);
        
        // set titlebar info
        titleBar.setTitle(getString(R.string.page_venue_menu_flag));
        
        // find poi detail info view
        Button btnPoiDetail = (Button)findViewById(R.id.page_poi_feedback_btn_poiinfo);
        
        // set listener for detail
        btnPoiDetail.setOnClickListener(new FeedBackDetailOpenListener(this));
        
        // find poi map view
        Button btnPoiMap = (Button)findViewById(R.id.page_poi_feedback_btn_poimap);
        
        btnPoiMap.setOnClickListener(new PoiMapChooserClickListener(this));
        
        Button btnFlagShutDown = (Button)findViewById(R.id.page_poi_feedback_btn_poishutdown);
        
        btnFlagShutDown.setOnClickListener(new FeedBackPrimaryClickListener(this));
        
        Button btnFlagRepeat = (Button)findViewById(R.id.page_poi_feedback_btn_poirepeat);
        
        btnFlagRepeat.setOnClickListener(new FeedBackSecondaryClickListener(this));
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onDestroy()
    {
        // The load is cancelled before the dialog is dismissed, so no result can arrive on a
        // dialog that has already been cleared.
        if (uploadTask != null)
        {
            uploadTask.cancelLoad();
        }
        
        // dismiss progress dialog
        dismissProgressDialog();
        
        super.onDestroy();
    }


    /**
     * dismisses the progress dialog if it is showing
     * */
    private void dismissProgressDialog()
    {
        // Dismisses only a dialog that is showing and still has a window. The field is always
        // nulled, so the next showProgressDialog builds a new dialog.
        if (progressDialog != null)
        {
            if (progressDialog.isShowing() && progressDialog.getWindow() != null)
            {
                dismissDialogSafely();
            }
        }
        
        progressDialog = null;
    }
    
    /**
     * dismisses the dialog, logging a failed dismiss
     * */
    private void dismissDialogSafely ()
    {
        // dismiss throws IllegalArgumentException when the dialog's window is no longer attached.
        // That case is logged and not raised.
        try
        {
            progressDialog.dismiss();
        }
        catch (IllegalArgumentException e)
        {
            Logger.getInstance().error(TAG, e);
        }
    }


    /**
     * The click listeners set the type, which buildFeedbackUrl sends with the report.
     */
    public static int setFeedbackType(PagePOIFeedBack back, int val) {
		back.feedbackType = val;
		return val;
	}

	public static POI getPoi(PagePOIFeedBack back) {
		return back.poi;
	}

	public static LocationHandler getHandler(PagePOIFeedBack back) {
		return back.handler;
	}

	public static PoiFeedBackLoader getUploadTask(PagePOIFeedBack back) {
		return back.uploadTask;
	}

	public static String getUploadingText(PagePOIFeedBack back) {
		return back.uploadingText;
	}

	/**
	 * Sends no extra parameters. Precondition: poi is non-null.
	 */
	public static String buildFeedbackUrl(PagePOIFeedBack back) {
		return QKApiUtil.sendPoiFeedBackUrl(
		        back.poi.poiId,
		        back.feedbackType,
		        (HashMap) null);
	}

	/**
	 * At most one dialog exists at a time; a dialog that is showing is dismissed before the new
	 * one replaces it. The task is handed to the dialog.
	 */
	public static void showProgressDialog(PagePOIFeedBack back, String message, AsyncTask context) {
		if ((back.progressDialog != null) &&
				(back.progressDialog.isShowing()) &&
				(back.progressDialog.getWindow() != null)) {
			back.dismissDialogSafely();
			back.progressDialog = null;
		}

		back.progressDialog = new MyProgressDialog(back, message, context);
		back.progressDialog.show();
	}

	/**
	 * The dialog and the running flag are cleared first, so the page unlocks even on failure.
	 * result must be non-null. A status error replaces e. An expired session goes to
	 * handleResponse and shows no error. The page stays open afterwards.
	 */
	public static void onUploadResult(PagePOIFeedBack back, final ApiResult result, Exception e) {
		back.dismissProgressDialog();
		back.uploadTask.setRunning(false);

		if (result.response != null) {
			if (result.response.isOk()) {
				result.response.saveAutoLogin(back);

				if (result.success) {
					Toast.makeText(back, back.uploadSuccessText, Toast.LENGTH_LONG).show();
				} else {
					if (result.response.hasResponseCode()) {
						if (result.response.isSpecialCode()) {
							result.response.handleResponse(back, result.response);
						} else {
							e = new QKException(result.response.getMessage());
						}
					}
				}
			}
		}

		if (e != null) {
			ErrorHandler.showError(back, e);
		}
	}

	/**
	 * Performs the same cleanup as the start of onUploadResult, without a result.
	 */
	public static void resetUploadState(PagePOIFeedBack pagePOIFeedBack) {
		pagePOIFeedBack.dismissProgressDialog();
		pagePOIFeedBack.uploadTask.setRunning(false);
	}
}
