/*
 * Shows one venue from the launching Intent's "POI" extra on a Baidu map, with the same header
 * fields and options menu as the other detail pages. onCreate first obtains the application's
 * shared BMapManager, initialising it on demand, and registers the activity with it before
 * building the views. Without a manager the activity is finished. The manager is started in
 * onResume and stopped in onPause, and location updates and the location overlay's compass are
 * switched on and off between those two calls. onPrepareOptionsMenu sets the phoneNumber field
 * that the call item dials. Static getPoi and trackEvent expose private state to the Baidu
 * listener classes created here.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.quararex.qieke.activity.QKBDMapActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import unnamed.BaiduPoiOverlay;
import unnamed.BdVenueDetailRouteClickListener;
import unnamed.BdVenueDetailTouchListener;
import unnamed.ImageRequestManager;
import unnamed.MapLauncher;
import unnamed.PoiUtils;

/**
 * Implements LocationListener so it can be registered for location updates while resumed.
 */
public class PageVenueDetailForBD extends QKBDMapActivity implements LocationListener {
	private static final String TAG = PageVenueDetailForBD.class.getSimpleName();

	private CustomTitleBarWidget titleBar;

	/* POI 详情页UI */
	private ImageView poiIcon;
	private TextView poiName;
	private TextView poiAddress;
	private TextView poiCity;
	private TextView poiPhone;
	private Button routeButton;
	private TextView totalPeople;
	private TextView totalCheckins;
	private TextView venueDetails;
    private MapView mapView;
    private MapController mapController;
    
	private POI poi;

	/* popup menu 当中使用到的业务逻辑 */
	private String phoneNumber;
    /**
     * Manager owned by the application. This activity starts and stops it, and asks the
     * application to create it only when it is missing.
     */
    private BMapManager mapManager = null;
	private BaiduPoiOverlay poiOverlay = null;
    private MyLocationOverlay locationOverlay = null;

    public static POI getPoi(PageVenueDetailForBD activity){
    	return activity.poi;
    }
    
