/*
 * Search click listener that records a button click event, then asks the page to open its search
 * through onSearchRequested.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePOIListInMall;

public class PoiListInMallSearchListener implements View.OnClickListener {

	final PagePOIListInMall owner;
	
	public PoiListInMallSearchListener(PagePOIListInMall context) {
		this.owner = context;
	}
	
	@Override
	public void onClick(View view)
	{
		owner.trackEvent("Button", "Click", "Poilist_in_mall_search", 0);
		owner.onSearchRequested();
	}	
	
}
