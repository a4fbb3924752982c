/*
 * AsyncTask that logs in with the saved account off the UI thread and reports the outcome.
 * checkNetwork checks RateLimiter and connectivity, times LoginClient.login and builds an
 * intermediate EventRecord; onPostExecute forwards to onResult, which closes the progress dialog,
 * resets RateLimiter, calls the callback, then records both events and flushes the tracker.
 * responseMessage and the reports pass from the background step to the UI step through fields.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Date;

/**
 * Logs in with the saved account in the background and reports the result
 * to the callback and the event tracker.
 * 
 */
public class NetworkCheckTask extends AsyncTask {
	private Context context;
	private boolean showProgress;
	private ResultCallback callback;
	private String attributes;
	private EventRecord finalReport = null;
	private EventRecord intermediateReport = null;
	private String responseMessage;

	public NetworkCheckTask(Context ctx, boolean showProgr, ResultCallback callback, String attributes) {
		this.context = ctx;
		this.showProgress = showProgr;
		this.callback = callback;
		this.attributes = attributes;
	}

	/**
	 * Logs in with the saved account.
	 */
	protected Integer checkNetwork() {
		LogWriter.error("E", "backg");
		if (!RateLimiter.shouldRefresh()) {
			// Returned before connectivity or the account is checked; onResult still runs and
			// reports it.
			return -10801019;
		}

		// Kept when offline or no account is saved; only a login attempt replaces it.
		int resultCode = -10801005;

		if (SessionState.isOnline(context)) {
			SavedAccount userInfo = ActivityHelper.getSavedAccount(context);
			if (userInfo != null) {
				ActivityHelper.setLoginFlag(context, false);
				Stopwatch loginRequest = Stopwatch.create().start();
				// DoLogin
				LoginResult result = LoginClient.login(context, userInfo.getName(), userInfo.getPassword());

				loginRequest.stop();
				// responseMessage is set only on code 0, so a failed login leaves it null and the
				// intermediate report's status becomes -1.
				if (result.code == 0) {
					this.responseMessage = result.message;
				}

				this.intermediateReport = new EventRecord(
						context, SessionState.loginMode, 
						"120", 
						loginRequest.getStartTime(), 
						NetworkTypeChecker.isBlank(this.responseMessage) ? -1 : 0, 
						loginRequest.getElapsed(), 1, 
						NetworkTypeChecker.nullToEmpty(this.responseMessage), (byte) 0);
				
				/**
				 * 最后，返回login的结果
				 */
				resultCode = result.code;
			}
		}
		return resultCode;
	}

	/**
	 * Called after backrounding events.
	 * 
	 * @param resultCode
	 *            the result code
	 */
	protected void onResult(Integer resultCode) {
		// Calls AsyncTask's own onPostExecute, not this class's override, so there is no loop back
		// into onResult.
		super.onPostExecute(resultCode);
		if (showProgress) {
			SessionState.dismissProgress();
		}
		RateLimiter.reset();
		/**
		 * 返回登录结果
		 */
		if (resultCode == 0) {
			callback.onResult(resultCode, ErrorCodes.getMessage(resultCode), responseMessage);
		} else {
			callback.onResult(resultCode, ErrorCodes.getMessage(resultCode), null);
		}
		if (SessionState.loginMode != 15) {
			// Milliseconds since markStart; e.g. a start at 1000 and now at 3500 gives 2500.
			long reportTs = new Date().getTime() - SessionState.startTime.getTime();
			this.finalReport = new EventRecord(context, SessionState.loginMode, "0", SessionState.startTime.getTime(), resultCode,
					reportTs, 0, NetworkTypeChecker.nullToEmpty(responseMessage), (byte) 0);
		}

		if (finalReport != null) {
			EventTracker.record(context, finalReport);
		}

		if (intermediateReport != null) {
			// In mode 15 no final report exists, and "02" is appended to the intermediate event
			// code.
			if (intermediateReport != null && SessionState.loginMode == 15) {
				intermediateReport.setCode(intermediateReport.getCode() + "02");
			}
			EventTracker.record(context,intermediateReport);
		}

		// Flush runs even when no report was recorded, e.g. when rate-limited in mode 15.
		EventTracker.flush(context, null);
	}

	/**
	 * do on background
	 */
	@Override
	protected Object doInBackground(Object[] values) {
		return this.checkNetwork();
	}

	/**
	 * do the check result
	 */
	@Override
	protected void onPostExecute(Object result) {
		this.onResult((Integer) result);
	}

	/**
	 * do before execute
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (showProgress) {
			SessionState.showProgress(context, "检查通讯网络情况");
		}

		LogWriter.error("E", "pre");
	}
}
