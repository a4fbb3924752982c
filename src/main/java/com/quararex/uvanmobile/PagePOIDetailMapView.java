/*
 * Shows one point of interest on a map and, when it can, the user's position beside it. onCreate
 * reads the POI from the intent and the last known location, centres the map at zoom 16 and adds a
 * drawing overlay. onResume posts a message whose callback starts a background task that turns the
 * user's latitude and longitude into a map coordinate through a remote request. On success the
 * task sets m_UserGeoPoint, which the overlay uses to draw the user icon next to the POI icon. On
 * failure a dialog or toast is shown and only the POI stays drawn.
 */
package com.quararex.uvanmobile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.quararex.uvanmobile.basetype.GoogleCoordinate;
import com.quararex.uvanmobile.basetype.POIDetail;
import com.quararex.uvanmobile.basetype.UVANLocation;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.core.LocalHandler;
import com.quararex.uvanmobile.core.ResourceManager;
import com.quararex.uvanmobile.util.DialogUtils;
import com.quararex.uvanmobile.util.NotificationUtils;
import com.quararex.uvanmobile.util.UVANAPIUtil;
import com.quararex.uvanmobile.util.Util;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class PagePOIDetailMapView extends MapActivity implements Constants, PagePOIDetailType{
	
	private static final String TAG = "PagePOIDetailMapView";
	
	private MapView m_MapView;
	private MapController m_MapController;
	private LocalHandler m_localHandler;

	private GeoPoint m_UserGeoPoint=null;
	/**
	 * -9999 marks that no last known location was found; onResume only asks for a converted
	 * coordinate when both values differ from it, compared with Util.fequals.
	 */
	private float m_UserLatitude= -9999, m_UserLongitude= -9999;
	/**
	 * Stays null until the background request succeeds; once set, onResume stops asking again.
	 */
	private GoogleCoordinate m_gCoord = null;
	private POIDetail m_curPOIDetail;
	private float m_latitude, m_longitude;
	private GeoPoint m_POIGeoPoint;
	private Bitmap m_bitmapPOI;
	private Bitmap m_bitmapUser;
	/**
	 * Pixel offsets that put each icon's bottom centre on its map point, derived in initLayout
	 * from the bitmap sizes.
	 */
	private int m_iconPOIOffsetX,m_iconPOIOffsetY,m_iconUserOffsetX,m_iconUserOffsetY;
	/**
	 * Kept so a second request is not started while the last one is pending or running.
	 */
	private GetGoogleCoordinateTask m_getGCoordTask;
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pagepoi_detail_mapview_layout);
		m_localHandler = new LocalHandler(new LocalCallBack());
		initLayout();
	}

	private void initLayout() {
		m_MapView = (com.google.android.maps.MapView)findViewById(R.id.pagepoi_detail_mapview_full);
		m_MapView.setSatellite(false);
		m_MapController= m_MapView.getController();
		m_MapView.setEnabled(true);
		m_MapView.setBuiltInZoomControls(true);
		
		UVANLocation location=UVANLocation.getLastKnownLocation();
		if (location != null) {
			m_UserLatitude = location.m_lat;
			m_UserLongitude = location.m_lng;
		}
		
		// The POI arrives as a Parcelable extra under this key and fixes the map centre for the
		// whole session.
		m_curPOIDetail = (POIDetail)getIntent().getExtras().getParcelable("com.quararex.uvanmobile.poi_mapview");
		m_latitude = m_curPOIDetail.latitude;
		m_longitude = m_curPOIDetail.longitude;
		// GeoPoint takes integer microdegrees: a latitude of 31.2304 becomes 31230400, and the
		// cast truncates any further fractional digits.
		m_POIGeoPoint = new GeoPoint((int)(m_latitude * 1E6), (int)(m_longitude * 1E6));
		
		m_MapController.animateTo(m_POIGeoPoint);
		m_MapController.setZoom(16);
		
		m_bitmapPOI = BitmapFactory.decodeResource(getResources(), R.drawable.icon_poi_position);
		m_bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.icon_user_position);

		// For a 40x60 icon the offsets are (-20, -60), so drawing at point plus offset leaves the
		// icon's bottom centre on the point.
		m_iconPOIOffsetX = -m_bitmapPOI.getWidth()/2;
		m_iconPOIOffsetY = -m_bitmapPOI.getHeight();
		m_iconUserOffsetX = -m_bitmapUser.getWidth()/2;
		m_iconUserOffsetY = -m_bitmapUser.getHeight();
		m_MapView.getOverlays().add(new MapOverLayer());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, but after m_gCoord is set no new request is made; with no last
		// known location nothing is requested and only the POI is drawn.
		if ((!Util.fequals(m_UserLatitude, -9999))&&(!Util.fequals(m_UserLongitude, -9999))&&(m_gCoord == null))
		{
			m_localHandler.sendEmptyMessage(MESSAGE_GET_GOOGLE_COORDINATE);
		}
	}
	
	class LocalCallBack implements Handler.Callback {

		private void getGoogleCoordinate() {
			// An AsyncTask instance runs only once, so a fresh task is built only when none exists
			// or the last one has finished; a pending or running task is left alone.
			if (m_getGCoordTask == null
					|| m_getGCoordTask.getStatus() == AsyncTask.Status.FINISHED) {
				m_getGCoordTask = new GetGoogleCoordinateTask();
				m_getGCoordTask.execute();
			}

		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_GET_GOOGLE_COORDINATE:
				getGoogleCoordinate();
				break;
			default:
				if (UVANConfig.DEBUG) {
					Log.e(TAG, "Unknown message [" + msg.what
							+ "] sent to queue");
				}
				break;
			}
			return false;
		}

	}
	
	private class GetGoogleCoordinateTask extends AsyncTask<Void, Void, GoogleCoordinate> {
		Exception mReason;

		@Override
		protected void onPreExecute() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetGoogleCoordinateTask onPreExecute");
			}
			super.onPreExecute();
		}

		@Override
		protected GoogleCoordinate doInBackground(Void... params) {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetGoogleCoordinateTask doInBackground");
			}
			GoogleCoordinate result = null;
			try {
				String GoogleCoordRequestURL;
				GoogleCoordRequestURL = UVANAPIUtil
						.UVANAPI_getGoogleCoordinate(m_UserLatitude,
								m_UserLongitude);
				result = ResourceManager.getInstance().requestGoogleCoordinate(
						GoogleCoordRequestURL);

			} catch (Exception e) {
				mReason = e;
				return null;
			}

			return result;
		}

		@Override
		protected void onPostExecute(GoogleCoordinate result) {

			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetGoogleCoordinateTask onPostExecute");
			}
			if (result != null) {
				m_gCoord = result;
				m_UserGeoPoint=new GeoPoint((int)(m_gCoord.googleLat * 1E6),(int)(m_gCoord.googleLng * 1E6));
			}else {
				
				// SocketTimeoutException is a subclass of IOException, so it must be tested first
				// to get the timeout message rather than the no-network one.
				if(mReason instanceof SocketTimeoutException)
				{
					String message =getResources().getString(R.string.action_failed_timeout) ;
					new DialogUtils(PagePOIDetailMapView.this, R.string.hint, message, R.string.isee, null).show();
					
				}else if (mReason instanceof IOException)
				{
					String message =getResources().getString(R.string.action_failed_nonetwork) ;
					new DialogUtils(PagePOIDetailMapView.this, R.string.hint, message, R.string.isee, null).show();
				}
				else
				{
					NotificationUtils.ToastReasonForFailure(PagePOIDetailMapView.this, mReason);


				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			if (UVANConfig.DEBUG) {
				Log.d(TAG, "GetGoogleCoordinateTask onCancelled");
			}
			super.onCancelled();
		}
	}
	
	private class MapOverLayer extends Overlay {
		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
				long when) {
			super.draw(canvas, mapView, shadow, when);
			Paint paint=new Paint();
			Point p1=new Point();
			Point p2=new Point();
			if(m_UserGeoPoint!=null)
			{	
				m_MapView.getProjection().toPixels(m_POIGeoPoint, p1); //在地图上放置图片
				m_MapView.getProjection().toPixels(m_UserGeoPoint, p2);
				
				int d_x=p1.x-p2.x;
				int d_y=p1.y-p2.y;
				// Points closer than 10 pixels on both axes count as overlapping: with p1 at
				// (100,200) and p2 at (105,195) the differences are 5 and 5, so both icons are
				// drawn at p2 and fanned apart.
				if((Math.abs(d_x)<10)&&(Math.abs(d_y)<10))
				{
					Matrix matrix=new Matrix();
					// The pivot is minus the offset, the icon's bottom centre; the translation
					// then moves that pivot onto p2, so the POI icon tilts 30 degrees one way and
					// the user icon 30 the other.
					matrix.setRotate(-30,-m_iconPOIOffsetX,-m_iconPOIOffsetY);
					matrix.postTranslate(p2.x + m_iconPOIOffsetX,
							p2.y + m_iconPOIOffsetY);
					canvas.drawBitmap(m_bitmapPOI, matrix, paint);
					
					matrix.reset();
					matrix.setRotate(30,-m_iconUserOffsetX,-m_iconUserOffsetY);
					matrix.postTranslate(p2.x + m_iconUserOffsetX,
							p2.y + m_iconUserOffsetY);
					canvas.drawBitmap(m_bitmapUser,matrix,paint);
					

				}
				else
				{
					canvas.drawBitmap(m_bitmapPOI, p1.x + m_iconPOIOffsetX,
							p1.y + m_iconPOIOffsetY, paint);
					
					canvas.drawBitmap(m_bitmapUser, p2.x + m_iconUserOffsetX,
							p2.y + m_iconUserOffsetY, paint);	
					
				}
			}
			else
			{
				m_MapView.getProjection().toPixels(m_POIGeoPoint, p1); //在地图上放置图片
				canvas.drawBitmap(m_bitmapPOI, p1.x + m_iconPOIOffsetX,
						p1.y + m_iconPOIOffsetY, paint);
			}
			return true;
		}
	
	}
	
}
