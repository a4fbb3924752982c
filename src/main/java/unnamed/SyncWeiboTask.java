/*
 * Sends one background request for the guide screen. onPreExecute builds the query with
 * PageGuideActivity.buildShareQuery, and doInBackground passes it to checkStatus. The result is
 * ignored, and a failure only has its message logged.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageGuideActivity;

public class SyncWeiboTask extends AsyncTask<Void, Void, Void> {

	private PageGuideActivity activity;
	private String weiboId;

	public SyncWeiboTask(PageGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		weiboId = PageGuideActivity.buildShareQuery(activity);
	}

	@Override
	protected Void doInBackground(Void... params) {
		Logger.getInstance().debug("PageGuideActivity", "DoSynWeiBoTask doInBackground");
		try {
			ImageRequestManager.getInstance().checkStatus(weiboId);
		} catch (Exception e) {
			Logger.getInstance().error("PageGuideActivity", e.getMessage());
		}
		return null;
	}

}
