/*
 * On a click, asks the entry page for a location and then marks the page as locating, in that
 * order.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialEntry;

public class EntryClickListener implements View.OnClickListener{
	final PageSpecialEntry entry;
	
	public EntryClickListener(PageSpecialEntry entry){
		this.entry = entry;
	}

	@Override
	public void onClick(View arg0) {
		PageSpecialEntry.requestLocation(entry);
		PageSpecialEntry.setLocating(entry, true);
	}

}
