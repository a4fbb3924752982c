/*
 * OK button handler on the check-in result page: it records a CheckIn_ok click event, then closes
 * the page with finish().
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageCheckInResult;

public class CheckInOkClickListener implements View.OnClickListener {
    
    final PageCheckInResult page;
    public CheckInOkClickListener(PageCheckInResult page) {
        this.page = page;
    }

	@Override
	public void onClick(View v) {
        PageCheckInResult.trackEvent(page, "Button", "Click", "CheckIn_ok", 0);
        page.finish();		
	}

}
