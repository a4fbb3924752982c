/*
 * Submits a string of user ids to the server while a progress dialog is shown, then hands the
 * result and any error to PageOtherUser.onFriendRequestDone. onPreExecute, requestUsers and
 * onUsersLoaded run in that order, and onCancelled replaces the last step on cancellation. Both
 * finishing paths clear the page field, so the page is notified at most once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class RequestUsersTask extends AsyncTask {
	public RequestUsersTask(PageOtherUser param)
	{
        this.page = param;
	}
	
	protected void onPreExecute()
    {
		if (page != null)
        {
			progressDialog = new MyProgressDialog(page, page.getString(R.string.me_send_request_ing), this);
			progressDialog.show();
		}
	}

	protected Object doInBackground(Object aobj[])
    {
		return requestUsers((String[])aobj);
	}

	protected void onPostExecute(Object obj)
    {
		ApiResult apiresult = (ApiResult)obj;
		onUsersLoaded(apiresult);
	}

	protected void onUsersLoaded(ApiResult result)
	{
	    	
		if (page == null)
		{
			return;
		}
		
		if (progressDialog != null && !page.isFinishing())
		{
			PageOtherUser.onFriendRequestDone(page, result, error);
			progressDialog.cancel();
		}
		
		page = null;
	}


	protected ApiResult requestUsers(String... args)
	{
	    ApiResult res;
		if (page == null) 
		{
			res = new ApiResult();
		}
		else
		{
		    try
		    {
    		    // The ids arrive as one string in the first execute argument and are sent as the
    		    // userIDs field to a URL that carries the page's ref id.
    		    String theIds = args[0];
                String url = QKApiUtil.addRequestUrl(PageOtherUser.getFromRef(page));
    		    res = ImageRequestManager.getInstance().submitField(url, "userIDs", theIds);
            }
            catch (Exception e)
            {
		        error = e;
                res = new ApiResult();
		    }	
        }
		
		return res;
	}
	
	protected void onCancelled()
	{
		if(page == null)
		{
			return;
		}
		
		if(progressDialog != null && !page.isFinishing())
		{
		    // Only a page that is not finishing and has a dialog gets its relation-running flag
		    // cleared.
		    PageOtherUser.getUserDataManager(page).setRelationRunning(false);
            progressDialog.cancel();
		}
		
		page = null;
		super.onCancelled();
	}

    private PageOtherUser page;
	private Exception error;
	private MyProgressDialog progressDialog;
}
