/*
 * Moves the gallery back one special; at index 0, where 0-1 is negative, or with no gallery, the
 * click is ignored.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpeDetailNew;

public class SpecialPrevClickListener implements View.OnClickListener {
	final PageSpeDetailNew page;

	public SpecialPrevClickListener(PageSpeDetailNew psdn) {
		this.page = psdn;
	}

	@Override
	public void onClick(View v) {
		if (PageSpeDetailNew.getSelectedIndex(page)-1>=0 &&
				PageSpeDetailNew.getGallery(page)!=null)
		{
			PageSpeDetailNew.getGallery(page).setSelection(PageSpeDetailNew.getSelectedIndex(page)-1);
		}
	}
}
