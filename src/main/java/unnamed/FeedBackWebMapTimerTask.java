/*
 * On each timer run, posts message 1, FeedBackWebMapMessageHandler's map refresh code, to the
 * page's handler, so the work leaves the timer thread.
 */
package unnamed;

import com.quararex.qieke.PagePOIFeedBackWebMap;

import java.util.TimerTask;

public class FeedBackWebMapTimerTask extends TimerTask {

	final PagePOIFeedBackWebMap owner;
	
	public FeedBackWebMapTimerTask(PagePOIFeedBackWebMap context) {
		this.owner = context;
	}	
	
	@Override
	public void run() {
		PagePOIFeedBackWebMap.getHandler(owner).sendEmptyMessage(1);
	}
}
