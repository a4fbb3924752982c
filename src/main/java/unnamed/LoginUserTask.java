/*
 * Builds the login-user URL on the worker thread and asks the request manager for the user; any
 * exception is stored and an empty result returned instead. Back on the main thread, handleResult
 * saves auto-login data for an OK response, then applies the user for code 100, lets a special
 * code be handled by the response, or turns another code into an error. The stored error is logged
 * and page cleared at the end, except when a special code was handled.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.quararex.qieke.PageMainTabGroup;
import com.quararex.qieke.PageSettings;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;

/**
 * Reloads the logged-in user, saves it, clears the startup-pending flag and refreshes the page's
 * bind text, or for the main tab group runs the startup work it left until the user was loaded.
 */
public class LoginUserTask extends AsyncTask<Void, Void, ActivateResult> {
	/**
	 * Either a PageSettings or a PageMainTabGroup; handleResult casts anything that is not a
	 * PageSettings to PageMainTabGroup.
	 */
	private Activity page;
	/**
	 * Set on the worker thread when fetching throws, or on the main thread from a non-special
	 * error code; logged once and then cleared.
	 */
	private Exception error;
	
	public LoginUserTask(Activity page){
		this.page = page;
	}
	
	@Override
	protected void onPreExecute() {
		Logger.getInstance().info(PageSettings.getTag(), "LoginUserTask onPreExecute");
	}

	@Override
	protected ActivateResult doInBackground(Void... params) {
		return loginUser();
	}
	
	protected ActivateResult loginUser() {
		Logger.getInstance().info(PageSettings.getTag(), "LoginUserTask doInBackground");
		// An empty result here is ignored later, because handleResult also returns at once while
		// page is null.
		if(page == null)
			return new ActivateResult();
		
		try {
    		String api = QKApiUtil.getLoginUserUrl();
    		return ImageRequestManager.getInstance().getUser(api, false, false);
		}
		catch (Exception e) {
			error = e;
			return new ActivateResult();
		}
	}

	@Override
	protected void onPostExecute(ActivateResult result) {
		handleResult(result);
	}
	
	protected void handleResult(ActivateResult result) {
		Logger.getInstance().info(PageSettings.getTag(), "LoginUserTask onPostExecute");
		if(page == null)
			return;
		
		// An OK response saves auto-login data whatever its code.
		if (result != null && result.response != null && result.response.isOk())
		{
           	result.response.saveAutoLogin(page);
			
           	if (result.response.isCode100())
           	{
           		User user = result.user;
                // Only code 100 with a user present saves the user and clears the startup-pending
                // flag.
                if (user != null)
                {
                	User.saveUser(user, page);
                    Logger.getInstance().info(PageSettings.getTag(), "LoginUserTask succeed. user info:" + user.toString());
                    QKApplication.clearStartupPending();
                    if (page instanceof PageSettings) {
                        PageSettings.refreshBindText((PageSettings) page);
                    } else {
                        // Any page that is not PageSettings must be a PageMainTabGroup, or this
                        // cast throws.
                        PageMainTabGroup.checkVersionUpdate((PageMainTabGroup) page);
                        PageMainTabGroup.refreshTabs((PageMainTabGroup) page);
                        PageMainTabGroup.startPushServiceForGroup((PageMainTabGroup) page);
                        ((PageMainTabGroup) page).refreshNewCounts();
                    }

                }
           	}
            else if (result.response.hasResponseCode())
            {
            	if (result.response.isSpecialCode())
            	{
                    // When the response reports it handled the special code, return at once: no
                    // error is logged and page is not cleared.
                    if (result.response.handleResponse(page, result.response))
                    {
                    	return;
                    }
            	}
            	else
            	{
                    error = new QKException(result.response.getMessage());
            	}
            }
		}
        if (error != null)
        {
    		Logger.getInstance().error(PageSettings.getTag(), error);
            error = null;
        }
		page = null;
	}
	
	@Override
	protected void onCancelled() {
		Logger.getInstance().info(PageSettings.getTag(), "LoginUserTask onCancelled");
		// super.onCancelled runs only on the first call, while page is still set.
		if(page != null) {
			page = null;
            super.onCancelled();
		}
	}
}
