/*
 * On a click, posts message 2, the code FeedBackWebMapMessageHandler uses to start the refresh
 * controller, to the web map page's handler.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePOIFeedBackWebMap;

public class FeedBackWebMapButtonListener implements View.OnClickListener {

	final PagePOIFeedBackWebMap owner;
	
	public FeedBackWebMapButtonListener(PagePOIFeedBackWebMap context) {
		this.owner = context;
	}
	
	@Override
	public void onClick(View view) {
		PagePOIFeedBackWebMap.getHandler(owner).sendEmptyMessage(2);
	}	
	
}
