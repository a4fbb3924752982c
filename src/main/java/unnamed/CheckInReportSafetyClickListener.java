/*
 * Click handler that logs a report-safety button event, then opens the report-safety screen with
 * the event content of the CheckInData captured at construction.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageCheckInResult;
import com.quararex.qieke.basetype.CheckInData;

public class CheckInReportSafetyClickListener implements
		android.view.View.OnClickListener {

	final PageCheckInResult page;
	final CheckInData checkInData;
	public CheckInReportSafetyClickListener(PageCheckInResult page, CheckInData checkInData) {
		this.page = page;
		this.checkInData = checkInData;
	}
	@Override
	public void onClick(View v) {
        PageCheckInResult.trackReportEvent(page, "Button", "Click", "CheckIn_reportSafty", 0);
        // checkInData must not be null here, or the click throws NullPointerException.
        PageCheckInResult.openReportSafety(page, checkInData.eventContent);
	}

}
