/*
 * Click handler that opens the leaderboard from the check-in result page held since construction;
 * it records no tracking event.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageCheckInResult;

public class CheckInResultClickListener implements View.OnClickListener {

    final PageCheckInResult page;
    public CheckInResultClickListener(PageCheckInResult page) {
        this.page = page;
    }

	@Override
	public void onClick(View v) {
		PageCheckInResult.openLeaderBoard(page);		
	}

}
