/*
 * Displays one venue, a POI passed in the launching Intent under the "POI" key, as a header of
 * text fields above a map. onCreate fills the views from the POI's fields, then builds the map
 * with a compass overlay and a one-item POI overlay and centres on the marker. onResume and
 * onPause switch the compass on and off as the page is shown and hidden. The options menu offers
 * call, route and feedback. onPrepareOptionsMenu derives the phoneNumber field that the call item
 * later dials, so dialing relies on that method having run when the menu opened. Static getPoi and
 * trackEvent give the listener objects built here access to this activity's private state.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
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

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.quararex.qieke.activity.QKMapActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CustomLocationOverlay;
import unnamed.MapLauncher;
import unnamed.ImageRequestManager;
import unnamed.PoiOverlay;
import unnamed.PoiUtils;
import unnamed.VenueDetailRouteClickListener;
import unnamed.VenueDetailTouchListener;

/**
 * Map activity for a single venue. The helper listeners receive this instance and reach its POI
 * through the static accessors below.
 */
public class PageVenueDetail extends QKMapActivity {
	private static final String TAG = PageVenueDetail.class.getSimpleName();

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
    
	/**
	 * Venue shown by this page. It is set once in onCreate and read by the display code, the menu
	 * handlers and getPoi.
	 */
	private POI poi;

	/* popup menu 当中使用到的业务逻辑 */
	private String phoneNumber;

	/**
	 * Holds only the one POI passed in. centerOnOverlay tolerates it being null or empty.
	 */
	private PoiOverlay poiOverlay = null;
    private CustomLocationOverlay compassOverlay = null;

    /**
     * Static so that objects holding a PageVenueDetail reference can read the private POI field.
     */
    public static POI getPoi(PageVenueDetail activity){
    	return activity.poi;
    }
    
