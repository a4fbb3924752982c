/*
 * Shows a list of POIs, passed in through the intent extra "map_data", as markers on a Google map,
 * along with an overlay for the user's own position. The map is zoomed and centred so that every
 * marker fits. onCreate reads the extras and builds the views and overlays. onResume turns on
 * location tracking and fits the markers again, and onPause turns tracking off. Public static
 * accessors give helper objects outside the class access to private state. Search results arrive
 * through onSearchResult, which moves the location overlay. A RefCounter counts outstanding
 * requests: cancelRequests adds one and shows title-bar progress, and stopLoading removes one and
 * hides the progress only when none remain.
 */
package com.quararex.qieke;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.quararex.qieke.activity.QKMapActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.MapInfoView;
import com.quararex.uvanmobile.R;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.CustomLocationOverlay;
import unnamed.ErrorHandler;
import unnamed.GeoPoint2;
import unnamed.GooglePoiOverlay;
import unnamed.LocationHandler;
import unnamed.PoiResult;
import unnamed.ScreenUtil;
import unnamed.NearbyPoiHandler;
import unnamed.NearbyPoiLoader;
import unnamed.NearbyPoiMapClickListener;
import unnamed.NearbyPoiMapListener;
import unnamed.GooglePoiOverlayListener;
import unnamed.RefCounter;

public class PageNearbyPOIMap extends QKMapActivity
{

    private static final String TAG = PageNearbyPOIMap.class.getSimpleName();

    private CustomTitleBarWidget titleBar = null;

    /**
     * -9999 marks "no location yet". onCreate compares against it with ScreenUtil.isFloatEqual, not
     * ==, because the values are floats.
     */
    private float latitude = -9999;// latitude of my location
    private float longitude = -9999;// longitude of my location
    /**
     * Overwritten in onCreate with the accuracy of the last known fix, then passed to the location
     * overlay as its radius.
     */
    private float searchRadius = 9999;// search radius of my location

    /**
     * Stays null until a search result carries a location; onCreate reads it before any result can
     * have arrived.
     */
    private GeoPoint2 location = null;

    private MapView mapView = null;
    private MapController mapController = null;
    private CustomLocationOverlay myLocationOverlay = null;

    // poi list
    private ArrayList pois = null;
    
    private String keyword = null;

    /**
     * Written and read through setCityName and getCityName, despite those names.
     */
    private String category = null;

    /**
     * Only stored and read through the static accessors below.
     */
    private int pageIndex = 0;

    private MapInfoView infoView = null;
    
    /**
     * Filled in onCreate and added to the map in one addAll; in this class it holds at most one
     * overlay.
     */
    private ArrayList poiOverlays;
    private LocationHandler handler;
    private NearbyPoiLoader loadingView;

    // bubble overlay click listener
    private GooglePoiOverlayListener poiListener;

    // request manager used to manage loading view
    private RefCounter requestManager;


    /**
     * Static setters and getters that take the instance explicitly, so code outside the class can
     * reach these private fields.
     */
    public static String setKeyword(PageNearbyPOIMap map, String str) {
		map.keyword = str;
		return str;
	}

	public static int getPageIndex(PageNearbyPOIMap map) {
		return map.pageIndex;
	}

	public static int setPageIndex(PageNearbyPOIMap map, int index) {
		map.pageIndex = index;
		return index;
	}

	public static String getKeyword(PageNearbyPOIMap map) {
		return map.keyword;
	}

	public static String setCityName(PageNearbyPOIMap map, String str) {
		map.category = str;
		return str;
	}

	public static String getCityName(PageNearbyPOIMap map) {
		return map.category;
	}

	/**
	 * The loading flag is only stored and returned here; nothing in this class acts on it.
	 */
	public static boolean setLoading(PageNearbyPOIMap map, boolean value) {
		map.loading = value;
		return value;
	}

	public static boolean isLoading(PageNearbyPOIMap map) {
		return map.loading;
	}

