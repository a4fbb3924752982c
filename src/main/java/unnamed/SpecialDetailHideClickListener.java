/*
 * Click handler that hides the page's input area by calling setInputVisibleStatic with false; the
 * show listener passes true.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpeDetailNew;

public class SpecialDetailHideClickListener implements View.OnClickListener {
	final PageSpeDetailNew page;

	public SpecialDetailHideClickListener(PageSpeDetailNew psdn) {
		this.page = psdn;
	}

	@Override
	public void onClick(View v) {
		PageSpeDetailNew.setInputVisibleStatic(page, false);
	}
}
