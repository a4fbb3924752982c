/*
 * Sends empty message 2 to the entry page's handler on click, the same code the sort-change
 * broadcast sends after a delay.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialEntry;

public class SpecialEntryRefreshListener implements View.OnClickListener {
	final PageSpecialEntry entry;
	
	public SpecialEntryRefreshListener(PageSpecialEntry entry) {
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		PageSpecialEntry.getHandler(entry).sendEmptyMessage(2);
	}
}
