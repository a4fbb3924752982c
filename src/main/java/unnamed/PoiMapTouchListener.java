/*
 * On a finger lift, starts the activity for the AddPoiMap action with the current POI as venue,
 * under request code 2 so the result returns here; every touch event is consumed.
 */
package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.qieke.PageAddPoi;

public class PoiMapTouchListener implements View.OnTouchListener {

	final PageAddPoi poi;
	
	public PoiMapTouchListener(PageAddPoi context) {
		this.poi = context;
	}

	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			Intent mapIntent = new Intent("com.quararex.qieke.intent.action.AddPoiMap");
			mapIntent.putExtra("venue", PageAddPoi.getPoi(poi));
			// request code 2: map picker
			poi.startActivityForResult(mapIntent, 2);
		}
		return true;
	}
}
