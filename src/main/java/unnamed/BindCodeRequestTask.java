/*
 * Asks the server to send a verification code for binding the given phone number. doInBackground
 * sends a getBindCode query through ImageRequestManager, and onPostExecute passes the ApiResult to
 * handleBindCodeResult on the UI thread, which updates the PageBindPhone page. A request failure
 * is stored in the error field and replaced by an empty ApiResult, so the handler still runs and
 * reports it. The page's fetching flag is cleared when the task completes and when it is
 * cancelled.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.qieke.PageBindPhone;
import com.quararex.qieke.error.QKException;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步任务，向服务器请求绑定手机号码验证码。
 * 
 * @see PageBindPhone
 */
public class BindCodeRequestTask extends AsyncTask<Object, Object, ApiResult>
{
	private PageBindPhone activity;
	private String mobile;
	/**
	 * Set by a failed request or by a non-special response code, and cleared once it has been
	 * shown.
	 */
	private Exception error;

	public BindCodeRequestTask(PageBindPhone A, String mobile)
	{
		this.activity = A;
		this.mobile = mobile;
	}

	/**
	 * 向服务器请求绑定此手机验证码。
	 * 
	 * @return 返回结果指示手机号是否被接受。
	 */
	protected ApiResult requestBindCode()
	{
		ApiResult res = null;
		try
		{
			List list = new ArrayList();
			list.add(new SortableNameValuePair("do", "getBindCode"));
			list.add(new SortableNameValuePair("mobile", mobile));
			String query = QKApiUtil.buildUrl(list);
			res = ImageRequestManager.getInstance().requestStatus(query);
			
		}
		catch (Exception e)
		{
			error = e;
			// A non-null result means onPostExecute still reaches the handler's final error check
			// with the stored exception.
			res = new ApiResult();
		}
		return res;
	}

	/**
	 * 异步任务结果。
	 * <p>
	 * 成功后：使能验证码输入，重置倒计时并更新验证码按钮，提示输入验证码。
	 * </p>
	 * <p>
	 * 失败后：特殊响应码交由服务器响应处理；否则显示错误。
	 * </p>
	 */
	protected void handleBindCodeResult(ApiResult res)
	{
		// Cleared first, so the flag is reset on every outcome, including the early return after
		// handleResponse.
		PageBindPhone.setFetchingCode(activity, false);

		if (res != null
				&& res.response != null && res.response.isOk())
		{
			// A code-100 response without success does nothing more here; only an error stored
			// earlier is shown.
			if (res.response.isCode100())
			{
				if (res.success)
				{
					Logger.getInstance().debug(PageBindPhone.getLogTag(), "jump to activate reported");

					PageBindPhone.setCodeInputEnabled(activity, true);

					// The countdown is reset to -1 before the button is redrawn, so the button is
					// not drawn from the old countdown.
					PageBindPhone.setCountdown(activity, -1);
					PageBindPhone.refreshCodeButton(activity);

					Toast.makeText(activity, R.string.bindphone_input_validatecode, Toast.LENGTH_SHORT).show();
				}
			}
			else if (res.response.hasResponseCode())
			{
				// If handleResponse returns true, handling ends without showing any stored error;
				// if it returns false, control falls through to the error check.
				if (res.response.isSpecialCode())
				{	if (res.response.handleResponse(activity,
							res.response)) return;
				}
				else
					error = new QKException(res.response.getMessage());
			}
		}

		if (error != null)
		{
			ErrorHandler.showError(activity, error);
			// Cleared so that a later call on this task does not show the same error again.
			error = null;
		}
	}

	@Override
	protected ApiResult doInBackground(Object... params)
	{
		return requestBindCode();
	}

	@Override
	protected void onPostExecute(ApiResult result)
	{
		handleBindCodeResult(result);
	}

	@Override
	protected void onCancelled()
	{
		// AsyncTask skips onPostExecute after cancellation, so the fetching flag has to be cleared
		// here.
		Logger.getInstance().debug(PageBindPhone.getLogTag(), "jump to activate report cancelled");
		super.onCancelled();
		PageBindPhone.setFetchingCode(activity, false);
	}
}
