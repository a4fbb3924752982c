package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialEntry;

public class SpecialEntryReloadListener implements View.OnClickListener {
	final PageSpecialEntry entry;
	
	public SpecialEntryReloadListener(PageSpecialEntry entry) {
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		// prepareReload must run before loadList is called with true.
		PageSpecialEntry.prepareReload(entry);
		PageSpecialEntry.loadList(entry, true);
	}
}