    public static void trackEvent(PageVenueDetail activity, String category, String action, String label, int value){
    	activity.trackEvent(category, action, label, value);
    }
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.page_venue_detail);

		/* 初始化detail page titlebar */
		titleBar = (CustomTitleBarWidget) this
				.findViewById(R.id.page_venue_detail_titlebar);
		titleBar.attach(this);

		/* 取得传递过来的poi */
		poi = (POI) this.getIntent().getExtras().getSerializable("POI");
		if (null == poi) {
			finish();
		}

		poiIcon = (ImageView) this
				.findViewById(R.id.page_venue_detail_poi_icon);
		poiName = (TextView) this
				.findViewById(R.id.page_venue_detail_poi_name);
		poiAddress = (TextView) this
				.findViewById(R.id.page_venue_detail_poi_address);
		poiCity = (TextView) this
				.findViewById(R.id.page_venue_detail_poi_city);
		poiPhone = (TextView) this
				.findViewById(R.id.page_venue_detail_poi_phone);
		routeButton = (Button) this
				.findViewById(R.id.page_venue_detail_poi_route_button);

		totalPeople = (TextView) this
				.findViewById(R.id.page_venue_detail_poi_total_people);
		totalCheckins = (TextView) this
				.findViewById(R.id.page_venue_detail_poi_total_checkins);
		venueDetails = (TextView) this
				.findViewById(R.id.page_venue_detail_poi_venue_details);

		
        final ImageRequestManager imageRequestManager = ImageRequestManager.getInstance();
        int mainTypeId = poi.typeId;
        int subTypeId = poi.subTypeId;
        // The icon name comes from the main type id alone. When no local bitmap exists for that
        // name, the default POI drawable is used.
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
        // Records whether a city was written, so the comma appears only between two parts. City
        // "Beijing" with district "Haidian" gives "Beijing,Haidian", and a district alone gives
        // "Haidian". With neither, the row is hidden with GONE.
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
            // An empty number leaves the row INVISIBLE, keeping its space, whereas the empty
            // address and city rows use GONE and collapse.
            poiPhone.setText(poi.tel);
        } else
        	poiPhone.setVisibility(View.INVISIBLE);

		// Logged on every creation of the page, whether or not the route button is pressed later.
		trackEvent("Button", "Show", "Venue_route",0);
		
		//点击要路线的监听
		routeButton.setOnClickListener(new VenueDetailRouteClickListener(this));
        
        //设置总人数 总签到数字段
        int peopleCount = 0;
        // Zero and negative counts both display as "0": a count of -1 shows "0", and a count of 12
        // shows "12".
        if (poi.totalUserCount > 0 ) peopleCount = poi.totalUserCount;
		totalPeople.setText(String.valueOf(peopleCount));
		
		int checkinCount = 0;
        if ( poi.checkInCount > 0 ) checkinCount = poi.checkInCount;
		totalCheckins.setText(String.valueOf(checkinCount));
				
		venueDetails.setVisibility(View.GONE);


        mapView = (MapView) findViewById(R.id.page_venue_detail_poi_mapview);
        mapView.setBuiltInZoomControls(true);
        
        // The listener receives this activity so it can use the static accessors.
        mapView.setOnTouchListener(new VenueDetailTouchListener(this));
        
        mapController = mapView.getController();
        // Added to the overlay list before the POI overlay, so it is drawn first and the venue
        // marker sits on top.
        compassOverlay = new CustomLocationOverlay(this,mapView);
        mapView.getOverlays().add(compassOverlay);

        // 初始化PoiOverlay对象和对应的marker

        poiOverlay = new PoiOverlay(getResources().getDrawable(
                R.drawable.ic_baidu_map_poi));

        List<POI> newItems = new ArrayList<POI>();
        // setItems expects a list, so the single venue is wrapped in a one-element list.
        newItems.add(poi);
        poiOverlay.setItems(newItems);
        mapView.getOverlays().add(poiOverlay);

        centerOnOverlay();

	}
	
    /**
     * Animates the map to the overlay's centre, which with one item is the venue's point, and
     * fixes the zoom at 17. It does nothing when the overlay is null or has no items.
     */
    private void centerOnOverlay() {
        if (poiOverlay != null && poiOverlay.size() > 0) {
            GeoPoint geoPoint = poiOverlay.getCenter();
            mapController.animateTo(geoPoint);
            mapController.setZoom(17);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The compass is switched on only on SDK levels above 3, while onPause disables it on
        // every level.
        final int sdkVersion = QKApplication.getSdkVersion();
        if (sdkVersion > 3) {
        	compassOverlay.enableCompass();
        }

        // Recentring on resume brings the venue back into view after the user has panned away.
        centerOnOverlay();
        
    }

    @Override
    protected void onPause() {
        super.onPause();
        compassOverlay.disableCompass();
       
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // free resources
        poiOverlay = null;
        // Releases the overlay and map references once the activity is destroyed. After this,
        // centerOnOverlay skips its work because poiOverlay is null.
        compassOverlay = null;

        mapController = null;
        mapView = null;

    }
	
	@Override
	protected boolean isRouteDisplayed()
	{
		// Required by the map activity base class; it reports that no route is drawn on this map.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 1, 2 and 3 are the call, route and feedback cases handled in
		// onOptionsItemSelected.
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
		// Runs each time the menu is shown, refreshing phoneNumber from the POI with spaces
		// removed: "010 1234 5678" becomes "01012345678". The call item is disabled when the
		// result is empty or not a global phone number.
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
				// ACTION_DIAL opens the dialer with the number filled in but places no call. If no
				// activity can handle it, the exception is logged and a short toast is shown.
				intent.setData(Uri.parse("tel:" + phoneNumber));
				startActivity(intent);
			} catch (Exception e) {
				Log.e(TAG, "Error starting phone dialer intent.", e);
				Toast.makeText(this, this.getString(R.string.page_venue_no_find_tel), Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			if (poi != null) {
				// Hands the venue to MapLauncher with the value 1. Nothing happens without a POI.
				MapLauncher.openVenue(this, poi, 1);
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Every handled case reaches here and reports the selection as consumed.
		return true;
	}

}
