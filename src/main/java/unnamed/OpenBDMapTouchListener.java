/*
 * When the finger lifts, opens PageAddPoiBDMap with the page's POI as "venue" and request code 2.
 * This code differs from the 1 used by OpenAddressTouchListener.
 */
package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.qieke.PageAddPoiBDMap;
import com.quararex.qieke.PageAddPoiForBDMap;

public class OpenBDMapTouchListener implements View.OnTouchListener{

	final PageAddPoiForBDMap page;
	
	public OpenBDMapTouchListener(PageAddPoiForBDMap page) {
		this.page = page;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event is consumed by returning true; only the up event starts the activity.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Intent intent = new Intent(page, PageAddPoiBDMap.class);
			intent.putExtra("venue", PageAddPoiForBDMap.getPoi(page));
			page.startActivityForResult(intent, 2);
		}
		return true;
	}

}
