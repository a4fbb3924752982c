/*
 * Handles a click by passing the page's current latitude and longitude to its overlay as a tap on
 * the map view, but only when the overlay exists.
 */
package unnamed;

import android.view.View;

import com.google.android.maps.GeoPoint;
import com.quararex.qieke.PageAddPoiMap;

public class MapAddClickListener
implements View.OnClickListener
{
    final PageAddPoiMap activity;

    public MapAddClickListener(PageAddPoiMap activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (PageAddPoiMap.getOverlay(activity) != null)
        {
            // GeoPoint takes microdegrees, so degrees are scaled by one million and truncated
            // toward zero; for example, 39.9042 becomes 39904200.
            GeoPoint geopoint = new GeoPoint((int) (1e6D * PageAddPoiMap.getLatitude(activity)), (int) (1e6D * PageAddPoiMap.getLongitude(activity)));
            PageAddPoiMap.getOverlay(activity).onTap(geopoint, PageAddPoiMap.getMapView(activity));
        }
    }
}
