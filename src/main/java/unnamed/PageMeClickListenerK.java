/*
 * Forwards each click to PageMe.onHistoryClick with the page given at construction; the clicked
 * view is ignored.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeClickListenerK implements View.OnClickListener {
    final PageMe page;
    public PageMeClickListenerK(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.onHistoryClick(page);
    }
}
