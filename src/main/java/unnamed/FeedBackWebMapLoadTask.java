/*
 * Web map counterpart of the feedback load. The page's feedback URL is read on the UI thread
 * before the run, and checkStatus is called in the background. The page then receives the result
 * with any caught exception, or a cancel notice.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePOIFeedBackWebMap;

public class FeedBackWebMapLoadTask extends AsyncTask<Void, Void, ApiResult> {

	private PagePOIFeedBackWebMap feedBackMap;
	private String url;
	private Exception error;

	public FeedBackWebMapLoadTask(PagePOIFeedBackWebMap feedBackMap) {
		this.feedBackMap = feedBackMap;
	}
	@Override
	protected void onPreExecute() {
		if (feedBackMap == null) {
			return;
		}
		
		url = PagePOIFeedBackWebMap.getFeedBackUrl(feedBackMap);
	}

	protected ApiResult loadFeedBack() {
		if (feedBackMap == null) {
			return new ApiResult();
		}
		
		try {
			ApiResult result = ImageRequestManager.getInstance().checkStatus(url);
			return result;
		} catch (Exception e) {
			// Any failure gives an empty result, and the exception is handed to the page on
			// delivery.
			error = e;   
			return new ApiResult();
		}
	}

	protected void deliverResult(ApiResult result) {
		if (feedBackMap == null) {
			return;
		}
		
		PagePOIFeedBackWebMap.onFeedBackLoaded(feedBackMap, result, error);
		
		feedBackMap = null;
	}

	@Override
	protected void onCancelled() {
		if (feedBackMap == null) {
			return;
		}
		
		PagePOIFeedBackWebMap.onFeedBackCancelled(feedBackMap);
		
		// Dropping the page makes any later callback return at once.
		feedBackMap = null;
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return loadFeedBack();
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		deliverResult(result);
	}
	
}
