/*
 * Forwards each click to PageMe.onAvatarClick with the page given at construction; the clicked
 * view is ignored.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeClickListenerI implements View.OnClickListener {
    final PageMe page;
    public PageMeClickListenerI(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.onAvatarClick(page);
    }
}
