/*
 * On a finger lift, opens the address page with the current POI as the extra venue, under request
 * code 1 so the result comes back to the add-POI page.
 */
package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.qieke.PageAddPoi;
import com.quararex.qieke.PageAddPoiAddress;

public class PoiAddressTouchListener implements View.OnTouchListener {

	final PageAddPoi poi;
	
	public PoiAddressTouchListener(PageAddPoi context) {
		this.poi = context;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Intent addressIntent = new Intent(poi, PageAddPoiAddress.class);
			addressIntent.putExtra("venue", PageAddPoi.getPoi(poi));
			// request code 1: address picker
			poi.startActivityForResult(addressIntent, 1);
		}
		// Returning true for every event consumes the whole gesture, so the view's own touch
		// handling never runs.
		return true;
	}
}
