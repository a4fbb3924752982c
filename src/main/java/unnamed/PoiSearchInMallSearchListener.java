/*
 * Search button listener on the in-mall results page that records a click event, then calls
 * onSearchRequested to open search again.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePOISearchInMall;

public class PoiSearchInMallSearchListener implements View.OnClickListener {

	final PagePOISearchInMall owner;
	
	public PoiSearchInMallSearchListener(PagePOISearchInMall context) {
		this.owner = context;
	}

	@Override
	public void onClick(View view)
	{
		owner.trackEvent("Button", "Click", "Poi_in_mall_search_result_search", 0);
		owner.onSearchRequested();
	}
	
}
