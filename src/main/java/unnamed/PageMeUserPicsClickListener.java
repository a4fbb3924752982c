/*
 * Records a Button/Click/User_pics event with value 0 through page.trackEvent, then forwards to
 * PageMe.onUserPicsClick.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeUserPicsClickListener implements View.OnClickListener {
    final PageMe page;
    public PageMeUserPicsClickListener(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
	page.trackEvent("Button", "Click", "User_pics", 0);
	PageMe.onUserPicsClick(page);
    }
}
