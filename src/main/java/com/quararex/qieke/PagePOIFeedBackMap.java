/*
 * Shows a POI as a movable marker on a Google map and uploads its position as feedback. onCreate
 * reads the POI from the intent, puts it alone into a GoogleMovablePoiOverlay and centers the map
 * on it at zoom 17. The static methods taking the activity as first argument expose its overlay,
 * handler, refresh controller and strings to helpers such as PoiMapConfirmClickListener and
 * FeedBackMapMessageHandler. onFeedBackLoaded or onFeedBackCancelled closes the progress dialog
 * and marks the controller idle, and only the first of them finishes the screen.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.quararex.qieke.activity.QKMapActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ApiResult;
import unnamed.CallbackHandler;
import unnamed.ErrorHandler;
import unnamed.FeedBackMapMessageHandler;
import unnamed.FeedBackMapRefreshController;
import unnamed.GoogleMovablePoiOverlay;
import unnamed.Logger;
import unnamed.PoiMapConfirmClickListener;
import unnamed.QKApiUtil;

/**
 * Lets the user correct the map position of a POI.
 */
public class PagePOIFeedBackMap extends QKMapActivity
{
	private static final String TAG =
			PagePOIFeedBackMap.class.getSimpleName();

	/**
	 * Can be replaced through setPoi; getFeedBackUrl reads poiId, lat and lng from whatever POI is
	 * stored when it runs.
	 */
	private POI poi = null;

	private MapView mapView;

	private MapController mapController;

	private CustomTitleBarWidget titleBar;

	private GoogleMovablePoiOverlay poiOverlay = null;

	private MyProgressDialog progressDialog;

	private TextView tipView;

	private Button saveButton;

	private CallbackHandler handler;

	/**
	 * Its running flag is cleared when the upload ends or is cancelled, and onDestroy stops it.
	 */
	private FeedBackMapRefreshController refreshController;

	private String uploadingText = "";

	private String successText = "";

	public static GoogleMovablePoiOverlay getOverlay(PagePOIFeedBackMap map)
	{
		return map.poiOverlay;
	}

	public static POI setPoi(PagePOIFeedBackMap map, POI poi)
	{
		map.poi = poi;
		return poi;
	}

