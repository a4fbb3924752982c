/*
 * Receives route search results for the venue map page; the POI, transit and address callbacks are
 * empty. The driving and walking handlers take the same steps. They dismiss the loading message
 * and show a toast when error is nonzero or res is null. Otherwise they draw the first route of
 * the first plan as a new RouteOverlay in place of an earlier route overlay, centre on the start
 * point, show the distance in the route info panel and switch focus away from the user. An
 * exception is logged, and the steps already done stay in effect.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.RouteOverlay;
import com.quararex.qieke.PageVenueBDMap;
import com.quararex.uvanmobile.R;

public class RouteSearchListener implements MKSearchListener {
	final PageVenueBDMap venueMap;

	public RouteSearchListener(PageVenueBDMap venueMap) {
		super();
		this.venueMap = venueMap;
	}

	@Override
	public void onGetPoiResult(MKPoiResult res, int type, int error) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		PageVenueBDMap.dismissLoading(venueMap);
		// Dismissing first clears the loading message on failure as well as on success.
		if (error != 0 || res == null) {
			Toast.makeText(
					venueMap,
					venueMap.getString(R.string.page_venue_baidu_map_get_rout_failed),
					Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			RouteOverlay routeOverlay = new RouteOverlay(venueMap, PageVenueBDMap.getMapView(venueMap));
			// Only the first route of the first plan is drawn and measured.
			MKRoute route = res.getPlan(0).getRoute(0);
			routeOverlay.setData(route);
			if(PageVenueBDMap.getMapView(venueMap).getOverlays() != null && PageVenueBDMap.getMapView(venueMap).getOverlays().size() > 0){
				int size = PageVenueBDMap.getMapView(venueMap).getOverlays().size();
				// Removes at most one earlier RouteOverlay, the first one found. The break stops
				// the loop before the shifted list could be read past its new end.
				for(int i = 0; i < size; i++){
					if(PageVenueBDMap.getMapView(venueMap).getOverlays().get(i) instanceof RouteOverlay){
						PageVenueBDMap.getMapView(venueMap).getOverlays().remove(i);
						break;
					}
				}
			}
			// With at most one route overlay present before, the map now holds exactly the new
			// one; invalidate redraws it.
			PageVenueBDMap.getMapView(venueMap).getOverlays().add(routeOverlay);
			PageVenueBDMap.getMapView(venueMap).invalidate();

			PageVenueBDMap.getMapController(venueMap).animateTo(res.getStart().pt);
			// The distance text comes from ScreenUtil.formatDistance and is placed into the
			// driving string resource.
			String strDis = ScreenUtil.formatDistance(venueMap,route.getDistance(), false, true);
			PageVenueBDMap.getRouteInfoText(venueMap).setText(venueMap.getString(
			R.string.page_venue_bd_map_info_drive, strDis));
			PageVenueBDMap.getRouteInfoPanel(venueMap).setVisibility(View.VISIBLE);
			// Focus is set away from the user before focusMap reads it back, so the map moves to
			// the venue side.
			PageVenueBDMap.setFocusOnMe(venueMap, false);
			PageVenueBDMap.getTitleBar(venueMap).setRightIcon(R.drawable.ic_switch_me);
			PageVenueBDMap.focusMap(venueMap, PageVenueBDMap.isFocusOnMe(venueMap));
		} catch (Exception e) {
			Logger.getInstance().error(PageVenueBDMap.getLogTag(), e);
		}
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		PageVenueBDMap.dismissLoading(venueMap);
		if (error != 0 || res == null) {
			Toast.makeText(
					venueMap,
					venueMap.getString(R.string.page_venue_baidu_map_get_rout_failed),
					Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			RouteOverlay routeOverlay = new RouteOverlay(venueMap, PageVenueBDMap.getMapView(venueMap));
			MKRoute route = res.getPlan(0).getRoute(0);
			routeOverlay.setData(route);
			if(PageVenueBDMap.getMapView(venueMap).getOverlays() != null && PageVenueBDMap.getMapView(venueMap).getOverlays().size() > 0){
				int size = PageVenueBDMap.getMapView(venueMap).getOverlays().size();
				for(int i = 0; i < size; i++){
					if(PageVenueBDMap.getMapView(venueMap).getOverlays().get(i) instanceof RouteOverlay){
						PageVenueBDMap.getMapView(venueMap).getOverlays().remove(i);
						break;
					}
				}
			}
			PageVenueBDMap.getMapView(venueMap).getOverlays().add(routeOverlay);
			PageVenueBDMap.getMapView(venueMap).invalidate();

			PageVenueBDMap.getMapController(venueMap).animateTo(res.getStart().pt);
			String strDis = ScreenUtil.formatDistance(venueMap,route.getDistance(), false, true);
			// Same steps as the driving handler; only the string resource differs, walking instead
			// of driving.
			PageVenueBDMap.getRouteInfoText(venueMap).setText(venueMap.getString(
			R.string.page_venue_bd_map_info_walk, strDis));
			PageVenueBDMap.getRouteInfoPanel(venueMap).setVisibility(View.VISIBLE);
			PageVenueBDMap.setFocusOnMe(venueMap, false);
			PageVenueBDMap.getTitleBar(venueMap).setRightIcon(R.drawable.ic_switch_me);
			PageVenueBDMap.focusMap(venueMap, PageVenueBDMap.isFocusOnMe(venueMap));
		} catch (Exception e) {
			Logger.getInstance().error(PageVenueBDMap.getLogTag(), e);
		}
	}

	@Override
	public void onGetAddrResult(MKAddrInfo res, int error) {
	}
}
