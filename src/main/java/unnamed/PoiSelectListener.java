/*
 * When the map picks a POI, stores it on the page and sets RESULT_OK with the page's POI under the
 * "POI" extra for the caller.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.quararex.qieke.PageAddPoiBDMap;
import com.quararex.qieke.basetype.POI;

public class PoiSelectListener implements PoiPickListener{

	final PageAddPoiBDMap page;
	
	public PoiSelectListener(PageAddPoiBDMap page) {
		this.page = page;
	}

	@Override
	public void onPoiChanged(POI poi) {
		Intent localIntent = new Intent();
		// A null pick keeps the page's previous POI, which is still returned.
		if (poi != null) {
			PageAddPoiBDMap.setPoi(page, poi);
		}
		localIntent.putExtra("POI", PageAddPoiBDMap.getPoi(page));
		// The activity is not finished here.
		page.setResult(Activity.RESULT_OK, localIntent);
		
	}

}
