/*
 * Forwards each click to PageMe.onEditProfileClick with the page given at construction; the
 * clicked view is ignored.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeClickListenerJ implements View.OnClickListener {
    final PageMe page;
    public PageMeClickListenerJ(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.onEditProfileClick(page);
    }
}
