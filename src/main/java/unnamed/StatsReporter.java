/*
 * Reports location-log data to a remote service and applies the settings it sends back. report
 * builds a URL from fixed and device query parameters, then posts the data, the app key and an MD5
 * token as form fields through NetworkClient. On a response of 100, it copies an interval, start
 * and end hours and two flags from the reply into LocationConfig. One instance per process is
 * kept, built from the first Context passed in.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

public class StatsReporter {
	private static final String logTag = StatsReporter.class
			.getName();
	/**
	 * Created lazily under the class lock. Later getInstance calls ignore their context and return
	 * this first instance.
	 */
	private static StatsReporter instance = null;

	private Context context = null;

	private StatsReporter(Context context) {
		this.context = context;
	}

	public static synchronized StatsReporter getInstance(Context context) {
		if (instance == null)
			instance = new StatsReporter(context);
		return instance;
	}

	/**
	 * Returns null when there are no parameters or URI building throws. format encodes each pair
	 * as UTF-8 and joins them with &, as in do=loclogapi&ct=2, and port -1 leaves the port out of
	 * the URI.
	 */
	private String buildUrl(String domain, String uri,

	List<NameValuePair> queryParams) {
		if (queryParams != null && queryParams.size() > 0)
			try {
				return URIUtils.createURI("http", domain, -1, uri,
						URLEncodedUtils.format(queryParams, "UTF-8"), null)
						.toString();
			} catch (Exception e) {
				// malformed URL: fall through and return null
			}
		return null;
	}

	/**
	 * Returns true only when the reply parses as JSON with response 100. An empty reply, any other
	 * code or any exception gives false. shouldZip is both sent as gzip=1 or 0 and passed on to
	 * postForm.
	 */
	public boolean report(String reportData, boolean shouldZip) {
		List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
		queryParams.add(new SortableNameValuePair2("do", "loclogapi"));


		queryParams.add(new SortableNameValuePair2("ct", "2"));
		queryParams.add(new SortableNameValuePair2("v", "sdk1.0"));

		queryParams.add(new SortableNameValuePair2("rv", LocationConfig
				.getInstance(context).appChannel));

		queryParams.add(new SortableNameValuePair2("imei", AppInfoUtils
				.getDeviceId2(context)));
		queryParams.add(new SortableNameValuePair2("gzip",
				shouldZip ? "1" : "0"));
	
		// App name and version name joined by a single colon.
		String from = LocationConfig.getInstance(context).getAppName()
				+ ":" + AppInfoUtils.getVersionName(context);
		queryParams.add(new SortableNameValuePair2("from", from));
		queryParams.add(new SortableNameValuePair2("package", context
				.getPackageName()));
		String url = buildUrl("mobile2.service.example", "/", queryParams);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// Without reportData, only appKey and token are posted.
		if (reportData != null) {
			postParams.add(new SortableNameValuePair2("data", reportData));
		}
		postParams.add(new SortableNameValuePair2("appKey",
				LocationConfig.getInstance(context).appKey));
		try {
			// the token is signed over appKey followed by appSecret
			Md5Hash ts = new Md5Hash();
			ts.update(
					LocationConfig.getInstance(context).appKey
							+ LocationConfig.getInstance(context).appSecret,
					"UTF-8");
			String token = ts.hexDigest();
			postParams.add(new SortableNameValuePair2("token", token));
		} catch (UnsupportedEncodingException e) {
			// the report is sent without a token
		}
		try {
		
			String result = NetworkClient.getInstance(context).postForm(url,
					postParams, shouldZip);
			// An empty or null reply skips parsing and falls through to false.
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);
				if (json.optInt("response") == 100) {
					JSONObject data = json.optJSONObject("data");
					if (data != null) {
						// optInt yields 0 for missing keys, so a reply without timeStamp sets the
						// interval to 0 and a missing flag turns it off.
						int interval = data.optInt("timeStamp");
						int startHour = data.optInt("start_time");
						int endHour = data.optInt("end_time");
						int cdma = data.optInt("cdma");
						int system = data.optInt("system");
						// timeStamp is read as seconds: 300 becomes 300000 ms. The 1000L keeps the
						// product in long arithmetic so large values cannot overflow int.
						LocationConfig.getInstance(context)
								.setIntervalMillis(interval * 1000L);
						LocationConfig.getInstance(context).setStartHour(startHour);
						LocationConfig.getInstance(context).setEndHour(endHour);
						// Any nonzero value counts as true, so cdma 2 enables the setting and 0
						// disables it.
						LocationConfig.getInstance(context).setNotifyEnabled(cdma != 0);
						LocationConfig.getInstance(context).setFallbackAllowed(
								system != 0);
			
					}
					// Reached whenever the response is 100, even when data is absent and no
					// setting changed.
					return true;
				}
			}
		} catch (Exception e) {
			// any request or parse failure counts as an unsuccessful report
		}
		return false;
	}
}
