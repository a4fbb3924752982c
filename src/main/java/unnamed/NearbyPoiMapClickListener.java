package unnamed;

import android.view.View;

import com.quararex.qieke.PageNearbyPOIMap;
import com.quararex.qieke.basetype.POI;

/**
 * A {@link View.OnClickListener} for the information window of {@link PageNearbyPOIMap}.
 */
public class NearbyPoiMapClickListener implements View.OnClickListener {

    final PageNearbyPOIMap page;

    /**
     * Constructor that registers the {@link PageNearbyPOIMap}.
     *
     * @param page the registering {@link PageNearbyPOIMap}
     */
    public NearbyPoiMapClickListener(PageNearbyPOIMap page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Builds a POI from the page's saved selection only: page index, keyword, city name and
        // loading flag. Coordinates are not set here.
        POI poi = new POI();
        poi.poiId = PageNearbyPOIMap.getPageIndex(page);
        poi.poiName = PageNearbyPOIMap.getKeyword(page);
        poi.address = PageNearbyPOIMap.getCityName(page);
        poi.isMall = PageNearbyPOIMap.isLoading(page);
        PoiUtils.startVenueActivity(page, poi);
    }

}
