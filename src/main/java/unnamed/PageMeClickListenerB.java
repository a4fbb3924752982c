/*
 * Forwards each click to PageMe.onMayorshipsClick with the page given at construction; the clicked
 * view is ignored.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeClickListenerB implements View.OnClickListener {
    final PageMe page;
    public PageMeClickListenerB(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.onMayorshipsClick(page);
    }
}
