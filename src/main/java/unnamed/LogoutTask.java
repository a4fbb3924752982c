/*
 * Sends a logout request on a background thread and, on the main thread, shows a success toast or
 * routes a server error code, then clears the page's reference to this task. The request body is
 * built in onPreExecute, which runs before doInBackground reads it. Exceptions become an empty
 * result with the error stored for logging.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.qieke.PageSettings;
import com.quararex.qieke.error.QKException;
import com.quararex.uvanmobile.R;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class LogoutTask extends AsyncTask<Void, Void, ApiResult> {
	private PageSettings page;
	/**
	 * Written on the main thread in onPreExecute, before the worker thread reads it in logout.
	 */
	private String requestBody;
	private Exception error;

	public LogoutTask(PageSettings page) {
		this.page = page;
	}

	@Override
	protected void onPreExecute() {
		Logger.getInstance().info(PageSettings.getTag(), "LoginOutTask onPreExecute");
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new SortableNameValuePair("do", "logout"));
		requestBody = QKApiUtil.buildUrl(values);
	}

	@Override
	protected ApiResult doInBackground(Void... args) {
		return logout();
	}
	
	protected ApiResult logout() {
		Logger.getInstance().info(PageSettings.getTag(), "LoginOutTask doInBackground");
		// With no page, an empty result is returned and handleResult returns at once.
		if(page == null)
			return new ApiResult();
		
		try {
			return ImageRequestManager.getInstance().checkStatus(requestBody);
		}
		catch (Exception e) {
			error = e;
			return new ApiResult();
		}
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		handleResult(result);
	}
	
	protected void handleResult(ApiResult result) {
		Logger.getInstance().warn(PageSettings.getTag(), "LoginOutTask onPostExecute");
		if(page == null)
			return;
		
		// An OK response with success set shows the toast; otherwise a special code may be handled
		// by the response, and any other code becomes an error to log.
		if (result.response != null && result.response.isOk())
		{
            if (result.success)
            {
				Toast.makeText(page, R.string.login_out_success, Toast.LENGTH_SHORT).show();
            }
            else if (result.response.hasResponseCode())
            {
            	if (result.response.isSpecialCode())
            	{
                    // When handled, return early: the error is not logged, and neither the page's
                    // task reference nor page is cleared.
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
		// Releases the page's reference to this finished task before dropping the page.
		PageSettings.setLogoutTask(page, null);
		page = null;
	}
	
	@Override
	protected void onCancelled() {
		Logger.getInstance().info(PageSettings.getTag(), "LoginOutTask cancelled");
		// super.onCancelled runs only on the first call, while page is still set.
		if(page != null) {
			page = null;
            super.onCancelled();
		}
	}
}
