/*
 * When the finger lifts, restarts the category dialogs by calling showCategoryDialog with -100,
 * the same value BackToFirstDialogKeyListener uses. Every touch event is consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.quararex.qieke.PageAddPoiForBDMap;

public class ResetTouchListener implements View.OnTouchListener{

	final PageAddPoiForBDMap page;
	
	public ResetTouchListener(PageAddPoiForBDMap page) {
		this.page = page;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			PageAddPoiForBDMap.showCategoryDialog(page, -100);
		}
		return true;
	}

}
