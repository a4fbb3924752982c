/*
 * Message 1, which FeedBackSubmitClickListener posts after the text passes its check, starts the
 * send through the page's presenter; other codes do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageFeedBack;

public class FeedBackMessageHandler implements Handler.Callback {

	final PageFeedBack back;

	public FeedBackMessageHandler(PageFeedBack page) {
		back = page;
	}

	public boolean handleMessage(Message message) {
		switch (message.what) {
		default:
			break;
		case 1:
			PageFeedBack.getPresenter(back).startSend(back);
			break;
		}
		return false;
	}
}
