/*
 * Forwards each click to PageMe.onCheckinsClick with the page given at construction; the clicked
 * view is ignored.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeClickListenerD implements View.OnClickListener {
    final PageMe page;
    public PageMeClickListenerD(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.onCheckinsClick(page);
    }
}
