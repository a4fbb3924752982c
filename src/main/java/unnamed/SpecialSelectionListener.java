/*
 * Keeps the page in step with the gallery selection. It records the new index, updates the title
 * for it and stores the selected special's id. It then either shows the detail already loaded or
 * asks for a fetch.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageSpeDetailNew;

public class SpecialSelectionListener implements AdapterView.OnItemSelectedListener {
	final PageSpeDetailNew page;

	public SpecialSelectionListener(PageSpeDetailNew psdn) {
		this.page = psdn;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		PageSpeDetailNew.setSelectedIndex(page, position);
		PageSpeDetailNew.updateTitleIndex(page, PageSpeDetailNew.getSelectedIndex(page));
		// A position past the list still updates the index and title but nothing else.
		if (PageSpeDetailNew.getSelectedIndex(page)<PageSpeDetailNew.getSpecials(page).size()) {
				PageSpeDetailNew.setSelectedSpecialId(page, PageSpeDetailNew.getSpecials(page).get(PageSpeDetailNew.getSelectedIndex(page)).specialId);
				if (PageSpeDetailNew.getSpecials(page).get(PageSpeDetailNew.getSelectedIndex(page)).haveDetail) {
					PageSpeDetailNew.handleSpecialDisplay(page, PageSpeDetailNew.getSpecials(page).get(PageSpeDetailNew.getSelectedIndex(page)));
				} else {
					// Message 18 makes the handler cancel any running fetch and start one for the
					// selected index.
					PageSpeDetailNew.getMessageHandler(page).sendEmptyMessage(18);
				}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
