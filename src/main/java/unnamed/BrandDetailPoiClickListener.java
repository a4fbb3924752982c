/*
 * On click, sends message 6 with this row's POI index to the brand detail page's handler, which
 * opens that venue when the index is below the venue count.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageBrandDetail;

public class BrandDetailPoiClickListener implements View.OnClickListener {
	final PageBrandDetail detail;
	final int poiIndex;

	public BrandDetailPoiClickListener(PageBrandDetail detail, int poiIndex) {
		this.detail = detail;
		this.poiIndex = poiIndex;
	}

	@Override
	public void onClick(View v) {
		PageBrandDetail.getHandler(detail).sendMessage(PageBrandDetail.getHandler(detail).obtainMessage(6, poiIndex));
	}
}
