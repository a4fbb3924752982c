/*
 * Shows one point of interest passed in the launching Intent: its name, address, phone and
 * description, plus a map centred on it with a marker. onCreate reads the POIDetail and fills the
 * views. If a last known user location exists, onResume posts message 1 to the local handler,
 * which starts an AsyncTask that requests a Google coordinate for that location. When the request
 * succeeds, later map draws add a user marker; when it fails, a dialog or toast explains why.
 * onPause cancels a running task, and tapping the phone line or the map area starts a call or
 * another activity.
 */
package com.quararex.uvanmobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import java.util.List;

public class PagePOIDetail extends MapActivity implements Constants, PagePOIDetailType {
	
    /**
     * Used only as the tag for debug and error logs.
     */
    private static final String TAG = "PagePOIDetail";
    
    /**
     * Routes messages to LocalCallBack; message 1 is the only one it acts on.
     */
    private LocalHandler m_localHandler;
    private String m_address;
	private RelativeLayout m_layout;
	private TextView m_tvAddress;
	private TextView m_tvDescription;
	private TextView m_tvPOIName;
	private TextView m_tvPhoneNumber;
	private String m_description;
	private String m_phoneNumber;
	
	/**
	 * POI position in degrees; it is scaled to microdegrees when the GeoPoint is built.
	 */
	private float m_latitude;
	private float m_longitude;
	/**
	 * -9999 means no user location; onResume compares against it with Util.fequals before
	 * fetching.
	 */
	private float m_UserLatitude=-9999;
	private float m_UserLongitude=-9999;
	private POIDetail m_currentPOIDetail;
	
	
	private MapView m_MapView;
	private MapController m_MapController;
	private GeoPoint m_POIGeoPoint; 
	/**
	 * Stays null until the coordinate task succeeds; while it is null the overlay draws only the
	 * POI marker.
	 */
	private GeoPoint m_UserGeoPoint=null;
	