	/**
	 * Precondition: result is non-null, because its fields are read without a check. One
	 * outstanding request is released first, so the spinner state stays balanced even when an
	 * error follows. A status error replaces the passed exception. An expired session that
	 * handleResponse handles returns before any error is shown.
	 */
	public static void onSearchResult(PageNearbyPOIMap map, final PoiResult result, Exception ex) {
		map.stopLoading();
		map.loadingView.setLoading(false);

		if (result.response != null) {
			if (result.response.isOk()) {
				result.response.saveAutoLogin(map);

				if (result.location != null) {
					map.location = result.location;
					// Latitude and longitude are turned into doubles through their string form,
					// and the radius is the accuracy taken in onCreate.
					map.myLocationOverlay.setCoordinates(
							Double.parseDouble(String.valueOf(map.location.lat)),
							Double.parseDouble(String.valueOf(map.location.lng)),
							map.searchRadius);
					// postInvalidate only queues a redraw, so it can also be called from a thread
					// other than the UI thread.
					map.mapView.postInvalidate();
				} else {
					if (result.response.hasResponseCode()) {
						if (result.response.isSpecialCode()) {
							if (result.response.handleResponse(map, result.response)) {
								return;
							}
						} else {
							ex = new QKException(result.response.getMessage());
						}
					}
				}
			}
		}

		if (ex != null) {
			ErrorHandler.showError(map, ex);
		}
	}

	public static float getLatitude(PageNearbyPOIMap map) {
		return map.latitude;
	}

	public static float getLongitude(PageNearbyPOIMap map) {
		return map.longitude;
	}

	public static MapInfoView getInfoView(PageNearbyPOIMap map) {
		return map.infoView;
	}

	public static MapController getMapController(PageNearbyPOIMap map) {
		return map.mapController;
	}

	public static NearbyPoiLoader getLoadingView(PageNearbyPOIMap map) {
		return map.loadingView;
	}

	/**
	 * Counts one more outstanding request and shows title-bar progress; each call must be balanced
	 * by one stopLoading, or the progress indicator never hides.
	 */
	public static void cancelRequests(PageNearbyPOIMap map) {
		map.requestManager.acquire();
		map.titleBar.showProgress();
	}

	/**
	 * Performs the same release and loader reset as the start of onSearchResult, but does not
	 * process a result.
	 */
	public static void refreshResults(PageNearbyPOIMap map) {
		map.stopLoading();
		map.loadingView.setLoading(false);
	}


	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // don't show the title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.page_search_map);

        // Messages sent to handler, such as message 1 below, are passed on to a NearbyPoiHandler
        // bound to this activity.
        handler = new LocationHandler(new NearbyPoiHandler(this));
        loadingView = new NearbyPoiLoader(this);
        requestManager = new RefCounter();
        
        // acquire parameters
        Bundle bundle = getIntent().getExtras();
        
        // With no extras, or with an empty list, pois stays null and only the "no match" toast is
        // shown.
        if (bundle != null)
        {
            Serializable sData = bundle.getSerializable("map_data");
            
            if (sData != null)
            {
                // The extra must be an ArrayList of POI; any other type makes this cast, or the
                // POI cast below, throw ClassCastException.
                ArrayList poiList = (ArrayList)sData;
                
                if (poiList.size() > 0)
                {
                    pois = new ArrayList();
                    
                    int len = poiList.size();
                    
                    for (int i = 0; i < len; ++i)
                    {
                        POI poi = (POI)poiList.get(i);
                        
                        pois.add(poi);
                    }
                }
            }
        }
        
        // create titlebar widget
        titleBar = (CustomTitleBarWidget)findViewById(R.id.page_search_map_titlebar);
        
        // set attach activity for titlebar widget action handle
        titleBar.attach(this);
        
        // mapView->initialize MapView
        mapView = (MapView)findViewById(R.id.page_search_map_mapview);
        
        // add zoom control to MapView
        mapView.setBuiltInZoomControls(true);
        
        // create controller
        mapController = mapView.getController();
        
        // create location overlay
        myLocationOverlay = new CustomLocationOverlay(this, mapView);
        
        // add myLocationOverlay overlay to MapView
        mapView.getOverlays().add(myLocationOverlay);
        
        // initialize map info
        infoView = (MapInfoView)findViewById(R.id.page_search_map_info);
        
        // The info view starts hidden, and clicks on it go to a NearbyPoiMapClickListener.
        infoView.setVisibility(View.GONE);

        infoView.setOnClickListener(new NearbyPoiMapClickListener(this));

        poiOverlays = new ArrayList();

        // bubble overlay click listener
        poiListener = new NearbyPoiMapListener(this);
        
        // get last known location
        QKLocation location = QKLocation.copyLastKnown();
        
        // get latitude of user's location
        latitude = location.getLatitude();
        
        // get longtitude of user's location
        longitude = location.getLongitude();
        
        // get accuracy of user's location
        searchRadius = location.getAccuracy();
        
