/*
 * Moves the gallery to the next special. On the last item, or without a gallery, the click is
 * ignored: for example, index 4 of 5 specials gives 5<5, which is false.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpeDetailNew;

public class SpecialNextClickListener implements View.OnClickListener {
	final PageSpeDetailNew page;

	public SpecialNextClickListener(PageSpeDetailNew psdn) {
		this.page = psdn;
	}

	@Override
	public void onClick(View v) {
		if (PageSpeDetailNew.getSelectedIndex(page)+1<PageSpeDetailNew.getSpecials(page).size() &&
				PageSpeDetailNew.getGallery(page)!=null)
		{
			PageSpeDetailNew.getGallery(page).setSelection(PageSpeDetailNew.getSelectedIndex(page)+1);
		}
	}
}
