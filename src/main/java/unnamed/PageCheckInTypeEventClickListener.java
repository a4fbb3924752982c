/*
 * Click handler for one event row on the check-in type page: it starts a check-in with that
 * event's id and name, then records a Page_Checkin_Type click event.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageCheckInType;
import com.quararex.qieke.basetype.EventInfo;

public class PageCheckInTypeEventClickListener implements View.OnClickListener {
    final PageCheckInType page;
    final EventInfo eventInfo;
    public PageCheckInTypeEventClickListener(PageCheckInType page, EventInfo eventInfo) {
        this.page = page;
        this.eventInfo = eventInfo;
    }
	@Override
	public void onClick(View v) {
        PageCheckInType.startCheckIn(page, eventInfo.eventId, eventInfo.eventName);
        page.trackEvent("Button", "Click", "Page_Checkin_Type", 0);
	}
}
