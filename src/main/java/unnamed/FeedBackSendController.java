/*
 * Gates feedback sending with the sending flag. startSend creates and executes a new
 * FeedBackSendTask only while no send is flagged. cancelSend interrupts a flagged task that has
 * not finished, then clears the flag and the reference.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFeedBack;

public class FeedBackSendController {

	private boolean sending;
	private FeedBackSendTask sendTask;

	public FeedBackSendController() {
		sending = false;
	}

	public boolean isSending() {
		return sending;
	}

	public void setSending(boolean flag) {
		sending = flag;
	}

	public void startSend(PageFeedBack pagefeedback) {
		if (!sending) {
			sending = true;
			sendTask = new FeedBackSendTask(pagefeedback);
			sendTask.execute(new Void[0]);
		}
	}

	public void cancelSend() {
		if (sending
				&& sendTask != null
				&& (sending && sendTask != null && sendTask.getStatus() != android.os.AsyncTask.Status.FINISHED)) {
			sending = false;
			sendTask.cancel(true);
			sendTask = null;
		}
	}
}