	private Bitmap m_bitmapPOI;
	private Bitmap m_bitmapUser;
	/**
	 * Offsets put each icon's bottom-centre on its point: a 40x60 bitmap gives (-20, -60).
	 */
	private int m_iconPOIOffsetX;
	private int m_iconPOIOffsetY;
	private int m_iconUserOffsetX;
	private int m_iconUserOffsetY;
	/**
	 * At most one task runs at a time; a new one is created only when this is null or FINISHED.
	 */
	private GetGoogleCoordinateTask m_getGCoordTask;
    /**
     * Once it is set, onResume no longer asks for the coordinate again.
     */
    private GoogleCoordinate m_gCoord;
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        setContentView(R.layout.pagepoi_integration_detail_layout);
        // Must exist before onResume posts message 1.
        m_localHandler=new LocalHandler(new LocalCallBack());
        initLayout();
       
    }

    private void initLayout(){
    	m_tvPOIName=(TextView) findViewById(R.id.pagepoi_integration_detail_layout_poiname);
    	m_tvAddress=(TextView) findViewById(R.id.pagepoi_integration_detail_layout_poiaddress);
    	m_tvPhoneNumber=(TextView) findViewById(R.id.pagepoi_integration_detail_phone_textview);
    	m_tvDescription=(TextView) findViewById(R.id.pagepoi_integration_detail_description_textview);
    	m_layout=(RelativeLayout) findViewById(R.id.pagepoi_integration_detail_map_layout);
    	
    	//show details
    	Intent intent=getIntent();
    	// The Intent must carry the POIDetail under this key; every view below is filled from it.
    	m_currentPOIDetail=(POIDetail) intent.getExtras().getParcelable("com.quararex.uvanmobile.poi_detail");
    	
    	m_tvPOIName.setText(m_currentPOIDetail.name);
    	
    	m_address=m_currentPOIDetail.address;
        
        if(Util.isAddressEmpty(m_address)){
            m_tvAddress.setText(R.string.address_unavailable);
        }else{
            m_tvAddress.setText(m_address);
        }
        
        m_phoneNumber=m_currentPOIDetail.phone;
        // The black font colour is applied only when a number exists; otherwise the layout's
        // default colour stays.
        if(TextUtils.isEmpty(m_phoneNumber)){
            m_tvPhoneNumber.setText(getString(R.string.telephone_)+getString(R.string.phone_unavailable));
        }else{
            m_tvPhoneNumber.setText(getString(R.string.telephone_)+m_phoneNumber);
            m_tvPhoneNumber.setTextColor(getResources().getColor(R.color.font_text_black));
        }
        
        // call the POI's phone number after confirmation
        m_tvPhoneNumber.setOnClickListener(new android.view.View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Short or unprintable numbers make the tap do nothing; for example "12345" has 5
                // characters and shows no dialog.
                if( Util.isStringPrintable(m_phoneNumber) && m_phoneNumber.length()>=7 ) {
                    new AlertDialog.Builder(PagePOIDetail.this)
                        .setTitle(R.string.hint)
                        .setMessage(getString(R.string.phone_call_need_confirm, m_phoneNumber ))
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The number is passed through Util.processPhoneNumber before it
                                // goes into the tel: URI; ACTION_CALL dials at once, without
                                // opening the dialer.
                                String strPhone=Util.processPhoneNumber(m_phoneNumber);
                                Intent nextIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strPhone));
                                PagePOIDetail.this.startActivity(nextIntent);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            // Does nothing beyond the dialog closing itself.
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .show();
                }
            }
        });
        
        m_description=m_currentPOIDetail.m_description;
        // With an empty description the view keeps whatever text the layout gives it.
        if(!TextUtils.isEmpty(m_description)){
            m_tvDescription.setText(getString(R.string.description)+m_description);
        }
    	
        
        //show map
        m_MapView=(MapView) findViewById(R.id.pagepoi_integration_detail_mapview);
        m_MapView.setSatellite(false);
        m_MapController=m_MapView.getController();
        m_MapView.setEnabled(true);
        
        m_latitude=m_currentPOIDetail.latitude;
        m_longitude=m_currentPOIDetail.longitude;
        // GeoPoint takes integer microdegrees, so 31.2304 degrees becomes 31230400 after
        // truncation.
        m_POIGeoPoint=new GeoPoint((int)(m_latitude*1e6),(int)(m_longitude*1e6));
 
        // The location's values replace the -9999 sentinels, so onResume's check depends on what
        // this returns.
        UVANLocation location=UVANLocation.getLastKnownLocation();
        m_UserLatitude = location.m_lat;
        m_UserLongitude = location.m_lng;
        
        // The map centres on the POI, not the user.
        m_MapController.animateTo(m_POIGeoPoint);
        m_MapController.setZoom(16);
        
        //POI
        m_bitmapPOI=BitmapFactory.decodeResource(this.getResources(), (R.drawable.icon_poi_position));
        m_bitmapUser=BitmapFactory.decodeResource(this.getResources(), (R.drawable.icon_user_position));
        
        // Half the width to the left and the full height up, so each icon's tip sits on the
        // projected pixel.
        m_iconPOIOffsetX=-m_bitmapPOI.getWidth()/2;
        m_iconPOIOffsetY=-m_bitmapPOI.getHeight();
        m_iconUserOffsetX=-m_bitmapUser.getWidth()/2;
        m_iconUserOffsetY=-m_bitmapUser.getHeight();
        
        List<Overlay> mapOverlays=m_MapView.getOverlays();
        // Added once; each draw reads the current fields, so a user point set later shows up
        // without re-adding.
        mapOverlays.add(new MapOverLayer());
        //layout listener
        m_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				// The target activity is named explicitly and gets the same POIDetail under a
				// different extra key.
				intent.setClassName("com.quararex.uvanmobile", "com.quararex.uvanmobile.PagePOIDetailMapView");
				intent.putExtra("com.quararex.uvanmobile.poi_mapview", m_currentPOIDetail);
				startActivity(intent);
			}
		});    	
       
        ((TextView)findViewById(R.id.application_titlebar_title)).setText(R.string.poidetail);
    }
    /**
     * MapActivity requires this; no route is shown here.
     */
    @Override
    protected boolean isRouteDisplayed() {
     return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // message 1: fetch the Google coordinate of the user's location
        if( !Util.fequals(m_UserLatitude, -9999) &&
                        !Util.fequals(m_UserLongitude, -9999) && null == m_gCoord ) {
            m_localHandler.sendEmptyMessage(1);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause leaves m_gCoord null, so the next onResume asks again; a new task
        // starts only once the cancelled one reports FINISHED.
        if( null != m_getGCoordTask &&
            m_getGCoordTask.getStatus() != AsyncTask.Status.FINISHED ) {
            m_getGCoordTask.cancel(true);
        }
    }

    class LocalCallBack implements Handler.Callback {

        private void getGoogleCoordinate() {
            // Stops duplicate requests when message 1 arrives while a task is still pending or
            // running.
            if( null == m_getGCoordTask ||
                m_getGCoordTask.getStatus() == AsyncTask.Status.FINISHED ) {
                m_getGCoordTask = new GetGoogleCoordinateTask();
                m_getGCoordTask.execute();
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    getGoogleCoordinate();
                    break;
                default :
                    if (UVANConfig.DEBUG) {
                        Log.e(TAG, "Unknown message [" + msg.what + "] sent to queue");
                    }
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    }
    
    private class GetGoogleCoordinateTask extends AsyncTask<Void, Void, GoogleCoordinate> {
        /**
         * Written on the background thread and read in onPostExecute on the UI thread to choose
         * the failure message.
         */
        Exception mReason;
        
        @Override
        protected void onPreExecute() {
            if( UVANConfig.DEBUG ) {
                Log.d(TAG, "GetGoogleCoordinateTask onPreExecute");
            }
            super.onPreExecute();
        }
        
        @Override
        protected GoogleCoordinate doInBackground(Void... params) {
            if( UVANConfig.DEBUG ) {
                Log.d(TAG, "GetGoogleCoordinateTask doInBackground");
            }
            GoogleCoordinate gCoord;
            String requestURL;
            try {
                // Any exception, whether from building the URL or from the request, is caught
                // here, and the task returns null.
                requestURL = UVANAPIUtil.UVANAPI_getGoogleCoordinate(m_UserLatitude, m_UserLongitude);
                gCoord = ResourceManager.getInstance().requestGoogleCoordinate(requestURL);
            } catch (Exception e) {
                gCoord = null;
                mReason = e;
            }
            
            return gCoord;
        }

        @Override
        protected void onPostExecute(GoogleCoordinate gCoord) {
            if( UVANConfig.DEBUG ) {
                Log.d(TAG, "GetGoogleCoordinateTask onPostExecute");
            }
            if( null != gCoord ) {
                m_gCoord = gCoord;
                // Same microdegree conversion as the POI point, using the Google coordinate rather
                // than the raw location.
                m_UserGeoPoint=new GeoPoint((int)(m_gCoord.googleLat*1e6), (int)(m_gCoord.googleLng*1e6));
            }
            else {
                // SocketTimeoutException is a subclass of IOException, so it must be tested first,
                // or a timeout would show the no-network message.
                if( mReason instanceof SocketTimeoutException ) {
                    String message = PagePOIDetail.this.getResources().
                            getString(R.string.action_failed_timeout);
                    new DialogUtils(PagePOIDetail.this,
                            R.string.hint, message,
                            R.string.isee, null).show();
                }
                else if( mReason instanceof IOException ) {
                    String message = PagePOIDetail.this.getResources().
                            getString(R.string.action_failed_nonetwork);
                    new DialogUtils(PagePOIDetail.this,
                            R.string.hint, message,
                            R.string.isee, null).show();
                }
                else {
                    // Covers every other exception, and also a null result with no exception, in
                    // which case mReason is null.
                    NotificationUtils.ToastReasonForFailure(PagePOIDetail.this, mReason);
                }
            }
            super.onPostExecute(gCoord);
        }
        @Override
        protected void onCancelled() {
            if( UVANConfig.DEBUG ) {
                Log.d(TAG, "GetGoogleCoordinateTask onCancelled");
            }
            super.onCancelled();
        }
    }
    
    private class MapOverLayer extends Overlay{
		
		@Override
		public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
			super.draw(canvas, mapView, shadow, when);
			Paint paint=new Paint();
			Point pointPOI=new Point();			
			Point pointUser=new Point();	
			
			// Both points are projected to screen pixels only once the user point is known.
			if(m_UserGeoPoint!=null){
				m_MapView.getProjection().toPixels(m_POIGeoPoint, pointPOI);
				m_MapView.getProjection().toPixels(m_UserGeoPoint, pointUser);
				int diffX = pointPOI.x - pointUser.x;
				int diffY = pointPOI.y - pointUser.y;
				// icons nearly overlap: tilt them apart around their anchor points
				if(Math.abs(diffX) < 10 && Math.abs(diffY) < 10){
				    Matrix matrix = new Matrix();
				    // The POI icon turns -30 degrees around its bottom-centre, which in bitmap
				    // coordinates is the negated offset, and is then moved so that point sits on
				    // the user's pixel.
				    matrix.setRotate(- 60 / 2,
				            - m_iconPOIOffsetX,
				            - m_iconPOIOffsetY);
				    matrix.postTranslate(pointUser.x + m_iconPOIOffsetX,
				            pointUser.y + m_iconPOIOffsetY);
				    canvas.drawBitmap(m_bitmapPOI, matrix, paint);
				    matrix.reset();
				    // The user icon turns +30 degrees around its own bottom-centre at the same
				    // pixel, so the two icons fan 60 degrees apart.
				    matrix.setRotate( 60 / 2,
                            - m_iconUserOffsetX,
                            - m_iconUserOffsetY);
                    matrix.postTranslate(pointUser.x + m_iconUserOffsetX,
                            pointUser.y + m_iconUserOffsetY);
                    canvas.drawBitmap(m_bitmapUser, matrix, paint);
				}
				else {
				    // Far enough apart, each icon is drawn upright, anchored at its own projected
				    // point.
				    canvas.drawBitmap(m_bitmapPOI, 
		                    pointPOI.x + m_iconPOIOffsetX,
		                    pointPOI.y + m_iconPOIOffsetY,
		                    paint);
				    canvas.drawBitmap(m_bitmapUser, 
                            pointUser.x + m_iconUserOffsetX, 
                            pointUser.y + m_iconUserOffsetY, 
                            paint);
				}
			} else {
			    // Without a user point, only the POI marker is drawn.
			    m_MapView.getProjection().toPixels(m_POIGeoPoint, pointPOI); 
                canvas.drawBitmap(m_bitmapPOI, 
                        pointPOI.x + m_iconPOIOffsetX,
                        pointPOI.y + m_iconPOIOffsetY,
                        paint);
			}
			
			return true;
		}
		
	}
    
    
}
