/*
 * Forwards each click to PageMe.onMessagesClick with the page given at construction; the clicked
 * view is ignored.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeClickListenerG implements View.OnClickListener {
    final PageMe page;
    public PageMeClickListenerG(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.onMessagesClick(page);
    }
}
