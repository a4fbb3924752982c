package unnamed;

import android.view.View;

import com.quararex.qieke.PageNearbyPOIBDMap;
import com.quararex.qieke.basetype.POI;

/**
 * A {@link View.OnClickListener} for the information window of {@link PageNearbyPOIBDMap}.
 */
public class NearbyPoiBdMapClickListener implements View.OnClickListener {

    final PageNearbyPOIBDMap page;

    /**
     * Constructor that registers the {@link PageNearbyPOIBDMap}.
     *
     * @param page the registering {@link PageNearbyPOIBDMap}
     */
    public NearbyPoiBdMapClickListener(PageNearbyPOIBDMap page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // A fresh POI carries only the selection saved by the map listener: page index, keyword,
        // city name and loading flag. No coordinates are set here.
        POI poi = new POI();
        poi.poiId = PageNearbyPOIBDMap.getPageIndex(page);
        poi.poiName = PageNearbyPOIBDMap.getKeyword(page);
        poi.address = PageNearbyPOIBDMap.getCityName(page);
        poi.isMall = PageNearbyPOIBDMap.isLoading(page);
        PoiUtils.startVenueActivity(page, poi);
    }

}
