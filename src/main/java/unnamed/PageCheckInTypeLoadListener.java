/*
 * Click handler that starts a check-in on the check-in type page without an event, passing id 0
 * and a null name.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageCheckInType;

public class PageCheckInTypeLoadListener implements View.OnClickListener {

    final PageCheckInType page;
    public PageCheckInTypeLoadListener(PageCheckInType page) {
        this.page = page;
    }

	@Override
	public void onClick(View v) {
        PageCheckInType.startCheckIn(page, 0, null);		
	}
}