	/**
	 * Follows the detail screen's result flow: the dialog and running flag are cleared first, an
	 * ok response saves auto-login, a non-special response code becomes a QKException that
	 * replaces the passed error, and the activity finishes on every path.
	 */
	public static void onFeedBackLoaded(PagePOIFeedBackMap map, ApiResult result, Exception error)
	{
		map.hideProgress();
		map.refreshController.setRunning(false);
		if (result.response != null && result.response.isOk())
		{
			result.response.saveAutoLogin(map);
			if (result.success)
			{
				Toast.makeText(map, map.successText, Toast.LENGTH_LONG).show();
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
						error = new QKException(result.response.getMessage());
					}
				}
			}
		}
		if (error != null)
		{
			ErrorHandler.showError(map, error);
		}
		map.finish();
	}

	public static void showProgress(PagePOIFeedBackMap map, String title, AsyncTask task)
	{
		// Closes a dialog that is still showing, so only the newest one is kept.
		if (map.progressDialog != null && map.progressDialog.isShowing() && map.progressDialog.getWindow() != null)
		{
			map.dismissProgress();
			map.progressDialog = null;
		}

		map.progressDialog = new MyProgressDialog(map, title, task);
		map.progressDialog.show();
	}

	public static CallbackHandler getHandler(PagePOIFeedBackMap map)
	{
		return map.handler;
	}

	public static FeedBackMapRefreshController getRefreshController(PagePOIFeedBackMap map)
	{
		return map.refreshController;
	}

	public static String getUploadingText(PagePOIFeedBackMap map)
	{
		return map.uploadingText;
	}

	/**
	 * Builds the feedback request with the POI position and the current location.
	 */
	public static String getFeedBackUrl(PagePOIFeedBackMap map)
	{
		// cur_lat and cur_lng come from a copy of the last known location, while lat and lng come
		// from the stored POI.
		QKLocation location = QKLocation.copyLastKnown();

		HashMap<String, String> args = new HashMap<String, String>();
		args.put("geo", "20");
		args.put("lat", String.valueOf(map.poi.lat));
		args.put("lng", String.valueOf(map.poi.lng));
		args.put("cur_lat", location.getLatitudeText());
		args.put("cur_lng", location.getLongitudeText());
		args.put("cur_geo", "10");
		// Passes 2 as the feedback kind; the detail screen passes 1.
		return QKApiUtil.sendPoiFeedBackUrl(map.poi.poiId, 2, args);
	}

	/**
	 * Unlike onFeedBackLoaded, this leaves the activity open.
	 */
	public static void onFeedBackCancelled(PagePOIFeedBackMap map)
	{
		map.hideProgress();
		map.refreshController.setRunning(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_poi_feedback_map);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		handler = new CallbackHandler(new FeedBackMapMessageHandler(this));
		refreshController = new FeedBackMapRefreshController(this);

		uploadingText = getString(R.string.flag_uploading);
		successText = getString(R.string.flag_upload_success);

		Intent pActivityIntent = this.getIntent();
		Bundle pBundle = pActivityIntent.getExtras();
		poi = (POI) pBundle.getSerializable("POI");
		if (poi == null)
		{
			Logger.getInstance().info(TAG,
					"poi feedback param is null");
			finish();
		}

		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_poi_feedback_map_titlebar);
		titleBar.attach(this);

		saveButton = (Button) findViewById(R.id.page_poi_feedback_map_save);
		saveButton.setOnClickListener(new PoiMapConfirmClickListener(this));

		tipView = (TextView) findViewById(R.id.page_poi_feedback_map_tip);
		SpannableString ss = new SpannableString(getString(R.string.flag_poi_feedback_map_tip));
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
		// Colors the first eight characters of the tip red, so the string must be at least that
		// long or setSpan throws.
		ss.setSpan(colorSpan, 0, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		tipView.setText(ss);

		mapView = (MapView) findViewById(R.id.page_poi_feedback_map_view);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();

		Drawable marker = getResources().getDrawable(R.drawable.ic_baidu_map_poi);
		poiOverlay = new GoogleMovablePoiOverlay(marker);

		// The overlay gets a one-item list that holds only this POI.
		ArrayList<POI> pois = new ArrayList<POI>();
		pois.add(poi);
		poiOverlay.setItems(pois);

		mapView.getOverlays().add(poiOverlay);

		if (poiOverlay != null && poiOverlay.size() > 0)
		{
			// Centers on the overlay's items and sets zoom 17.
			GeoPoint center = poiOverlay.getCenter();
			mapController.animateTo(center);
			mapController.setZoom(17);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{

		// Stops the controller and closes the dialog before super.onDestroy, and drops the map
		// references only after it.
		if (refreshController != null)
		{
			refreshController.stop();
		}
		hideProgress();
		super.onDestroy();

		poiOverlay = null;
		mapController = null;
		mapView = null;
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		// MapActivity requires this answer; no route is drawn on this map.
		return false;
	}

	private void hideProgress()
	{
		// Only a dialog that is showing and has a window is dismissed, but the reference is
		// cleared in every case.
		if (progressDialog != null && progressDialog.isShowing() && progressDialog.getWindow() != null)
		{
			dismissProgress();
		}
		progressDialog = null;
	}

	private void dismissProgress()
	{
		try
		{
			// Dismissing a dialog whose window is no longer attached can throw
			// IllegalArgumentException, which is logged here.
			progressDialog.dismiss();
		}
		catch (IllegalArgumentException e)
		{
			Logger.getInstance().error(TAG, e);
		}
	}
}
