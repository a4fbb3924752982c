/*
 * Maps a sub-type spinner choice to a venue sub-type id for the filter page.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageSpecialFilter;

public class FilterSubTypeSelectionListener implements AdapterView.OnItemSelectedListener{
	final PageSpecialFilter filter;
	final int index;
	public FilterSubTypeSelectionListener(PageSpecialFilter filter,int index)
	{
		this.filter = filter;
		this.index = index;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// index picks which integer-array resource to read. A position beyond that array, such as
		// 3 in a three-entry array, is ignored.
		int[] subVal = filter.getResources().getIntArray(PageSpecialFilter.getSubCategoryTypeIds()[index]);
		if(position < subVal.length){
			PageSpecialFilter.setVenueSubType(filter,subVal[position]);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		Logger.getInstance().warn(PageSpecialFilter.getTag(), "spinnerSubType: unselected");
	}

}
