/*
 * Sends the page's message text to the recipient user on a background thread while a progress
 * dialog is shown. The text is cached under a fixed key before the request. On completion the
 * result and any caught error go to the page; on cancellation the page's cancel handling runs
 * instead, and page is cleared so only the first of these takes effect.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSendMessage;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class SendMessageTask extends AsyncTask<Void, Void, ApiResult> {
	PageSendMessage page;
	/**
	 * Set only on the worker thread when building or sending the request throws, and passed to the
	 * page with the empty result.
	 */
	Exception error;

	public SendMessageTask(PageSendMessage page) {
		this.page = page;
	}
	
	@Override
	protected void onPreExecute() {
        if (this.page != null) {
        	PageSendMessage.resetSendUi(page);
        	PageSendMessage.setProgressDialog(page, new MyProgressDialog(page, page.getString(R.string.sendcomment_sending), this)); 
        	PageSendMessage.getProgressDialog(page).show();
        }
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return sendMessage();
	}
	
	protected ApiResult sendMessage() {
		if(page == null)
			return new ApiResult();
		
		try {
			String textString = PageSendMessage.getMessageInput(page).getText().toString();
	        ImageRequestManager.getInstance().putCache("KEY_MESSAGE_TEMP", textString, false, true);
	        
            int userId = PageSendMessage.getUserId(page);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new SortableNameValuePair("do", "sendMsg"));
            params.add(new SortableNameValuePair("recvID", String.valueOf(userId)));
            // The message text travels as the content parameter of the built URL, next to do and
            // recvID.
            params.add(new SortableNameValuePair("content", textString));
            String api = QKApiUtil.buildUrl(params);
            return ImageRequestManager.getInstance().checkStatus(api);

		} catch (Exception e) {
			Logger.getInstance().error(PageSendMessage.getTag(), e);
			error = e;
			return new ApiResult();
		}
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		handleResult(result);
	}
	
	protected void handleResult(ApiResult result) {
		// page is null after cancellation or an earlier call, so the page then receives no result.
		if(page != null) {
			PageSendMessage.handleSendResult(page, result, error);
			page = null;
		}
	}
	
	@Override
	protected void onCancelled() {
		if(page != null) {
			PageSendMessage.cancelSend(page);
            page = null;
            super.onCancelled();
		}
	}
}
