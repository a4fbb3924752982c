/*
 * Holds only a final reference to its web map page.
 */
package unnamed;

import com.quararex.qieke.PagePOIFeedBackWebMap;

public class FeedBackWebMapRef {
		
	public FeedBackWebMapRef(PagePOIFeedBackWebMap context) {
		this.owner = context;
	}	
	
	final PagePOIFeedBackWebMap owner;
}
