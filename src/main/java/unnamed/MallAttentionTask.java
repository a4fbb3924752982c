package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMall;

/**
 * Sends the follow or unfollow request for the mall and hands the status to the page.
 */
public class MallAttentionTask extends AsyncTask<Void, Void, ApiResult> {
	private PageMall page;
	private String url;
	private Exception error;

	public MallAttentionTask(PageMall page) {
		this.page = page;
	}

	@Override
	protected void onPreExecute() {
		if (page != null) {
			url = PageMall.buildAttentionUrl(page);
		}
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		if (page == null) {
			return null;
		}
		try {
			return ImageRequestManager.getInstance().checkStatus(url);
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		if (page != null) {
			PageMall.onAttentionResult(page, result, error);
			page = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (page != null) {
			PageMall.stopAttachmentLoading(page);
			page = null;
			super.onCancelled();
		}
	}
}
