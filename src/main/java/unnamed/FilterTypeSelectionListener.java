/*
 * Maps a type spinner choice to a venue type id for the filter page, and only logs when nothing is
 * selected.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageSpecialFilter;

public class FilterTypeSelectionListener implements AdapterView.OnItemSelectedListener {
	final PageSpecialFilter filter;
	public FilterTypeSelectionListener(PageSpecialFilter filter)
	{
		this.filter = filter;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the id array directly, so the spinner entries must line up with
		// that array.
		PageSpecialFilter.setVenueType(filter,PageSpecialFilter.getCategoryTypeIds(filter)[position]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		Logger.getInstance().warn(PageSpecialFilter.getTag(), "spinnerType: unselected");
	}
}
