/*
 * Opens the venue screen for the place shown by the owning check-in page. A click builds a fresh
 * POI from four fields of that page's dynamic record and hands it to PoiUtils.startVenueActivity.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageFeedsCheckIn;
import com.quararex.qieke.basetype.POI;

public class CheckInPoiClickListener implements android.view.View.OnClickListener {

	final PageFeedsCheckIn checkIn;

	public CheckInPoiClickListener(PageFeedsCheckIn pagefeedscheckin) {
		checkIn = pagefeedscheckin;
	}

	public void onClick(View view) {
		POI poi = new POI();
		poi.poiId = PageFeedsCheckIn.getDynamic(checkIn).poiId;
		poi.poiName = PageFeedsCheckIn.getDynamic(checkIn).poiName;
		poi.address = PageFeedsCheckIn.getDynamic(checkIn).address;
		poi.isMall = PageFeedsCheckIn.getDynamic(checkIn).isMall;
		PoiUtils.startVenueActivity(checkIn, poi);
	}
}
