/*
 * Static entry points: message lookup by error code, a country name-to-code map in repository
 * order, and two launchers that check SessionState before starting login or a user command in the
 * background, reporting early failures to the callback on the calling thread.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 错误信息查询及登录入口
 * 
 */
public class ErrorCodes {

	public static String getMessage(int code) {
		// Codes absent from the map yield an empty string; e.g. a code with no entry returns "".
		return (String) (ErrorMessages.messages.containsKey(Integer.valueOf(code)) ? (String) ErrorMessages.messages.get(Integer.valueOf(code)) : "");
	}

	/**
	 * 按配置顺序生成键值映射
	 * 
	 * @param context
	 *            上下文
	 * @return map
	 */
	public static Map getOrderedMap(Context context) {
		// Insertion order is kept; a repeated name overwrites its code but keeps its first
		// position.
		LinkedHashMap map = new LinkedHashMap(0);
		if (CountryCodeRepository.getCountries(context) != null) {
			for (CountryCode entry : (List<CountryCode>) CountryCodeRepository.getCountries(context)) {
				map.put(entry.getName(), entry.getCode());
			}
		}

		return map;
	}

	public static void startLogin(ResultCallback simpleCallback, boolean needsUI, final Context context, String attributes) {
		// 记录接口调用详情
		OpenApiCaller.call(OpenApiCaller.LOGIN, 
				OpenApiCaller.LOGIN_MODULE, 
				needsUI, 
				new String[] { "callBack", "needUI", "ctx", "attributes" },
				new Object[] { simpleCallback, needsUI, context, attributes });
		// With a null callback the call does nothing after the OpenApiCaller record.
		if (simpleCallback != null) {
			simpleCallback = new CallbackWrapper(simpleCallback);

			if (!SessionState.isInitialized()) {
				simpleCallback.onResult(-10801099, getMessage(-10801099), null);
			} else {
				// Mode 15 is left unchanged and its start time is not reset; any other mode
				// becomes 40 and restarts timing.
				if (SessionState.loginMode != 15) {
					SessionState.loginMode = 40;
					SessionState.markStart();
				}

				(new Thread(new LoginRunnable(context, true, simpleCallback, needsUI,
						attributes))).start();
			}
		}
	}

	/**
	 * 执行用户相关任务
	 * 
	 * @param listener
	 *            结果监听器
	 * @param command
	 *            命令
	 */
	public static void startTask(SettingChangeListener listener, final String command, final boolean showProgr, final Context currentContext) {
		// A null listener means no work; the getMessage results below are discarded, and only the
		// code reaches the listener.
		if (listener != null) {
			if (!SessionState.isInitialized()) {
				getMessage(-10801099);
				listener.onSettingChanged(-10801099);
			} else {
				String userId = ActivityHelper.getUserId(currentContext);
				if (NetworkTypeChecker.isEmpty(userId)) {
					getMessage(-10801104);
					listener.onSettingChanged(-10801104);
				} else {
					SessionState.markStart();
					SessionState.loginMode = 70;
					new UserCommandTask(userId, command, listener, showProgr, currentContext)
							.execute(new String[0]);
				}
			}
		}
	}
}
