/*
 * Forwards each click to PageMe.onTipsClick with the page given at construction; the clicked view
 * is ignored.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeClickListenerE  implements View.OnClickListener {
    final PageMe page;
    public PageMeClickListenerE(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.onTipsClick(page);
    }
}
