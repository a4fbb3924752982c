/*
 * Forwards each click to PageMe.onStampsClick with the page given at construction; the clicked
 * view is ignored.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeClickListenerA implements View.OnClickListener {
    final PageMe page;
    public PageMeClickListenerA(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.onStampsClick(page);
    }
}
