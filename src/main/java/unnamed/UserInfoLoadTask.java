/*
 * Fetches the PageMe user's info in the background, using a user id read from the page on the UI
 * thread before the work starts. It reports the result or the cancellation to the page. setPage
 * lets the task report to a different page object, and after the first report the page is cleared
 * so later callbacks do nothing.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMe;

public class UserInfoLoadTask extends AsyncTask<Void, Void, ActivateResult> {

    private PageMe page;
    private Exception error;
    private String userId;

    public UserInfoLoadTask(PageMe page) {
	this.page = page;
    }
    
    public void setPage(PageMe page){
	this.page = page;
    }

    @Override
    protected void onPreExecute() {
	if (page != null) {
	    userId = PageMe.getUserId(page);
	}
    }

    @Override
    protected ActivateResult doInBackground(Void... params) {
	return loadUser();
    }

    @Override
    protected void onPostExecute(ActivateResult result) {
	deliverUser(result);
    }

    @Override
    protected void onCancelled() {
	if (page != null) {
	    PageMe.onUserInfoCancelled(page);
	    page = null;
	    super.onCancelled();
	}
    }

    protected ActivateResult loadUser() {
	ActivateResult result = null;
	
	// A null page or an exception gives an empty ActivateResult instead of null, with the
	// exception kept in error.
	if (page == null) {
	    result = new ActivateResult();
	} else {
		try {
			result = ImageRequestManager.getInstance().getUser(userId, false, true);
		} catch (Exception e) {
			error = e;
			result = new ActivateResult();
		}
	}

	return result;
    }

    protected void deliverUser(ActivateResult result) {
	if (page != null) {
	    PageMe.onUserInfoLoaded(page, result, error);
	    page = null;
	}
    }
}
