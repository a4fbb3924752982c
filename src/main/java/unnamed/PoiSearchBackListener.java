/*
 * Back click listener that hands the click to the search page's handleBack.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePOISearch;

public class PoiSearchBackListener implements View.OnClickListener {

	final PagePOISearch owner;
	
	public PoiSearchBackListener(PagePOISearch context) {
		this.owner = context;
	}
	
	@Override
	public void onClick(View view) {
		PagePOISearch.handleBack(owner);
	}

}
