/*
 * Loads a user's details in the background for the page. onPreExecute reads the user key from the
 * page on the UI thread, loadDetails fetches the user off that thread, and onDetailsLoaded passes
 * the result and any error to PageOtherUser.onUserLoaded. The page reference is dropped after
 * delivery or cancellation, so the page is notified at most once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageOtherUser;

public class LoadDetailsTask extends AsyncTask {
	public LoadDetailsTask(PageOtherUser param)
	{
        this.page = param;
	}
	
	protected Object doInBackground(Object aobj[])
    {
		return loadDetails();
	}

	protected void onPostExecute(Object obj)
    {
		ActivateResult activateresult = (ActivateResult)obj;
		onDetailsLoaded(activateresult);
	}

	protected void onPreExecute()
    {
		if (page != null)
        {
			// Read here on the UI thread, so the background step needs only this string and not
			// the page's state.
			userId = PageOtherUser.getUserUrl(page);
		}
	}

	protected void onDetailsLoaded(ActivateResult result)
	{
		if (page == null) 
		{
			return;
		}
		
		PageOtherUser.onUserLoaded(page, result, error);
		page = null;
		return;
	}


	protected ActivateResult loadDetails()
	{
	    ActivateResult res;
		if (page == null) 
		{
			res = new ActivateResult();
		} else
		{
		    try
            {
                String userid = userId;
                res  = ImageRequestManager.getInstance().getUser(userid, false, true);
            }
            catch (Exception exception)
            {
                // An error becomes an empty ActivateResult plus the stored exception, both of
                // which reach onUserLoaded.
                error = exception;
                res = new ActivateResult();
            }
		}

		return res;
	}
	
	protected void onCancelled()
	{
		if (page != null)
        {
		    PageOtherUser.resetLoadingState(page);
            page = null;
            super.onCancelled();
		}
	}

	private Exception error;
	private String userId;
    private PageOtherUser page;
}
