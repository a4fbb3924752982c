/*
 * Click listener that opens the POI detail through PageOtherUser.openPoiDetail, passing the stored
 * POI's id and name along with the page.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.POI;

public class PoiClickListener6
    implements View.OnClickListener
{
	final PageOtherUser page;
	final POI poi;

	public PoiClickListener6(PageOtherUser activity, POI poi)
	{
        this.page = activity;
		this.poi = poi;
	}

	public void onClick(View v)
	{
        PageOtherUser.openPoiDetail(page, poi.poiId, poi.poiName);
	}
}
