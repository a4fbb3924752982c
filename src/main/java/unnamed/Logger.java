package unnamed;

import android.util.Log;

import java.util.Locale;

/**
 * Application logger. Every message goes to android.util.Log under the caller's tag; a null
 * message is logged as the text "null" instead of failing.
 */
public class Logger {
	private static final String TIMING_TAG = "Timing";
	private static Logger instance = null;

	public static synchronized Logger getInstance() {
		if (instance == null) {
			instance = new Logger();
		}
		return instance;
	}

	private Logger() {
	}

	public void verbose(String tag, String message) {
		Log.v(tag, String.valueOf(message));
	}

	public void debug(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public void debug(String tag, Throwable error) {
		Log.d(tag, String.valueOf(error), error);
	}

	public void info(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public void warn(String tag, String message) {
		Log.w(tag, String.valueOf(message));
	}

	public void warn(String tag, Throwable error) {
		Log.w(tag, String.valueOf(error), error);
	}

	public void error(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	public void error(String tag, Throwable error) {
		Log.e(tag, String.valueOf(error), error);
	}

	public void error(String tag, String message, Throwable error) {
		Log.e(tag, String.valueOf(message), error);
	}

	/**
	 * One timing record of a server call: request id, api path, bytes sent, bytes received, start
	 * and end time (ms) and the elapsed time, separated by '|'.
	 */
	public String formatTiming(long requestId, String apiPath, long sentBytes, long receivedBytes,
	                long start, long end) {
		return String.format(Locale.US, "%d|%s|%d|%d|%d|%d|%d", requestId, apiPath, sentBytes,
		                receivedBytes, start, end, end - start);
	}

	/**
	 * Writes a timing record to the log; type tells the kind of call (5 api, 6 image).
	 */
	public void report(String timing, int type) {
		Log.i(TIMING_TAG, type + "|" + timing);
	}
}
