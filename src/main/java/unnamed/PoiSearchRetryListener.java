/*
 * Retry click listener that restarts the search through the page's startSearch.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePOISearch;

public class PoiSearchRetryListener implements View.OnClickListener {

	final PagePOISearch owner;
	
	public PoiSearchRetryListener(PagePOISearch context) {
		this.owner = context;
	}
	
	@Override
	public void onClick(View view) {
		PagePOISearch.startSearch(owner);
	}

}