        // judge that the location is valid
        if ((!ScreenUtil.isFloatEqual(latitude, -9999)) && (!ScreenUtil.isFloatEqual(longitude, -9999)))
        {
            // The field is still null at this point, so a valid last-known fix always posts
            // message 1.
            if (this.location == null)
            {
                handler.sendEmptyMessage(1);
            }
        }

        // This is the same non-empty check that guards each zoomToFitPois call, so that method
        // never runs on a null or empty list.
        if (pois != null && pois.size() > 0)
        {
            // create poi item list
            ArrayList poiList = pois;

            // get default icon
            Drawable defaultIcon = this.getResources().getDrawable(
                    R.drawable.ic_poi_default);

            // create poi overlay
            GooglePoiOverlay poiOverlay = new GooglePoiOverlay(this,
                    defaultIcon, poiListener);

            // set poi item list to overlay
            poiOverlay.setItems(poiList);

            if (poiOverlay != null)
            {
                poiOverlays.add(poiOverlay);
            }

            if (poiOverlays.size() > 0)
            {
                // add overlay to MapView
                mapView.getOverlays().addAll(poiOverlays);
                
                // Runs once here and again in onResume, so the first start fits the markers twice.
                zoomToFitPois();
            }
            else
            {
                // show toast
                Toast.makeText(this,
                        getResources().getString(R.string.map_no_match_poi),
                        Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            // show toast
            Toast.makeText(this,
                    getResources().getString(R.string.map_no_match_poi),
                    Toast.LENGTH_LONG).show();
        }
    }
    

    @Override
    protected void onPause()
    {
        super.onPause();
        
        // Tracking and the compass are stopped while the page is not visible, and onResume starts
        // them again.
        myLocationOverlay.disableMyLocation();
        myLocationOverlay.disableCompass();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        myLocationOverlay.enableMyLocation();
        
        // The compass is enabled only when the reported SDK version is greater than 3.
        if (QKApplication.getSdkVersion() > 3)
        {
            myLocationOverlay.enableCompass();
        }
        
        if (pois != null && pois.size() > 0)
        {
            // zoom the map view to best fit
            zoomToFitPois();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Stops the loader if it was created, because the activity is going away.
        if (loadingView != null)
        {
            loadingView.stopLoading();
        }
        
    }
    
    @Override
    protected boolean isRouteDisplayed()
    {
        return false;
    }
    

    /**
     * Finds the bounding box of all POIs in microdegrees (degrees × 1E6, truncated to int, the
     * unit GeoPoint uses), zooms to its span and animates to its centre. Null entries are skipped.
     */
    private void zoomToFitPois()
    {
        int maxLatitude = 0;
        int minLatitude = 0;
        int maxLongitude = 0;
        int minLongitude = 0;
        
        int len = pois.size();
        
        for (int i = 0; i < len; ++i)
        {
            POI poi = (POI)pois.get(i);
            
            if (poi != null)
            {
                // For example, lat 39.9 becomes 39900000.
                int n = (int)(poi.lat * 1E6);
                int s = (int)(poi.lng * 1E6);

                // A bound of 0 means not yet set, so the first POI seeds all four bounds.
                if (n > maxLatitude || (maxLatitude == 0))
                {
                    maxLatitude = n;
                }

                if (n < minLatitude || (minLatitude == 0))
                {
                    minLatitude = n;
                }

                if (s > maxLongitude || (maxLongitude == 0))
                {
                    maxLongitude = s;
                }

                if (s < minLongitude || (minLongitude == 0))
                {
                    minLongitude = s;
                }
            }
        }

        // For POIs at lat 39.90 and 39.95, the latitude span is 39950000 − 39900000 = 50000.
        mapController.zoomToSpan(maxLatitude - minLatitude,
                maxLongitude - minLongitude);

        // The max variables are reused to hold the centre; for the example above, (39950000 +
        // 39900000) / 2 = 39925000.
        maxLatitude = (maxLatitude + minLatitude) / 2;

        maxLongitude = (maxLongitude + minLongitude) / 2;
        
        GeoPoint p = new GeoPoint(maxLatitude, maxLongitude);
        
        mapController.animateTo(p);
    }

    /**
     * Releases one request and hides the progress only when the counter reports idle, so progress
     * stays visible while other requests are still pending.
     */
    private void stopLoading()
    {
        requestManager.release();
        
        if (requestManager.isIdle())
        {
            titleBar.hideProgress();
        }
    }

    /**
     * Read and written only through setLoading and isLoading.
     */
    private boolean loading = false;

}
