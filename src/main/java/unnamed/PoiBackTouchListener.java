/*
 * On a finger lift, shows the category dialog with id -100, the same id PoiSecondDialogKeyListener
 * uses to go back to the first dialog; every event is consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.quararex.qieke.PageAddPoi;

public class PoiBackTouchListener implements View.OnTouchListener {
	
	final PageAddPoi poi;
	
	public PoiBackTouchListener(PageAddPoi context) {
		this.poi = context;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			PageAddPoi.showCategoryDialog(poi, -100);
		}
		return true;
	}
}
