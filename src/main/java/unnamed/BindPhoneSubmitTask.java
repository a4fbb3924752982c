/*
 * Submits the phone number and verification code to bind them. onPreExecute shows the binding
 * progress, doInBackground sends a bindMobile query with both values, and onPostExecute passes the
 * ApiResult to handleBindResult, which calls onBindSuccess or reports the failure. A request
 * exception is stored in the error field and replaced by an empty ApiResult. The committing flag
 * is cleared on completion and on cancellation.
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
 * 异步任务，向服务器提交绑定手机号码验证码请求。
 * 
 * @see PageBindPhone
 */
public class BindPhoneSubmitTask extends AsyncTask<Object, Object, ApiResult>
{
	private PageBindPhone activity;
	private String mobile;
	private String verifyCode;
	/**
	 * Set by a failed request or a non-special response code, and cleared after it is shown.
	 */
	private Exception error;

	public BindPhoneSubmitTask(PageBindPhone A, String mobile, String verifyCode)
	{
		this.activity = A;
		this.mobile = mobile;
		this.verifyCode = verifyCode;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// Runs on the UI thread before the request starts; every exit from handleBindResult hides
		// this progress again.
		PageBindPhone.showBindingProgress(activity);
	}

	/**
	 * 向服务器提交绑定手机号/验证码。
	 * 
	 * @return 返回结果指示手机号/验证码是否被服务器接受。
	 */
	protected ApiResult requestBind()
	{
		ApiResult res = null;
		try
		{
			List list = new ArrayList();
			list.add(new SortableNameValuePair("do", "bindMobile"));
			list.add(new SortableNameValuePair("mobile", mobile));
			list.add(new SortableNameValuePair("verifycode", verifyCode));
			String query = QKApiUtil.buildUrl(list);
			res = ImageRequestManager.getInstance().requestStatus(query);
			
		}
		catch (Exception e)
		{
			error = e;
			// Lets onPostExecute run as usual, so the stored exception is shown and the progress
			// is hidden.
			res = new ApiResult();
		}
		return res;
	}

	/**
	 * 异步任务结果。
	 * <p>
	 * 成功绑定：提示成功并进入绑定成功处理。
	 * </p>
	 * <p>
	 * 失败绑定：特殊响应码交由服务器响应处理；否则显示错误，并隐藏进度。
	 * </p>
	 */
	protected void handleBindResult(ApiResult res)
	{
		// Cleared first so the commit state is reset on every outcome, including the early
		// returns.
		PageBindPhone.setCommitting(activity, false);

		if (res != null	&& res.response != null && res.response.isOk())
		{
			if (res.response.isCode100())
			{
				// Only a code-100 success returns here without hiding the progress, leaving the
				// page to onBindSuccess. A code-100 response without success falls through to the
				// end, where only a stored error is shown.
				if (res.success)
				{
					Toast.makeText(activity, R.string.bindphone_title_success, Toast.LENGTH_SHORT).show();
					PageBindPhone.onBindSuccess(activity);
					return;
				}
			}
			else if (res.response.hasResponseCode())
			{
				// Special codes go to handleResponse. If it returns true, the method hides the
				// progress and returns.
				if (res.response.isSpecialCode())
				{
					if (res.response.handleResponse(activity,
							res.response))
					{
						PageBindPhone.hideBindingProgress(activity);
						return;
					}
				}
				else
					error = new QKException(res.response.getMessage());
			}
		}

		// Reached when the response is not OK, when there is no response code, when handleResponse
		// returns false, or when a code-100 response did not succeed.
		if (error != null)
		{
			ErrorHandler.showError(activity, error);
			// Cleared so that a later call on this task does not repeat the same error.
			error = null;
		}
		PageBindPhone.hideBindingProgress(activity);
	}

	@Override
	protected ApiResult doInBackground(Object... params)
	{
		return requestBind();
	}

	@Override
	protected void onPostExecute(ApiResult result)
	{
		handleBindResult(result);
	}

	@Override
	protected void onCancelled()
	{
		Logger.getInstance().debug(PageBindPhone.getLogTag(), "jump to activate report cancelled");
		super.onCancelled();
		// onPostExecute does not run after cancellation, so the committing flag is cleared here;
		// the binding progress is not hidden on this path.
		PageBindPhone.setCommitting(activity, false);
	}
}
