/*
 * Forwards each click to PageMe.onFavoritesClick with the page given at construction; the clicked
 * view is ignored.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeClickListenerF implements View.OnClickListener {
    final PageMe page;
    public PageMeClickListenerF(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.onFavoritesClick(page);
    }
}
