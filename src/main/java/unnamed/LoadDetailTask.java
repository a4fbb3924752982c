/*
 * Loads one special's detail in the background. onPreExecute gets a request key from
 * PageGroupbuyDetail.fetchSpecial, and doInBackground passes it to
 * ImageRequestManager.getSpecialDetail. The result or a cancellation goes back to the screen, and
 * detail is then cleared so only one of them arrives.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageGroupbuyDetail;

public class LoadDetailTask extends AsyncTask<Void, Void, DetailResult> {
	
	private PageGroupbuyDetail detail;
	private int specialId, poiId;
	private String key;
	private Exception exception;

	public LoadDetailTask(PageGroupbuyDetail detail, int specialId, int poiId) {
		this.detail = detail;
		this.specialId = specialId;
		this.poiId = poiId;
	}

	@Override
	protected void onPreExecute() {
		if (detail != null) {
			key = PageGroupbuyDetail.fetchSpecial(detail, specialId, poiId);
		}
	}
	
	@Override
	protected DetailResult doInBackground(Void... params) {
		DetailResult result = null;
		// This has no null check on detail, so a null detail leaves key null and that null key
		// still goes to getSpecialDetail. Any thrown exception becomes an empty DetailResult.
		try {
			result = ImageRequestManager.getInstance().getSpecialDetail(key, false, true);
		} catch (Exception e) {
			exception = e;
			result = new DetailResult();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(DetailResult result) {
		handleDetail(result);
	}
	
	@Override
    protected void onCancelled() {
        if (detail != null) {
			PageGroupbuyDetail.stopDetailLoading(detail);
			detail = null;
			super.onCancelled();
		}
    }
	
	// handle detail
	protected void handleDetail(DetailResult result) {
		if (detail != null) {
			PageGroupbuyDetail.onSpecialDetailResult(detail, result, exception);
			detail = null;
		}
	}

}
