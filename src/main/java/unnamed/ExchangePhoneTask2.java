/*
 * Sends a reqExchangePhone request for one user id in the background while a progress dialog is
 * shown, then reports the outcome to the page. onPreExecute shows the dialog, requestExchangePhone
 * builds and sends the request off the UI thread, and onPostExecute or onCancelled then finishes
 * on the UI thread. Each of these steps reads the page field, and both finishing paths clear it,
 * so the page is notified at most once and is not held afterwards.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

public class ExchangePhoneTask2 extends AsyncTask
{
	public ExchangePhoneTask2(PageOtherUser param)
	{
        this.page = param;
	}
	
	protected Object doInBackground(Object aobj[])
    {
		return requestExchangePhone((Integer[])aobj);
	}

	protected void onPostExecute(Object obj)
    {
		ApiResult apiresult = (ApiResult)obj;
		onExchangePhoneResult(apiresult);
	}

	protected void onPreExecute()
    {
		if (page != null)
		{
			// The task itself is handed to the dialog together with the message.
			progressDialog = new MyProgressDialog(page, page.getString(R.string.me_exchange_phone_request_ing), this);
			progressDialog.show();
		}
	}

	protected void onCancelled()
	{
		if(page == null)
		{
			return;
		}
		
		// Only an existing dialog on a page that is not finishing is cancelled; the
		// picture-running flag is cleared in the same case.
		if(progressDialog != null && !page.isFinishing())
		{
		    PageOtherUser.getUserDataManager(page).setPictureRunning(false);
            progressDialog.cancel();
		}
		
		page = null;
		super.onCancelled();
	}

	protected void onExchangePhoneResult(ApiResult result)
	{
	    	
		if (page == null)
		{
			return;
		}
		
		if (progressDialog != null && !page.isFinishing())
		{
			PageOtherUser.onExchangePhoneDone(page, result, error);
			progressDialog.cancel();
		}
		
		page = null;
		return;
	}
	
	protected ApiResult requestExchangePhone(Integer... args)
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
		        // The target user id must be the first execute argument; calling with none throws
		        // and ends in the catch below.
		        int userid = args[0];
                int fromId = PageOtherUser.getFromRef(page);
		        List params = new ArrayList();
		        params.add(new SortableNameValuePair("do", "reqExchangePhone"));
		        params.add(new SortableNameValuePair("userID", String.valueOf(userid)));
	            QKApiUtil.addRefParam(params, fromId);
	            
                String requestUrl = QKApiUtil.buildUrl(params);
                result = ImageRequestManager.getInstance().checkStatus(requestUrl);
            }
            catch (Exception exception)
		    {
		        // A failure is stored and an empty ApiResult returned, so onExchangePhoneDone
		        // receives both.
		        error = exception;
                result = new ApiResult();
            }
		}
		
		return result;
	}

    private PageOtherUser page;
	private Exception error;
	private MyProgressDialog progressDialog;
}
