/*
 * Uploads the feedback page's report in the background and reports the outcome back to the page.
 * Before the upload, on the UI thread, it shows a progress dialog that is given this task and
 * builds the request content. A failure becomes an empty result plus the caught exception. The
 * owner is dropped after delivery or cancellation, so only one callback reaches the page.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialFeedback;
import com.quararex.uvanmobile.R;

public class FeedbackUploadTask extends AsyncTask<Void,Void,ApiResult> {
	private PageSpecialFeedback owner;
	private Exception error;
	private String content;
	public FeedbackUploadTask(PageSpecialFeedback owner){
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
		if (owner != null) {
			PageSpecialFeedback.showProgressDialog(owner,owner.getString(R.string.flag_uploading),this);
			// The content is built here, so the background thread only reads the prepared string.
			this.content = PageSpecialFeedback.buildReportParams(owner);
		}
	}
	
	@Override
	protected ApiResult doInBackground(Void... params) {
		return uploadFeedback();
	}
	
	protected ApiResult uploadFeedback(){
		ApiResult result;
		if (this.owner == null){
			result = new ApiResult();
		}
		else{
			try{
				result = ImageRequestManager.getInstance().checkStatus(this.content);
			}
			catch(Exception ex){
				this.error = ex;
				result = new ApiResult();			
			}	
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(ApiResult result){
		this.deliverResult(result);
	}

	protected void deliverResult(ApiResult result) {
		if (owner != null) {
			PageSpecialFeedback.handleUploadResult(owner, result, error);
			owner = null;
		}
	}

	@Override
	protected void onCancelled() {
		if(this.owner !=null){
			PageSpecialFeedback.dismissAndStopUpload(this.owner);
			this.owner = null;
			super.onCancelled();
		}
	}

}
