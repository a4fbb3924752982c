/*
 * Opens a venue screen built from the page's current venue, adding the coordinates of the venue
 * captured at construction under LAT and LNG.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.qieke.PageAddPoiForWebMap;
import com.quararex.qieke.basetype.POI;

public class OpenLocationClickListener implements DialogInterface.OnClickListener {
    final PageAddPoiForWebMap page;
    final POI poi;

    public OpenLocationClickListener(PageAddPoiForWebMap page, POI poi) {
        super();
        this.page = page;
        this.poi = poi;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The intent is built from the page's venue, while LAT and LNG come from the constructor's
        // poi, so the two can describe different venues.
        Intent intent = PoiUtils.createVenueIntent(page, PageAddPoiForWebMap.getPoi(page));
        // If no intent can be built, the click does nothing.
        if (intent != null) {
            intent.putExtra("LAT", poi.lat);
            intent.putExtra("LNG", poi.lng);
            page.startActivity(intent);
        }
    }
}
