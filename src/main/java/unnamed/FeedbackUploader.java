/*
 * Starts at most one feedback upload task at a time, tracked by the uploading flag.
 */
package unnamed;

import com.quararex.qieke.PageSpecialFeedback;

public class FeedbackUploader {

	private FeedbackUploadTask uploadTask;
	private boolean uploading;
	final PageSpecialFeedback feedback;

	public FeedbackUploader(PageSpecialFeedback feedback) {
		this.feedback = feedback;
		this.uploading = false;
	}

	public void setUploading(boolean value) {
		this.uploading = value;
	}

	/**
	 * The task is built for the page passed in, not the stored field. The flag stays set after the
	 * task completes until setUploading(false) or cancelUpload clears it.
	 */
	public void upload(PageSpecialFeedback feedback) {
		if (!this.uploading) {
			this.uploading = true;
			this.uploadTask = new FeedbackUploadTask(feedback);
			this.uploadTask.execute((Void[]) (new Void[] {}));
		}
	}

	public void cancelUpload() {
		if (this.uploading && this.uploadTask != null) {
			this.uploading = false;
			this.uploadTask.cancel(true);
			this.uploadTask = null;
		}
	}

}
