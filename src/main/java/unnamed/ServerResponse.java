/*
 * Wraps one server reply: parse turns raw JSON into a ServerResponse holding the integer response
 * code, the message, the body, and the autoID and sessID used for automatic login. Callers test
 * the code through the isCodeNNN helpers, which also require that parsing found a response field,
 * and through isSpecialCode, which checks the code alone. saveAutoLogin stores changed login ids
 * in the app preferences. handleResponse acts on the shared codes 180, 201, 202, 203 and 106 by
 * logging, showing dialogs or logging the user out, and buildResponseJson rebuilds a reply string
 * from a response and new data.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.uvanmobile.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ServerResponse {

	private String url;

	private String rawJson;

	/**
	 * -1 means no response code was read, which is what hasResponseCode tests for.
	 */
	private int code = -1;
	private String message;
	/**
	 * True only when parse found a non-null "response" field.
	 */
	private boolean ok = false;
	// 自动登录的变量
	private String autoId;
	private String sessionId;

	private JSONObject body;

	public boolean hasResponseCode() {
		return code != -1;
	}

	public String getUrl() {
		return url;
	}

	public String getRawJson() {
		return rawJson;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public boolean isOk() {
		return ok;
	}

	public JSONObject getBody() {
		return body;
	}

	public boolean isCode100() {
		return isOk() && 100 == code;
	}

	public boolean isCode149() {
		return isOk() && 149 == code;
	}

	public boolean isCode148() {
		return isOk() && 148 == code;
	}

	public boolean isCode152() {
		return isOk() && 152 == code;
	}

	public boolean isCode151() {
		return isOk() && 151 == code;
	}

	public boolean isCode104() {
		return isOk() && 104 == code;
	}

	public boolean isCode143() {
		return isOk() && 143 == code;
	}

	public boolean isCode144() {
		return isOk() && 144 == code;
	}

	public boolean isCode150() {
		return isOk() && 150 == code;
	}

	public boolean isCode141() {
		return isOk() && 141 == code;
	}

	public boolean isCode155() {
		return isOk() && 155 == code;
	}

	public boolean isCode111() {
		return isOk() && 111 == code;
	}

	/**
	 * Matches the five codes that handleResponse branches on, without checking isOk.
	 */
	public boolean isSpecialCode() {
		return (180 == code || 201 == code || 202 == code || 203 == code || 106 == code);
	}

	public boolean isCode201() {
		return isOk() && 201 == code;
	}

	public boolean isCode202() {
		return isOk() && 202 == code;
	}

	public boolean isCode105() {
		return isOk() && 105 == code;
	}

	/**
	 * Never returns null; a failed parse shows as ok staying false. If the tokener throws, or the
	 * value is not an object and the cast fails, the first three characters are replaced by an
	 * opening brace and quote before a second parse, and a JSONException from that second parse
	 * reaches the caller.
	 */
	public static ServerResponse parse(String rawJson, String url)
			throws JSONException {
		final ServerResponse sr = new ServerResponse();
		sr.url = url;
		sr.rawJson = rawJson;

		JSONObject jsonObj = null;
		try {
			final JSONTokener jsonTokener = new JSONTokener(rawJson);
			 jsonObj = (JSONObject) jsonTokener.nextValue();
		} catch (Exception e) {
			rawJson = "{" + '"' + rawJson.substring(3);
			jsonObj = new JSONObject(rawJson);
			Log.i("JSONResponse", e.getMessage());
		}

			// Reached only if the tokener yields null without throwing.
			if (null == jsonObj) {
				final String error = String.format(
						"responseFromJson: jsonObj is null. URL=%s. JSONString=%s.",
						url, rawJson);
				Logger.getInstance().warn("JSONResponse", error);
				sr.ok = false;
			} else {
				sr.body = jsonObj;
	
				// 如果获取不到响应标识，认为本次解析失败；
				if (false == jsonObj.isNull("response")) {
					// getInt throws JSONException for a non-numeric value, and that exception
					// leaves parse.
					sr.code = jsonObj.getInt("response");
					sr.message = jsonObj.optString("message");
					sr.autoId = jsonObj.optString("autoID");
					sr.sessionId = jsonObj.optString("sessID");
					sr.ok = true;
				} else {
					final String error = String
							.format("responseFromJson: no mapping for response. URL=%s. JSONString=%s.",
									url, rawJson);
					Logger.getInstance().warn("JSONResponse", error);
					sr.ok = false;
				}
			}
			return sr;
		}

	/*
	 * 保存服务器返回的自动登录信息，仅在 autoID 或 sessID 有变化时写入
	 */
	public synchronized void saveAutoLogin(final Activity activity) {
		if (!isOk()) {
			return;
		}

		// Empty ids are not written, so a reply whose autoID or sessID came back empty from
		// optString keeps the stored value; canAutoLogin is set true whenever either id is
		// written. Example: with stored autoID "a" and sessID "s1", a reply carrying "a" and "s2"
		// writes only the session id.
		final boolean hasAutoID = !TextUtils.isEmpty(autoId);
		final boolean hasSessID = !TextUtils.isEmpty(sessionId);
		if (hasAutoID || hasSessID) {
			final SharedPreferences defaultPrefs = ((QKApplication) activity
					.getApplication()).getAppPrefs();
			final String preAutoId = defaultPrefs.getString(
					"autoLoginAutoID", null);
			final String preSessId = defaultPrefs.getString(
					"autoLoginSessionID", null);
			final boolean autoIdChanged = (hasAutoID && !autoId
					.equals(preAutoId));
			final boolean sessIdChanged = (hasSessID && !sessionId
					.equals(preSessId));
			if (autoIdChanged || sessIdChanged) {
				SharedPreferences.Editor editor = defaultPrefs.edit()
						.putBoolean("canAutoLogin", true);

				if (autoIdChanged) {
					editor.putString("autoLoginAutoID",
							autoId);
				}

				if (sessIdChanged) {
					editor.putString("autoLoginSessionID",
							sessionId);
				}

				editor.commit();
			}
		}
	}

	/**
	 * Acts on sr's code, not on this object's own. Returns true only when the code is one of 201,
	 * 202, 203 or 106 and its handling got past reading the data; 180 and every other code return
	 * false.
	 */
	public boolean handleResponse(final Activity activity,
			final ServerResponse sr) {
		boolean known = false;
		final int code = sr.getCode();
		/**
		 * 共用特殊响应码
		 */

		/**
		 * 因为客户端错误，服务统一判定错误码180
		 */
		if (180 == code) {
			known = false;
			String error = String.format(
					"Invalid client type! Please report it. URL=%s. "
							+ "JSONString=%s.", sr.getUrl(), sr.getRawJson());
			Logger.getInstance().warn("JSONResponse", error);
			new QKException(error);
		} else {
			if (201 == code) {
				known = true;
				String message = sr.getMessage();
				String downLoadUrl = null;
				try {
					// A missing data object or url throws JSONException, which resets known to
					// false and skips the dialog.
					downLoadUrl = sr.body.getJSONObject("data").getString("url");
					new AlertDialogHelper(activity, downLoadUrl,
							R.string.common_hint, message,
							R.string.version_begin_download,
							R.string.version_download_later, false).show2();

				} catch (JSONException e) {

					known = false;
					e.printStackTrace();

				}

			} else if (202 == code) {

				known = true;
				String message = sr.getMessage();
				String downLoadUrl = null;
				try {
					// Both v and url must be present; if either is missing, control lands in the
					// catch with known false.
					JSONObject jsonObject = sr.body.getJSONObject("data");
					String v = jsonObject.getString("v");
					downLoadUrl = jsonObject.getString("url");
					new AlertDialogHelper(activity, downLoadUrl,
							R.string.common_hint, message,
							R.string.common_isee, 0, true).show2();

				} catch (JSONException e) {
					known = false;
					e.printStackTrace();
				}
			} else if (203 == code) {
				known = true;

				final String error = "Error!" + sr.getMessage();
				new AlertDialogHelper(activity, R.string.common_hint, error,
						R.string.common_isee, null).show2();
			} else if (106 == code) {
				// Logs the user out by clearing the stored auto-login keys from the app prefs, the
				// user preferences, the current user and the login flag in the default prefs. It
				// then broadcasts the service action and calls ensureLoggedIn with the activity.
				known = true;
				Toast.makeText(activity, sr.getMessage(), Toast.LENGTH_SHORT)
						.show();
				{
					((QKApplication) QKApplication.getAppContext())
							.getAppPrefs()
							.edit()
							.remove("canAutoLogin")
							.remove("autoLoginAutoID")
							.remove("autoLoginSessionID")
							.commit();

					User.clearPreferences(((QKApplication) QKApplication
							.getAppContext()).getDefaultPrefs());
					User.setCurrentUser(null);

					SharedPreferences.Editor e = ((QKApplication) QKApplication
							.getAppContext()).getDefaultPrefs().edit();
					e.remove("APP_IS_LOGIN");
			e.commit();
					
				ImageRequestManager.getInstance().saveCacheFlag(
						"pushstate", true);
					// 退出通知推送服务的请求
					Intent intent = new Intent();
					intent.setAction("com.quararex.qieke.intent.action.SERVICE_PROCESS");

					activity.sendBroadcast(intent);

					QKApplication.ensureLoggedIn(activity);
				}
			} else {
				known = false;
			}
		}
		return known;
	}

	/**
	 * 构建一个响应结果的json格式
	 */
	public static String buildResponseJson(final Activity activity,
			final ServerResponse response, final JSONObject data) {
		if (null != response && null != data) {
			JSONObject jsonResult = new JSONObject();
			try {
				jsonResult.put("response", response.getCode());
				jsonResult.put("message", response.getMessage());
				jsonResult.put("data", data);

				if (null != jsonResult) {
					return jsonResult.toString();
				}
			} catch (JSONException e) {
				/**
				 * 追踪异常
				 */
				try {
					((QKApplication) activity.getApplication())
							// 获取Application单例
							.getAnalyticsTracker();
					if (((QKApplication) activity.getApplication())
							.isAnalyticsStarted()) {
						// 判断开始状态
						((QKApplication) activity.getApplication())
								// 获取Application单例
								.getAnalyticsTracker()
								.trackEvent("Response", "Exception",
										"JSONException_Exception", 0);
						// 追踪事件
					}
				} catch (Exception e1) {
				}
				e.printStackTrace();
			} catch (RuntimeException e) {
				/**
				 * 追踪异常
				 */
				try {
					((QKApplication) activity.getApplication())
							// 获取Application单例
							.getAnalyticsTracker();
					if (((QKApplication) activity.getApplication())
							.isAnalyticsStarted()) {
						// 判断开始状态
						((QKApplication) activity.getApplication())
								// 获取Application单例
								.getAnalyticsTracker()
								.trackEvent("Response", "Exception",
										"Runtime_Exception", 0);
						// 追踪事件
					}
				} catch (Exception e1) {
				}
				e.printStackTrace();
			}
		}

		return null;
	}

}