    public static void trackEvent(PageVenueDetailForBD activity, String category, String action, String label, int value){
    	activity.trackEvent(category, action, label, value);
    }
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_venue_detail_for_bd);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		
	      // The manager is looked up first. If none exists, initBaiduMap is asked to create one
	      // and the lookup is repeated. Only a non-null manager is passed to initMapActivity;
	      // otherwise the activity finishes.
	      mapManager = ((QKApplication) getApplication()).getMapManager();
        // 如果使用地图SDK，请初始化地图Activity
        if (null == mapManager) {
            ((QKApplication) getApplication()).initBaiduMap();
            mapManager = ((QKApplication) getApplication()).getMapManager();
            
        }
        if (mapManager != null) {
            super.initMapActivity(mapManager);
        } else {
        	//quit the activity
        	finish();
        }
		/* 初始化detail page titlebar */
		titleBar = (CustomTitleBarWidget) this
				.findViewById(R.id.page_venue_detail_for_bd_titlebar);
		//设置baidumap版本header
		titleBar.setTitle(getString(R.string.common_map));
		// The title is set to the common map string before the bar is attached.
		titleBar.attach(this);

		/* 取得传递过来的poi */
		poi = (POI) this.getIntent().getExtras().getSerializable("POI");
		if (null == poi) {
			finish();
		}

		poiIcon = (ImageView) this
				.findViewById(R.id.page_venue_detail_for_bd_poi_icon);
		poiName = (TextView) this
				.findViewById(R.id.page_venue_detail_for_bd_poi_name);
		poiAddress = (TextView) this
				.findViewById(R.id.page_venue_detail_for_bd_poi_address);
		poiCity = (TextView) this
				.findViewById(R.id.page_venue_detail_for_bd_poi_city);
		poiPhone = (TextView) this
				.findViewById(R.id.page_venue_detail_for_bd_poi_phone);
		routeButton = (Button) this
				.findViewById(R.id.page_venue_detail_for_bd_poi_route_button);

		totalPeople = (TextView) this
				.findViewById(R.id.page_venue_detail_for_bd_poi_total_people);
		totalCheckins = (TextView) this
				.findViewById(R.id.page_venue_detail_for_bd_poi_total_checkins);
		venueDetails = (TextView) this
				.findViewById(R.id.page_venue_detail_for_bd_poi_venue_details);

		
        final ImageRequestManager imageRequestManager = ImageRequestManager.getInstance();
        int mainTypeId = poi.typeId;
        int subTypeId = poi.subTypeId;
        // The main type id picks the icon name. The default drawable is used when no local bitmap
        // exists.
        Bitmap icon = imageRequestManager.loadLocalBitmap(this, PoiUtils.iconNameForPoiType(
                mainTypeId));
        if (null != icon) {
            poiIcon.setImageBitmap(icon);
        } else {
            poiIcon.setImageResource(R.drawable.ic_poi_default);
        }
        poiName.setText(poi.poiName);

        //甄别是否有地址信息 
        if (!TextUtils.isEmpty(poi.address)) {
            poiAddress.setText(poi.address);
        } else
        	poiAddress.setVisibility(View.GONE);

        //甄别城市地区信息是否正确
        StringBuffer cityInfo = new StringBuffer();
        // City and district are joined with a comma only if both are present. "Shanghai" and
        // "Pudong" give "Shanghai,Pudong", and a lone district gives "Pudong". When both are
        // empty, the city row is removed with GONE.
        boolean contain = false;
        if (!TextUtils.isEmpty(poi.cityName)) {
        	cityInfo.append(poi.cityName);
        	contain = true;
        }
        if (!TextUtils.isEmpty(poi.districtName)) {
        	if (contain) cityInfo.append(",");
        	cityInfo.append(poi.districtName);
        }
        if (!TextUtils.isEmpty(cityInfo.toString())) {
        	poiCity.setText(cityInfo.toString());
        } else
        	poiCity.setVisibility(View.GONE);

        //甄别电话号码是否为空
        if (!TextUtils.isEmpty(poi.tel)) {
            // An empty number hides the row with INVISIBLE, which keeps its space in the layout.
            poiPhone.setText(poi.tel);
        } else
        	poiPhone.setVisibility(View.INVISIBLE);

		// Recorded on every creation of this page.
		trackEvent("Button", "Show", "Venue_route",0);
		
		//点击要路线的监听
		routeButton.setOnClickListener(new BdVenueDetailRouteClickListener(this));
        
        //设置总人数 总签到数字段
        int peopleCount = 0;
        // Counts not above zero show as "0", so -3 displays "0".
        if (poi.totalUserCount > 0 ) peopleCount = poi.totalUserCount;
		totalPeople.setText(String.valueOf(peopleCount));
		
		int checkinCount = 0;
        if ( poi.checkInCount > 0 ) checkinCount = poi.checkInCount;
		totalCheckins.setText(String.valueOf(checkinCount));
				
		// The venue details row is always hidden.
		venueDetails.setVisibility(View.GONE);


        mapView = (MapView) findViewById(R.id.page_venue_detail_for_bd_poi_mapview);
        // Built-in zoom controls are off here. The zoom level is set only through centerOnOverlay.
        mapView.setBuiltInZoomControls(false);
        
        // The touch listener receives this activity so it can use the static accessors.
        mapView.setOnTouchListener(new BdVenueDetailTouchListener(this));
        
        mapController = mapView.getController();
        // The location overlay is added first, so the venue marker overlay is drawn over it.
        locationOverlay = new MyLocationOverlay(this,mapView);
        mapView.getOverlays().add(locationOverlay);
        
        poiOverlay = new BaiduPoiOverlay(this,getResources().getDrawable(
                R.drawable.ic_baidu_map_poi));

        // The venue overlay joins the map only when a POI was received, and it holds that one POI.
        if(poi != null){
        	poiOverlay.setSingleItem(poi);
        	mapView.getOverlays().add(poiOverlay);
        }
        

        centerOnOverlay();

	}
	
    /**
     * Animates to the overlay's centre and sets zoom 15. It is skipped when the overlay is null or
     * has no items.
     */
    private void centerOnOverlay() {
        if (poiOverlay != null && poiOverlay.size() > 0) {
            GeoPoint geoPoint = poiOverlay.getCenter();
            mapController.animateTo(geoPoint);
            mapController.setZoom(15);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the shared manager before asking its location manager for updates, with this
        // activity as the listener, and then turns on the compass.
        if (mapManager != null) {
            mapManager.start();
        }
        
        mapManager.getLocationManager().requestLocationUpdates(this);
        locationOverlay.enableCompass();

        // Recentres on the venue whenever the page comes back.
        centerOnOverlay();
        
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes onResume in reverse order: updates are removed and the compass disabled before
        // the manager is stopped.
        mapManager.getLocationManager().removeUpdates(this);
        locationOverlay.disableCompass();
        if (mapManager != null) {
            mapManager.stop();
        }
       
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	@Override
	protected boolean isRouteDisplayed()
	{
		// Required by the map activity base class; no route is shown.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Ids 1 to 3 are matched by the switch in onOptionsItemSelected.
		menu.add(0, 1, 1, R.string.page_venue_menu_call).setIcon(
				R.drawable.ic_menu_venue_contact);
		menu.add(0, 2, 2, R.string.page_venue_menu_route).setIcon(
				R.drawable.ic_menu_venue_share);
		menu.add(0, 3, 3, R.string.page_venue_menu_flag).setIcon(
				R.drawable.ic_menu_venue_flag);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Called before each menu display. phoneNumber is refreshed from the POI with spaces
		// removed, so "021 5555 0000" becomes "02155550000". The call item is enabled only when
		// the result is a non-empty global phone number.
		phoneNumber = poi.tel;

		if (!TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = phoneNumber.replaceAll(" ", "");
		}

		boolean validPhoneNumber = !TextUtils.isEmpty(phoneNumber)
				&& PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber);
		menu.findItem(1).setEnabled(validPhoneNumber);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case 3:
			if (poi != null) {
				Intent intent = new Intent(this, PagePOIFeedBack.class);
				intent.putExtra("POI", poi);
				startActivity(intent);
				break;
			}
			// without a POI this falls through to the dialer
		case 1:
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// Opens the dialer prefilled rather than placing a call. A failure to start it is
				// logged and reported with a toast.
				intent.setData(Uri.parse("tel:" + phoneNumber));
				startActivity(intent);
			} catch (Exception e) {
				Log.e(TAG, "Error starting phone dialer intent.", e);
				Toast.makeText(this, this.getString(R.string.page_venue_no_find_tel), Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			if (poi != null) {
				// The route item passes the venue to MapLauncher with the value 1.
				MapLauncher.openVenue(this, poi, 1);
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Handled items report the selection as consumed.
		return true;
	}

	/**
	 * Location fixes delivered through the registration in onResume arrive here and are not used.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

}
