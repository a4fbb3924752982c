/*
 * Click handler that makes the page's input area visible through setInputVisibleStatic(page,
 * true), the mirror of the hide listener.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpeDetailNew;

public class SpecialDetailShowClickListener implements View.OnClickListener {
	final PageSpeDetailNew page;

	public SpecialDetailShowClickListener(PageSpeDetailNew psdn) {
		this.page = psdn;
	}

	@Override
	public void onClick(View v) {
		PageSpeDetailNew.setInputVisibleStatic(page, true);
	}
}
