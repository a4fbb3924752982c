/*
 * When the finger lifts, opens the PageAddPoiAddress form with the page's POI as the "venue" extra
 * and request code 1.
 */
package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.qieke.PageAddPoiAddress;
import com.quararex.qieke.PageAddPoiForBDMap;

public class OpenAddressTouchListener implements View.OnTouchListener{

	final PageAddPoiForBDMap page;
	
	public OpenAddressTouchListener(PageAddPoiForBDMap page) {
		this.page = page;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP launches, so a tap starts one activity. Returning true for every event
		// consumes the whole gesture, so the view's own touch handling does not run.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Intent intent = new Intent(page, PageAddPoiAddress.class);   //打开添加poi地址页面
			intent.putExtra("venue", PageAddPoiForBDMap.getPoi(page));
			page.startActivityForResult(intent, 1);
		}
		return true;
	}

}
