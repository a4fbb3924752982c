/*
 * Shows one venue from the "POI" extra, with the same header fields and options menu as the map
 * pages, but draws the map inside a WebView from a bundled HTML page. onCreate converts the screen
 * size to density-independent units and derives a map size from it. It then builds a centerAt
 * JavaScript call carrying the venue's id and coordinates in jsCall before loading the page. The
 * web view client and touch listener are constructed with this activity and can reach jsCall,
 * webView and mapLoaded through the static accessors. Once the map is flagged as loaded, a
 * configuration change rewrites jsCall into a resize call for the new orientation and sends it to
 * the page.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import unnamed.ImageRequestManager;
import unnamed.MapLauncher;
import unnamed.PoiUtils;
import unnamed.PrivateConstructorHolder;
import unnamed.VenueWebViewClient;
import unnamed.WebVenueDetailRouteClickListener;
import unnamed.WebVenueDetailTouchListener;

/**
 * A plain activity, not a map activity; the map exists only inside the WebView.
 */
public class PageVenueDetailForWeb extends QKCommonActivity {
	private static final String TAG = PageVenueDetailForWeb.class.getSimpleName();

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
    private WebView webView;
    
    
	private POI poi;

    /**
     * Venue encoded as id, latitude and longitude separated by "@".
     */
    private StringBuffer poiInfo;
    
    /**
     * Shared buffer for the JavaScript URL. It holds the centerAt call from onCreate until
     * onConfigurationChanged, once mapLoaded is true, replaces its contents with a resize call.
     */
    private StringBuffer jsCall;
    
    /**
     * Screen size in density-independent units when density is positive, raw pixels otherwise. It
     * is measured once, in onCreate.
     */
    private int screenWidth;
	private int screenHeight;
	/**
	 * Map size passed to the page. The width follows the screen; the height stays at 196.
	 */
	private int mapWidth;
	private int mapHeight;
	
	/**
	 * Stays false until set through setMapLoaded. While false, configuration changes update the
	 * size fields but send nothing to the page.
	 */
	private boolean mapLoaded = false;
	
	

	/* popup menu 当中使用到的业务逻辑 */
	private String phoneNumber;
    
    public static POI getPoi(PageVenueDetailForWeb activity){
    	return activity.poi;
    }
    
    public static void trackEvent(PageVenueDetailForWeb activity, String category, String action, String label, int value){
    	activity.trackEvent(category, action, label, value);
    }

	/**
	 * Stores the flag on the given activity and returns the stored value.
	 */
	public static boolean setMapLoaded (PageVenueDetailForWeb activity, boolean mapLoaded){
    	activity.mapLoaded = mapLoaded;
    	return activity.mapLoaded;
    }
	
    /**
     * Returns the activity's own buffer, so changes made through it are seen by this activity.
     */
    public static StringBuffer getJsCall (PageVenueDetailForWeb activity){
    	return activity.jsCall;
    }
	
