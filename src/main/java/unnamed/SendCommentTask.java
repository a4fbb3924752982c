/*
 * Posts a comment on the page's feed on a background thread while a progress dialog is shown. The
 * input text is cached under a fixed key before sending, and that entry is removed after a send
 * that returns an id or on cancellation. On code 100 the page shows a success toast and finishes;
 * with a positive id it first returns a Comment built from the current user's data and the input
 * text as the "COMMENT" extra with RESULT_OK. Other codes are handled by the response or shown as
 * errors.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.qieke.PageSendComment;
import com.quararex.qieke.basetype.Comment;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SendCommentTask extends AsyncTask<Void, Void, CommentResult> {
	private PageSendComment page;
	private Exception error;
	/**
	 * Created in onPreExecute only when page is set; handleResult calls cancel on it directly, so
	 * it relies on that having happened.
	 */
	private MyProgressDialog progressDialog;
	
	public SendCommentTask(PageSendComment page) {
		this.page = page;
	}
	
	/**
	 * Points the task at another page instance; a null page makes the remaining callbacks skip
	 * their work.
	 */
	public void setPage(PageSendComment page){
		this.page = page;
	}
	
	@Override
	protected void onPreExecute() {
		Logger.getInstance().info(PageSendComment.TAG, "SendMessageTask onPreExecute");
		if(this.page != null) {
            this.progressDialog = new MyProgressDialog(this.page, this.page.getString(R.string.sendcomment_sending), this); 
            this.progressDialog.show();
        }
	}

	@Override
	protected CommentResult doInBackground(Void... params) {
		return sendComment();
	}
	
	protected CommentResult sendComment() {
		Logger.getInstance().info(PageSendComment.TAG, "SendMessageTask doInBackground");
		if(page == null)
			return new CommentResult();
		
		try {

    		// The text is cached before the request, so it is still held if sending fails or
    		// returns no id.
    		ImageRequestManager.getInstance().putCache("KEY_SENDMESSAGE_TEMP", PageSendComment.getInputEdit(page).getText().toString(), false, true);

        	int requestId = PageSendComment.getDynamic(page).feedId;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new SortableNameValuePair("do", "comment"));
            params.add(new SortableNameValuePair("feedID", String.valueOf(requestId)));
    		String api = QKApiUtil.buildUrl(params);
            // The comment text is passed separately under the name "content", not in the URL built
            // from do and feedID.
            return ImageRequestManager.getInstance().getCommentId(api, "content", PageSendComment.getInputEdit(page).getText().toString());

		}
		catch (Exception e) {
			error = e;
			return new CommentResult();
		}
	}

	@Override
	protected void onPostExecute(CommentResult result) {
		handleResult(result);
	}
	
	protected void handleResult(CommentResult result) {
		Logger.getInstance().info(PageSendComment.TAG, "SendMessageTask onPostExecute");
		if(this.page == null)
			return;
		
		if (result.response != null && result.response.isOk())
		{
			result.response.saveAutoLogin(page);
			
            if (result.response.isCode100())
            {
            	// A positive id means the server assigned one, so the comment is handed back;
            	// otherwise success is still shown and the page finishes with no result.
            	if (result.id > 0)
            	{
					Toast.makeText(page,R.string.page_comment_success, Toast.LENGTH_LONG).show();
					progressDialog.cancel();
            		
            		Comment comment = new Comment();
            		comment.id = result.id;
            		comment.content = PageSendComment.getInputEdit(page).getText().toString();
            		comment.icon = User.getCurrentIcon35();
            		comment.nickName = User.getCurrentNickname();
            		comment.userId = User.getCurrentUserId();
            		// Milliseconds divided by 1000 give whole seconds, e.g. 1,234,567,890,123 ms
            		// becomes 1,234,567,890; the int cast holds values up to 2,147,483,647.
            		comment.time = (int)(new Date(System.currentTimeMillis()).getTime()/1000);
            		
            		Intent intent = new Intent();
            		intent.putExtra("COMMENT", comment);
            		// The result is set before finish so the calling activity receives the
            		// comment.
            		page.setResult(Activity.RESULT_OK, intent);
                	
                	ImageRequestManager.getInstance().removeCacheEntry("KEY_SENDMESSAGE_TEMP");
                	page.finish();
            		
            	}
            	else
	                {
					Toast.makeText(page, R.string.page_comment_success, Toast.LENGTH_LONG).show();
					progressDialog.cancel();

					page.finish();
	                }
            }
            else if (result.response.hasResponseCode())
            {
            	if (result.response.isSpecialCode())
            	{
                    // If the special code is handled, close the dialog and return early, leaving
                    // the page attached.
                    if (result.response.handleResponse(page, result.response))
                    {
                    	progressDialog.cancel();
                    	return;
                    }
            	}
            	else
            	{
                    error = new QKException(result.response.getMessage());
            	}
            }
		}
        // Both success paths also reach this point, so after finish the dialog is cancelled again
        // and page is cleared.
        if (error != null)
        {
            // Errors are shown to the user on the page, not only logged.
            ErrorHandler.showError(page, error);
            error = null;
        }
		progressDialog.cancel();

		page = null;
	}
	
	@Override
	protected void onCancelled() {
		Logger.getInstance().info(PageSendComment.TAG, "SendMessageTask onCancelled");
		// On cancel the dialog is closed, the cached text is dropped and the page finishes; the
		// guard makes this run at most once.
		if(page != null) {
			if(progressDialog != null){
				progressDialog.cancel();
			}
			ImageRequestManager.getInstance().removeCacheEntry("KEY_SENDMESSAGE_TEMP");
            page.finish();
            page = null;
			super.onCancelled();
		}
	}
}
