/*
 * Sends the feedback text and an optional photo. onPreExecute runs on the UI thread: it refreshes
 * the page's send state, shows a progress dialog built with this task and captures the text
 * through saveDraft. doInBackground compresses the page's photo, stores the bytes on the page and
 * uploads both. The UI-thread callbacks then close the dialog and report back, clearing the page
 * reference so they act only once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFeedBack;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class FeedBackSendTask extends AsyncTask {

	private PageFeedBack page;

	private String content;

	private Exception error;

	public FeedBackSendTask(PageFeedBack page) {
		this.page = page;
	}

	protected Object doInBackground(Object[] paramArrayOfParams) {
		return sendFeedBack();
	}

	protected void onPostExecute(Object object) {
		deliverFeedBackResult((ApiResult) object);
	}

	protected void onPreExecute() {
		if (page != null) {
			PageFeedBack.refreshSendState(page);
			PageFeedBack.setProgressDialog(page, new MyProgressDialog(page,
					page.getString(R.string.sendcomment_sending), this));
			PageFeedBack.getProgressDialog(page).show();
			content = PageFeedBack.saveDraft(page);
		}
	}

	protected ApiResult sendFeedBack() {
		try {
			PageFeedBack.setImageData(page,
					BitmapUtil.compressForUpload(PageFeedBack.getPhoto(page)));
			return ImageRequestManager.getInstance().uploadData(content,
					PageFeedBack.getImageData(page));
		} catch (Exception e) {
			error = e;
			return new ApiResult();
		}
	}

	protected void deliverFeedBackResult(ApiResult result) {
		if (page != null) {
			PageFeedBack.dismissProgress(page);
			PageFeedBack.handleFeedbackResponse(page, result, error);
			page = null;
		}
	}

	protected void onCancelled() {
		if (page != null) {
			PageFeedBack.dismissProgress(page);
			PageFeedBack.finishFeedback(page);
			page = null;
			super.onCancelled();
		}
	}
}
