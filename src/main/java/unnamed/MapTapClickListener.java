/*
 * Fires the POI overlay's tap handler at the page's current coordinates, as if the user had
 * touched that spot. It does nothing when there is no overlay.
 */
package unnamed;

import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.quararex.qieke.PageAddPoiBDMap;

public class MapTapClickListener implements View.OnClickListener{

	final PageAddPoiBDMap page;
	
	public MapTapClickListener(PageAddPoiBDMap page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (PageAddPoiBDMap.getPoiOverlay(page) != null) {
			// Degrees are scaled to integer millionths, so 39.9 becomes 39900000. The cast
			// truncates toward zero.
			int lat = (int) (PageAddPoiBDMap.getLatitude(page) * 1E6);
			int lng = (int) (PageAddPoiBDMap.getLongitude(page) * 1E6);
			GeoPoint gp = new GeoPoint(lat, lng);
			PageAddPoiBDMap.getPoiOverlay(page).onTap(gp, PageAddPoiBDMap.getMapView(page));
		}
		
	}

}
