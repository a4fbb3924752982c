/*
 * Dispatches the brand detail page's messages by code: 1 answers a location request, 2 starts
 * loading, 3 starts the attend task, 4 loads the image URL held in msg.obj, and 5 and 6 open the
 * special or the venue at the index held in msg.obj. Codes 1 and 2 end in updateLocationState.
 * That method clears the pending flag, then either shows the no-location text or starts the info
 * load. Any other code is ignored here.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quararex.qieke.PageBrandDetail;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.basetype.Special;
import com.quararex.uvanmobile.R;

public class BrandDetailHandler implements Handler.Callback {
	final PageBrandDetail detail;

	public BrandDetailHandler(PageBrandDetail detail) {
		this.detail = detail;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// A stale cached fix leaves the page's location unchanged, so a page with no
				// earlier fix gets the no-location text.
				if (!QKLocation.isLastKnownStale())
					PageBrandDetail.setLocation(detail, QKLocation.copyLastKnown());
				updateLocationState();
				break;
			case 2:
				if (QKLocation.isLastKnownStale()) {
					PageBrandDetail.getLoadingState(detail).setPending(true);
					// The fix comes back as message 1 on this page's handler; pending keeps the
					// task manager busy until updateLocationState clears it.
					PageBrandDetail.requestLocation(detail, PageBrandDetail.getHandler(detail), 1, 5);
				} else {
					PageBrandDetail.setLocation(detail, QKLocation.copyLastKnown());
					updateLocationState();
				}

				PageBrandDetail.renderBrand(detail, null);
				break;
			case 3:
				PageBrandDetail.getLoadingState(detail).attend(detail);
				break;
			case 4: {
				Object obj = msg.obj;
				if (obj != null) {
					String imageUrl = (String) obj;
					PageBrandDetail.getLoadingState(detail).loadImage(detail, imageUrl);
				}
				break;
			}
			case 5: {
				Object obj = msg.obj;
				if (obj != null) {
					// msg.obj may be an Integer or a numeric string; anything else makes parseInt
					// throw NumberFormatException.
					int index = Integer.parseInt(String.valueOf(obj));
					Special special = null;
					if (PageBrandDetail.getBrand(detail).specials != null && PageBrandDetail.getBrand(detail).specials.size() > 0
							&& index < PageBrandDetail.getBrand(detail).specials.size())
						special = (Special) PageBrandDetail.getBrand(detail).specials.get(index);
					if (special != null) {
						Intent intent = SpecialNavigator.buildSpecialIntent(detail, special);
						if (intent != null) {
							// special is not attached to a venue, but it may be attached to a brand
							if (TextUtils.isEmpty(special.poiName) && !TextUtils.isEmpty(PageBrandDetail.getBrand(detail).name))
								intent.putExtra("venue_name", PageBrandDetail.getBrand(detail).name);
							detail.startActivity(intent);
						}
					}
				}
				break;
			}

			case 6: {
				Object obj = msg.obj;
				if (obj != null) {
					int index = Integer.parseInt(String.valueOf(obj));
					if (PageBrandDetail.getBrand(detail).pois != null && PageBrandDetail.getBrand(detail).pois.size() > 0
							&& index < PageBrandDetail.getBrand(detail).pois.size()) {
						POI poi = (POI) PageBrandDetail.getBrand(detail).pois.get(index);
						PoiUtils.startVenueActivity(detail, poi);
					}
				}
				break;
			}
		}
		// Returning false lets the Handler's own handleMessage see the message as well.
		return false;
	}

	private void updateLocationState() {
		PageBrandDetail.getLoadingState(detail).setPending(false);
		if (PageBrandDetail.getLocation(detail) == null) {
			PageBrandDetail.renderBrand(detail, detail.getString(R.string.explore_no_location));
		} else {
			PageBrandDetail.getLoadingState(detail).loadInfo(detail);
		}
	}
}
