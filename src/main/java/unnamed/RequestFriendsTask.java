/*
 * Sends a friend request in the background while a progress dialog is shown. onPreExecute shows
 * the dialog, requestFriends builds a URL from the request type and the page's ref id and sends it
 * off the UI thread, and onFriendsLoaded passes the result and any error to
 * PageOtherUser.onAddFriendDone. The page field is cleared after delivery or cancellation, so the
 * page is notified at most once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class RequestFriendsTask extends AsyncTask
{
	public RequestFriendsTask(PageOtherUser activity, int type1)
	{
		page = activity;
        type = type1;
	}

	protected void onPreExecute()
	{
		if (page != null)
		{
			progressDialog = new MyProgressDialog(page, page.getString(R.string.me_friends_request_ing), this);
			progressDialog.show();
		}
	}

	protected Object doInBackground(Object aobj[])
	{
		return requestFriends();
	}

	protected void onPostExecute(Object obj)
	{
		ApiResult apiresult = (ApiResult)obj;
		onFriendsLoaded(apiresult);
	}

	protected void onFriendsLoaded(ApiResult result)
	{
		if (page == null)
		{
			return;
		}
		
		// The result is delivered only while the dialog exists and the page is not finishing;
		// otherwise it is dropped.
		if (progressDialog != null && !page.isFinishing())
		{
			PageOtherUser.onAddFriendDone(page, result, error);
			progressDialog.cancel();
		}
		
		page = null;
		return;
	}

	protected ApiResult requestFriends()
	{
		ApiResult result = null;
		
		if (page == null)
		{
			result = new ApiResult();
		}
		else
		{
		    try
            {
                int type = this.type;
                int fromId = PageOtherUser.getFromRef(page);
                // Type 1 is passed as the second argument together with the type chosen at
                // construction and the ref id.
                String requestUrl = QKApiUtil.handleRequestUrl(type, 1, fromId);
                result = ImageRequestManager.getInstance().checkStatus(requestUrl);
        	}
            catch (Exception exception)
            {
                error = exception;
                result = new ApiResult();
		    }	
        }
		
		return result;
	}
	
	protected void onCancelled()
	{
		if (page == null)
		{
			return;
		}
		
		// Cancellation clears the friend-running flag only for a page that is not finishing and
		// has a dialog.
		if (progressDialog != null && !page.isFinishing())
		{
		    PageOtherUser.getUserDataManager(page).setFriendRunning(false);
            progressDialog.cancel();
		}
		
		page = null;
		super.onCancelled();
	}

	private Exception error;
	private PageOtherUser page;
	private MyProgressDialog progressDialog;
	private int type;
}
