/*
 * Lets the user send a location report for a POI on a Baidu map. The POI from the "POI" intent
 * extra is shown as a single marker on a PoiPickOverlay, and a save button is wired to a
 * BdMapConfirmClickListener. buildFeedbackUrl builds the request from the POI's coordinates and
 * the user's last known position. showProgressDialog, onUploadResult and resetUploadState manage
 * the progress dialog and the loader's running flag, and onUploadResult closes the page after
 * every result. The map manager comes from the application and is started in onResume and stopped
 * in onPause.
 */
package com.quararex.qieke;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.quararex.qieke.activity.QKBDMapActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.HashMap;

import unnamed.ApiResult;
import unnamed.PoiPickOverlay;
import unnamed.BdMapConfirmClickListener;
import unnamed.BdMapMessageHandler3;
import unnamed.BdMapPoiLoader;
import unnamed.ErrorHandler;
import unnamed.LocationHandler;
import unnamed.Logger;
import unnamed.QKApiUtil;

public class PagePOIFeedBackBDMap extends QKBDMapActivity {
    /**
     * Assigned in the static block below.
     */
    private static final String TAG;

    private BMapManager mapManager = null;

    private LocationHandler handler;
    private BdMapPoiLoader uploadTask;
    private String uploadingText = "";
    private String uploadSuccessText = "";

    private CustomTitleBarWidget titleBar;
    private MapView mapView;
    private MapController mapController;
    private MyProgressDialog progressDialog;
    /**
     * Holds the single POI marker; onResume centres the map on it.
     */
    private PoiPickOverlay poiOverlay = null;

    /**
     * Set from the intent in onCreate and replaceable through setPoi; buildFeedbackUrl reads
     * whichever POI is current.
     */
    private POI poi = null;
    private TextView tipView;
    private Button saveButton;

    static {
        TAG = PagePOIFeedBackBDMap.class.getSimpleName();
    }

    public static PoiPickOverlay getPoiOverlay(PagePOIFeedBackBDMap map) {
        return map.poiOverlay;
    }

    public static POI setPoi(PagePOIFeedBackBDMap map, POI poi) {
        map.poi = poi;
        return poi;
    }

    public static LocationHandler getHandler(PagePOIFeedBackBDMap map)
    {
        return map.handler;
    }

    public static BdMapPoiLoader getUploadTask(PagePOIFeedBackBDMap map)
    {
        return map.uploadTask;
    }

    public static String getUploadingText(PagePOIFeedBackBDMap map)
    {
        return map.uploadingText;
    }

    /**
     * Any dialog that is still showing is dismissed before a new one is created; a dialog that is
     * not showing is simply overwritten.
     */
    public static void showProgressDialog(PagePOIFeedBackBDMap map, String message, AsyncTask context)
    {
        // If it has not be closed
        if (map.progressDialog != null)
        {
            if (map.progressDialog.isShowing() && map.progressDialog.getWindow() != null)
            {
                map.dismissDialogSafely();
                map.progressDialog = null;
            }
        }

        map.progressDialog = new MyProgressDialog(map, message, context);

        map.progressDialog.show();
    }

    /**
     * The dialog is dismissed and the running flag cleared before the result is examined. result
     * must be non-null. A status error replaces e, and a special code goes to handleResponse
     * without showing an error. Whatever the outcome, the activity then finishes.
     */
    public static void onUploadResult(PagePOIFeedBackBDMap map, final ApiResult result, Exception e)
    {
        // dismiss progress dialog
        map.dismissProgressDialog();

        // set loading state to false
        map.uploadTask.setRunning(false);

        if (result.response != null)
        {
            if (result.response.isOk())
            {
                result.response.saveAutoLogin(map);

                if (result.success)
                {
                    // show toast
                    Toast.makeText(map, map.uploadSuccessText, Toast.LENGTH_LONG).show();
                }
                else
                {
                    if (result.response.hasResponseCode())
                    {
                        if (result.response.isSpecialCode())
                        {
                            result.response.handleResponse(map, result.response);
                        }
                        else
                        {
                            e = new QKException(result.response.getMessage());
                        }
                    }
                }

            }
        }

        if (e != null)
        {
            // show exception
            ErrorHandler.showError(map, e);
        }

        // finish current activity
        map.finish();
    }

    /**
     * Performs the same two cleanup steps as the start of onUploadResult, but shows no message and
     * does not finish the activity.
     */
    public static void resetUploadState(PagePOIFeedBackBDMap page)
    {
        page.dismissProgressDialog();
        page.uploadTask.setRunning(false);
    }

