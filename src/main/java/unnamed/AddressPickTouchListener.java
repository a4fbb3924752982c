/*
 * Opens the address-picking screen when a touch on the attached view ends, passing along the
 * page's current venue under the "venue" extra.
 */
package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.qieke.PageAddPoiAddress;
import com.quararex.qieke.PageAddPoiForWebMap;

public class AddressPickTouchListener implements View.OnTouchListener {
    final PageAddPoiForWebMap page;

    public AddressPickTouchListener(PageAddPoiForWebMap page) {
        super();
        this.page = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP starts the screen, so one tap launches it once rather than on each down
        // or move event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Intent intent = new Intent(page, PageAddPoiAddress.class);
            intent.putExtra("venue", PageAddPoiForWebMap.getPoi(page));
            // Request code 1 is what ties the returned result to this screen.
            page.startActivityForResult(intent, 1);
        }

        // Returning true consumes every touch event, so the view's own touch handling never runs.
        return true;
    }
}
