/*
 * Reopens the picker dialog with id -100 when a touch on the view ends. It consumes every touch
 * event, so the view's own touch handling never runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.quararex.qieke.PageAddPoiForWebMap;

public class TouchResetListener implements View.OnTouchListener {
    final PageAddPoiForWebMap page;

    public TouchResetListener(PageAddPoiForWebMap page) {
        super();
        this.page = page;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP acts, so one tap opens one dialog.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            PageAddPoiForWebMap.showPickerDialog(page, -100);
        }
        return true;
    }
}
