/*
 * Forwards each click to PageMe.onTodoClick with the page given at construction; the clicked view
 * is ignored.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeClickListenerL implements View.OnClickListener {
    final PageMe page;
    public PageMeClickListenerL(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.onTodoClick(page);
    }
}
