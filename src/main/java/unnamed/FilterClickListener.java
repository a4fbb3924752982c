/*
 * On a click, sends the empty message 306 to the filter page's request handler, and that handler
 * decides what happens next.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialFilter;

public class FilterClickListener implements View.OnClickListener {
	final PageSpecialFilter filter;
	public FilterClickListener(PageSpecialFilter filter)
	{
		this.filter = filter;
	}
	@Override
	public void onClick(View arg0) {
		PageSpecialFilter.getRequestHandler(filter).sendEmptyMessage(306);
	}

}
