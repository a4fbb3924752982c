/*
 * Click listener that calls the page's startSearch, the same action as the retry listener.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePOISearch;

public class PoiSearchToggleListener implements View.OnClickListener {

	final PagePOISearch owner;
	
	public PoiSearchToggleListener(PagePOISearch context) {
		this.owner = context;
	}
	
	@Override
	public void onClick(View view) {
		PagePOISearch.startSearch(owner);
	}

}