	public static WebView getWebView (PageVenueDetailForWeb activity){
    	return activity.webView;
    }

	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_venue_detail_for_web);
		

		// The POI is read before the title bar and views are set up.
		poi = (POI) this.getIntent().getExtras().getSerializable("POI");
		if (null == poi) {
			finish();
		}

		/* 初始化detail page titlebar */
		titleBar = (CustomTitleBarWidget) this
				.findViewById(R.id.page_venue_detail_for_web_titlebar);
		titleBar.setTitle(getString(R.string.common_map));
		titleBar.attach(this);

		poiIcon = (ImageView) this
				.findViewById(R.id.page_venue_detail_for_web_poi_icon);
		poiName = (TextView) this
				.findViewById(R.id.page_venue_detail_for_web_poi_name);
		poiAddress = (TextView) this
				.findViewById(R.id.page_venue_detail_for_web_poi_address);
		poiCity = (TextView) this
				.findViewById(R.id.page_venue_detail_for_web_poi_city);
		poiPhone = (TextView) this
				.findViewById(R.id.page_venue_detail_for_web_poi_phone);
		routeButton = (Button) this
				.findViewById(R.id.page_venue_detail_for_web_poi_route_button);

		totalPeople = (TextView) this
				.findViewById(R.id.page_venue_detail_for_web_poi_total_people);
		totalCheckins = (TextView) this
				.findViewById(R.id.page_venue_detail_for_web_poi_total_checkins);
		venueDetails = (TextView) this
				.findViewById(R.id.page_venue_detail_for_web_poi_venue_details);
		
		webView = (WebView) this
				.findViewById(R.id.page_venue_detail_for_web_poi_mapview);
		
		
        final ImageRequestManager imageRequestManager = ImageRequestManager.getInstance();
        int mainTypeId = poi.typeId;
        int subTypeId = poi.subTypeId;
        // The main type id picks the icon name. Without a local bitmap, the default POI drawable
        // is shown.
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
        // The comma appears only when both parts exist. "Guangzhou" and "Tianhe" become
        // "Guangzhou,Tianhe", and a lone city stays "Guangzhou". With neither, the row is GONE.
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
            // A missing number leaves the row INVISIBLE, so its space remains.
            poiPhone.setText(poi.tel);
        } else
        	poiPhone.setVisibility(View.INVISIBLE);

		trackEvent("Button", "Show", "Venue_route",0);
		
		//点击要路线的监听
		routeButton.setOnClickListener(new WebVenueDetailRouteClickListener(this));
        
        //设置总人数 总签到数字段
        int peopleCount = 0;
        // Counts of zero or less display as "0".
        if (poi.totalUserCount > 0 ) peopleCount = poi.totalUserCount;
		totalPeople.setText(String.valueOf(peopleCount));
		
		int checkinCount = 0;
        if ( poi.checkInCount > 0 ) checkinCount = poi.checkInCount;
		totalCheckins.setText(String.valueOf(checkinCount));
				
		venueDetails.setVisibility(View.GONE);

        
       

        // JavaScript must be on for the map page to run and for the javascript: URLs built below
        // to execute.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // Passing true also clears the disk cache, so the page's resources are not served from
        // earlier cached copies.
        webView.clearCache(true);

        //获取屏幕高宽
        DisplayMetrics dm = new DisplayMetrics();
        // The freshly created DisplayMetrics is replaced by the application's own metrics object.
        dm = this.getApplicationContext().getResources().getDisplayMetrics();
        
        // Converts pixels to density-independent units: a 480-pixel-wide screen at density 1.5
        // gives screenWidth 320. A density that is not positive leaves raw pixels.
        final float density = dm.density;
        if (density > 0) {
            screenWidth = (int) (dm.widthPixels / dm.density);
            screenHeight = (int) (dm.heightPixels / dm.density);
        } else {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        
        //计算地图高宽
        mapWidth = screenWidth - 30;
        mapHeight = 196;
        
        //要显示的poi对象信息
        poiInfo = new StringBuffer();
        poiInfo.append(poi.poiId).append("@");
        poiInfo.append(poi.lat).append("@");
        poiInfo.append(poi.lng);
        
        //生成js调用语句
        jsCall = new StringBuffer();
        jsCall.append("javascript:centerAt(");
        jsCall.append(mapWidth).append(",");
        jsCall.append(mapHeight).append(",");
        jsCall.append("'").append(poiInfo).append("')");

        //web地图初始化部分
        webView.setWebViewClient(new VenueWebViewClient(this));
        webView.setOnTouchListener(new WebVenueDetailTouchListener(this));
        // Binds the holder object to the page's JavaScript under the name mapLatLng.
        webView.addJavascriptInterface(new  PrivateConstructorHolder(), "mapLatLng");
        // Loads the map page from the app's assets folder.
        webView.loadUrl("file:///android_asset/web_map.html");

			
		
	}
	
    @Override
    protected void onResume() {
        super.onResume();

        
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Analytics are dispatched only when the activity is finishing, not on a pause that may be
        // followed by a resume.
        if (this.isFinishing()) {
            QKApplication app = (QKApplication) this.getApplication();
            app.dispatchAnalytics();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The size is recomputed from the orientation now in effect. Landscape uses screenHeight,
        // which is the longer side when the page was created in portrait: 320 by 533 gives
        // mapWidth 503. Portrait goes back to screenWidth minus 30.
        final int screenOrientation = this.getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mapWidth = screenHeight - 30;
            mapHeight = 196;

        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mapWidth = screenWidth - 30;
            mapHeight = 196;
        }

        // Before the map is loaded, nothing is sent. Afterwards, the centerAt text is cleared from
        // jsCall and replaced by a resize call, such as javascript:resize(503,196), which the
        // WebView then executes.
        if (mapLoaded) {
            final int length = jsCall.toString().length();
            jsCall.delete(0, length);
            jsCall.append("javascript:resize(");
            jsCall.append(mapWidth).append(",");
            jsCall.append(mapHeight).append(")");
            webView.loadUrl(jsCall.toString());
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Ids 1, 2 and 3 are matched in onOptionsItemSelected.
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
		// Recomputed every time the menu is shown. Spaces are stripped, so "020 8888 1234" becomes
		// "02088881234", and the call item is enabled only for a non-empty global phone number.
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
				// The dialer opens with the number filled in. If it cannot be started, the error
				// is logged and a toast tells the user.
				intent.setData(Uri.parse("tel:" + phoneNumber));
				startActivity(intent);
			} catch (Exception e) {
				Log.e(TAG, "Error starting phone dialer intent.", e);
				Toast.makeText(this, this.getString(R.string.page_venue_no_find_tel), Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			if (poi != null) {
				// The route item hands the venue to MapLauncher with the value 1.
				MapLauncher.openVenue(this, poi, 1);
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Every handled id returns true to mark the selection as consumed.
		return true;
	}

}
