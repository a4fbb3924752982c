/*
 * Refresh click listener that sends message 0 to the page's handler, the code
 * PoiListInMallMessageHandler treats as a reload from page 0.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePOIListInMall;

public class PoiListInMallRefreshListener implements View.OnClickListener {

	final PagePOIListInMall owner;
	
	public PoiListInMallRefreshListener(PagePOIListInMall context) {
		this.owner = context;
	}

	@Override
	public void onClick(View view)
	{
		owner.handler.sendEmptyMessage(0);
	}	
	
}