    /**
     * The parameters carry the POI's coordinates plus the user's last known position as text, and
     * the feedback type is fixed at 2.
     */
    public static String buildFeedbackUrl(PagePOIFeedBackBDMap page)
    {
        QKLocation location = QKLocation.copyLastKnown();
        HashMap params = new HashMap();

        params.put("geo", "40");
        // These come from poi, so a POI set through setPoi after onCreate is what gets reported.
        params.put("lat", String.valueOf(page.poi.lat));
        params.put("lng", String.valueOf(page.poi.lng));
        params.put("cur_lat", location.getLatitudeText());
        params.put("cur_lng", location.getLongitudeText());
        params.put("cur_geo", "10");

        return QKApiUtil.sendPoiFeedBackUrl(
                page.poi.poiId, 2, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.page_poi_feedback_bd_map);

        // Sets a 32-bit RGBA pixel format for the window that holds the map.
        getWindow().setFormat(PixelFormat.RGBA_8888);

        handler = new LocationHandler(new BdMapMessageHandler3(this));

        uploadTask = new BdMapPoiLoader(this);
        uploadingText = getString(R.string.flag_uploading);
        uploadSuccessText = getString(R.string.flag_upload_success);

        mapManager = ((QKApplication)getApplication()).getMapManager();

        // If the application has not created its map manager yet, it is initialised here and
        // fetched again.
        if (mapManager == null) {
            ((QKApplication) getApplication()).initBaiduMap();

            mapManager = ((QKApplication) getApplication()).getMapManager();
        }

        // finish() only schedules closing the activity; the rest of onCreate still runs.
        if (mapManager != null) {
            super.initMapActivity(mapManager);
        } else {
            finish();
        }

        poi = (POI) getIntent().getExtras().getSerializable(
                "POI");

        if (poi == null) {
            Logger.getInstance().info(TAG, "poi feedback param is null");

            finish();
        }

        titleBar = ((CustomTitleBarWidget) findViewById(R.id.page_poi_feedback_bd_map_titlebar));

        titleBar.attach(this);

        saveButton = ((Button) findViewById(R.id.page_poi_feedback_bd_map_save));
        saveButton.setOnClickListener(new BdMapConfirmClickListener(this));

        // set red tip text
        tipView = ((TextView) findViewById(R.id.page_poi_feedback_bd_map_tip));

        SpannableString ss = new SpannableString(getString(R.string.flag_poi_feedback_map_tip));
        // Colours the first 8 characters red, so the tip string must be at least 8 characters long
        // or setSpan throws IndexOutOfBoundsException.
        ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 8,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipView.setText(ss);

        // baidu map view
        mapView = ((MapView) findViewById(R.id.page_poi_feedback_bd_map_view));

        mapView.setBuiltInZoomControls(true);

        // baidu map controller
        mapController = this.mapView.getController();

        // POI overlay
        Drawable drawable = getResources().getDrawable(
                R.drawable.ic_baidu_map_poi);

        poiOverlay = new PoiPickOverlay(this, drawable);

        // The overlay holds just this one POI, which is what onResume centres on.
        poiOverlay.addItem(poi);

        mapView.getOverlays().add(poiOverlay);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The map manager is started on every resume and stopped on every pause.
        if (this.mapManager != null) {
            this.mapManager.start();
        }

        // Each resume re-centres on the marker and resets the zoom to level 16, undoing any pan or
        // zoom the user made before pausing.
        if ((this.poiOverlay != null) && (this.poiOverlay.size() > 0)) {
            GeoPoint center = this.poiOverlay.getCenter();

            this.mapController.animateTo(center);
            this.mapController.setZoom(16);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (this.mapManager != null) {
            this.mapManager.stop();
        }

        // The upload is cancelled here only when the activity is finishing; onDestroy cancels it
        // again.
        if (this.isFinishing())
        {
            uploadTask.cancelLoad();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy and cancels the upload whether or not onPause already did.
        uploadTask.cancelLoad();

        dismissProgressDialog();
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * The dialog is dismissed only while it is showing and still has a window; the field is
     * cleared in every case.
     */
    private void dismissProgressDialog()
    {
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
     * Dialog.dismiss can throw IllegalArgumentException once its window is detached, so the error
     * is logged here rather than allowed to crash the activity.
     */
    private void dismissDialogSafely()
    {
        try
        {
            progressDialog.dismiss();
        }
        catch (IllegalArgumentException ex)
        {
            Logger.getInstance().error(TAG, ex);
        }
    }
}
