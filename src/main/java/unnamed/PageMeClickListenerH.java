/*
 * Forwards each click to PageMe.onSettingsClick with the page given at construction; the clicked
 * view is ignored.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeClickListenerH implements View.OnClickListener {
    final PageMe page;
    public PageMeClickListenerH(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.onSettingsClick(page);
    }
}
