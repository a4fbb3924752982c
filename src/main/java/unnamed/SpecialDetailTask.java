/*
 * Fetches a special's detail in the background and passes the result and any exception to the
 * detail page. onPreExecute builds the key from kind and typeId, and fetchDetail calls
 * getSpecialDetail on the worker thread. deliverDetail or onCancelled then notify the page once
 * and drop it.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialDetail;

public class SpecialDetailTask extends AsyncTask<Void, Integer, DetailResult> {
	private PageSpecialDetail detail;

	private Exception error;

	private int kind;

	private int typeId;

	private String key;

	public SpecialDetailTask(PageSpecialDetail detail, int kind, int typeId) {
		this.detail = detail;
		this.kind = kind;
		this.typeId = typeId;
	}

	@Override
	protected void onPreExecute() {
		if (detail != null) {
			key = PageSpecialDetail.buildDetailUrl(detail, kind, typeId);
		}
	}

	protected DetailResult fetchDetail() {
		// Unlike the ApiResult tasks, this does not check detail first. A failure still yields an
		// empty DetailResult with error set.
		DetailResult result = null;
		try {
			result = ImageRequestManager.getInstance().getSpecialDetail(key,
					false, true);
		} catch (Exception e) {
			error = e;
			result = new DetailResult();
		}
		return result;
	}

	protected void deliverDetail(DetailResult result) {
		if (detail != null) {
			PageSpecialDetail.onDetailLoadComplete(detail, result, error);
			detail = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (detail != null) {
			PageSpecialDetail.onDetailTaskCancelled(detail);
			detail = null;
			super.onCancelled();
		}
	}

	@Override
	protected DetailResult doInBackground(Void... params) {
		return fetchDetail();
	}

	@Override
	protected void onPostExecute(DetailResult result) {
		deliverDetail(result);
	}
}
