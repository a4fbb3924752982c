/*
 * Forwards each click to PageMe.onFriendsClick with the page given at construction; the clicked
 * view is ignored.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeClickListenerC implements View.OnClickListener {
    final PageMe page;
    public PageMeClickListenerC(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.onFriendsClick(page);
    }
}
