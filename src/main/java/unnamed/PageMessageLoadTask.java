/*
 * Loads one page of a message thread for PageMessageDetail in the background and hands the result,
 * with any caught exception, to the page. The thread id is read on the UI thread before the work
 * starts, while the page index is read in the background.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMessageDetail;

public class PageMessageLoadTask extends AsyncTask<Void, Void, MessageListResult> {

	private PageMessageDetail page;
	private Exception error;
	private String threadId;

	public PageMessageLoadTask(PageMessageDetail page) {
		this.page = page;
	}

	@Override
	protected void onPreExecute() {
		if (page != null) {
			threadId = PageMessageDetail.getThreadId(page);
		}
	}

	@Override
	protected MessageListResult doInBackground(Void... params) {
		return loadMessages();
	}

	@Override
	protected void onPostExecute(MessageListResult result) {
		deliverMessages(result);
	}

	@Override
	protected void onCancelled() {
		if (page != null) {
			PageMessageDetail.onLoadCancelled(page);
			page = null;
			super.onCancelled();
		}
	}

	/**
	 * A null page or a thrown exception gives an empty MessageListResult instead of null. Both
	 * message-type branches make the same getMsgThread call.
	 */
	protected MessageListResult loadMessages() {
		MessageListResult result = null;
		if (page == null) {
			result = new MessageListResult();
		} else {
			try {
				if (PageMessageDetail.getMessageType(page) == 0) {
					result = ImageRequestManager.getInstance().getMsgThread(
							threadId,
							false,
							PageMessageDetail.getPageIndex(page));
				} else {
					result = ImageRequestManager.getInstance().getMsgThread(
							threadId,
							false,
							PageMessageDetail.getPageIndex(page));
				}
			} catch (Exception e) {
				error = e;
				result = new MessageListResult();
			}
		}

		return result;
	}

	protected void deliverMessages(MessageListResult result) {
		if (page != null) {
			PageMessageDetail.onMessagesLoaded(page, result, error);
			page = null;
		}
	}
}
