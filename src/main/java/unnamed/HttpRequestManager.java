/*
 * Sends HTTP GET and POST requests through one shared client and turns the responses into bytes or
 * strings. It also uploads images as multipart bodies. requestBytes, uploadImage,
 * uploadImageWithParams and postForm each rewrite the URL through the host map chosen by hostMode
 * and may add a Host header. They then call readResponseBytes, which runs execute and maps the
 * status code to a body or a QKException. execute rebuilds the shared client when a call fails,
 * and resetClient rebuilds it on demand; both swap it under the instance lock. An upload given an
 * Observer registers it on the static progressObservable for that call, and the progress listeners
 * push byte counts into it.
 */
package unnamed;

import android.text.TextUtils;

import com.quararex.qieke.QKApplication;
import com.quararex.qieke.error.QKException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class HttpRequestManager {
	private static final String TAG = HttpRequestManager.class.getSimpleName();
	private static HttpRequestManager instance = null;
	/**
	 * 0 leaves URLs unchanged, 1 maps them through devHostMap and 2 through testHostMap.
	 */
	private static int hostMode = 0;
	/**
	 * Built during class initialization and replaced by resetClient or after a failed execute;
	 * execute copies it under the instance lock before use.
	 */
	private static HttpClientWrapper httpClient = createClient();
	/**
	 * Set to true by createClient and to false by each execute call. A failing request rebuilds
	 * the client only if it is still the one that request used.
	 */
	private static boolean clientCreated = false;
	/**
	 * Static and shared by every upload, so each Observer registered at a given moment receives
	 * every count any progress listener reports, as a Long.
	 */
	static ProgressObservable progressObservable = new ProgressObservable();
	// Each entry is a triple: host in the URL, address to connect to, Host header to send.
	private static String[] testHostMap = new String[] {

			"mobile.app.example", "203.0.113.10:8012", "mobile2.test.appdev.example",
			"mobile2.app.example", "203.0.113.10:8012", "mobile3.test.appdev.example",

			"mobile2.service.example", "203.0.113.10:8012", "mobile3.test.appdev.example",

			"p1.test.imgdev.example", "203.0.113.10:8012", "p1.test.imgdev.example",
			"p2.test.imgdev.example", "203.0.113.10:8012", "p2.test.imgdev.example",
			"p3.test.imgdev.example", "203.0.113.10:8012", "p3.test.imgdev.example",
			"p4.test.imgdev.example", "203.0.113.10:8012", "p4.test.imgdev.example",
			"g1.test.imgdev.example", "203.0.113.10:8012", "g1.test.imgdev.example",
			"g2.test.imgdev.example", "203.0.113.10:8012", "g2.test.imgdev.example" };
	/**
	 * Same triple layout as testHostMap, used when hostMode is 1.
	 */
	private static String[] devHostMap = new String[] { "mobile.app.example",
			"203.0.113.10:8011", "mobile3.appdev.example", "mobile2.app.example",
			"203.0.113.10:8011", "mobile3.appdev.example",

			"p1.imgdev.example", "203.0.113.10:8011", "p1.imgdev.example",
			"p2.imgdev.example", "203.0.113.10:8011", "p2.imgdev.example",
			"p3.imgdev.example", "203.0.113.10:8011", "p3.imgdev.example",
			"p4.imgdev.example", "203.0.113.10:8011", "p4.imgdev.example",
			"g1.imgdev.example", "203.0.113.10:8011", "g1.imgdev.example",
			"g2.imgdev.example", "203.0.113.10:8011", "g2.imgdev.example", "m.appdev.example",
			"203.0.113.10:8011", "m.appdev.example" };

	/**
	 * Values outside 0 to 2 are ignored and the previous mode stays.
	 */
	public static void setHostMode(int hostMode) {
		if ((hostMode >= 0) && (hostMode <= 2)) {
			HttpRequestManager.hostMode = hostMode;
		}
	}

	public static int getHostMode() {
		return hostMode;
	}

	/**
	 * Lazily creates the single instance on first call; its lock guards every swap of the static
	 * client.
	 */
	public static HttpRequestManager getInstance() {
		if (null == instance) {
			instance = new HttpRequestManager();
		}
		return instance;
	}

	/**
	 * Shuts down the current client and installs a new one. An exception from either step is only
	 * logged, and whichever client is assigned at that point stays.
	 */
	public void resetClient() {
		synchronized (this) {
			try {
				httpClient.shutdown();
				httpClient = createClient();
			}
			catch (Exception e) {
				Logger.getInstance().error(TAG, e);
			}
		}

	}

	/**
	 * Runs the request on the current client. An IOException aborts the request, rebuilds the
	 * client and is rethrown. Any other Throwable, NullPointerException included, also aborts and
	 * rebuilds but is swallowed, so the caller gets null.
	 */
	public HttpResponse execute(HttpRequestBase request) throws IOException {
		Logger.getInstance().info(TAG, "executing HttpRequest for: "
		                + request.getURI().toString());
		HttpResponse response = null;
		HttpClientWrapper client;
		synchronized (this) {
			// Copied under the lock so the rebuild checks below can compare against the client
			// this request actually used.
			client = httpClient;
		}
		try {
			// Closes pooled connections whose keep-alive time has passed before the request can
			// pick one up.
			client.getConnectionManager().closeExpiredConnections();
			clientCreated = false;
			// Execute the web service call.
			response = client.execute(request);
		}
		catch (IOException e) {
			Logger.getInstance().error(TAG, e);
			request.abort();
			synchronized (this) {
				// Skip the rebuild if the client was replaced after this request started.
				if (httpClient == client) {
					httpClient.shutdown();
					httpClient = createClient();
				}
			}
			// Rethrown after the rebuild so the caller still sees the failure.
			throw e;
		}
		catch (NullPointerException e) {
			Logger.getInstance().error(TAG, e);
			request.abort();

			synchronized (this) {
				if (httpClient == client) {
					httpClient.shutdown();
					httpClient = createClient();
				}
			}
		}
		catch (Throwable e) {
			Logger.getInstance().error(TAG, e);
			request.abort();
			synchronized (this) {
				if (httpClient == client) {
					httpClient.shutdown();
					httpClient = createClient();
				}
			}
		}
		// Null whenever a non-IO exception was caught above.
		return response;
	}

	/**
	 * Returns the body for a 200 response, follows at most one 301 for a GET, and throws
	 * QKException for every other status. last3xxResponse is null on a first call and "redirect"
	 * on the recursive one. Returns null only when execute returned null.
	 */
	@SuppressWarnings({ "deprecation" })
	public byte[] readResponseBytes(HttpRequestBase request, String last3xxResponse)
	                throws IOException, URISyntaxException, QKException {
		HttpResponse response = execute(request);
		if (response == null) {
			return null;
		}
		int httpCode = response.getStatusLine().getStatusCode();
		switch (httpCode) {
		case HttpStatus.SC_OK:
			InputStream inputStream = null;
			HttpEntity entity = response.getEntity();
			inputStream = entity.getContent();
			// When Content-Encoding contains gzip, which newGet asks for, the stream is wrapped so
			// the returned bytes are already decompressed.
			if (null != inputStream) {
				Header ceheader = entity.getContentEncoding();
				if (ceheader != null) {
					String encoding = ceheader.getValue();
					if ((encoding != null) && encoding.contains("gzip")) {
						inputStream = new GZIPInputStream(inputStream);
					}
				}
			}
			// Both branches copy the stream in reads of at most 4096 bytes into a growing buffer.
			// For example, a 10000-byte body might arrive as 4096, 4096 and 1808 bytes before read
			// returns -1.
			byte[] buffer = new byte[4096];
			ByteArrayOutputStream outputStream;
			if (inputStream instanceof GZIPInputStream) {
				GZIPInputStream zipIn = (GZIPInputStream) inputStream;

				outputStream = new ByteArrayOutputStream();
				int count;
				while ((count = zipIn.read(buffer, 0, 4096)) != -1) {
					outputStream.write(buffer, 0, count);
				}
				// buffer is reassigned to the full result, replacing the scratch array.
				buffer = outputStream.toByteArray();

				outputStream.close();
				zipIn.close();
			}
			else {
				DataInputStream in = new DataInputStream(inputStream);
				outputStream = new ByteArrayOutputStream();
				int len = buffer.length;
				while ((len = in.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				buffer = outputStream.toByteArray();

				outputStream.close();
				in.close();
			}
			return buffer;
		// Each error case consumes the entity before throwing, so the pooled connection is
		// released for reuse.
		case HttpStatus.SC_MOVED_TEMPORARILY:
			response.getEntity().consumeContent();
			Logger.getInstance().warn(TAG, "HTTP Code: " + httpCode + ", response="
			                + response.getStatusLine().toString());
			throw new QKException("网络不可用，请查看手机的网络设置");
		// EntityUtils.toString reads the body for the log, which also consumes it.
		case HttpStatus.SC_BAD_REQUEST:
			Logger.getInstance().warn(
			                TAG,
			                "HTTP Code: 400, response="
			                                + response.getStatusLine().toString() + "entity="
			                                + EntityUtils.toString(response.getEntity()));
			throw new QKException("网络不可用，请查看手机的网络设置");
		case HttpStatus.SC_UNAUTHORIZED:
			response.getEntity().consumeContent();
			Logger.getInstance().warn(TAG,
			                "HTTP Code: 401, response="
			                                + response.getStatusLine().toString());
			throw new QKException("网络不可用，请查看手机的网络设置");
		case HttpStatus.SC_NOT_FOUND:
			response.getEntity().consumeContent();
			Logger.getInstance().warn(TAG, "HTTP Code: " + httpCode + ", response="
			                + response.getStatusLine().toString());
			throw new QKException("网络不可用，请查看手机的网络设置");
		// A 500 gets its own message, while the 302, 400, 401 and 404 cases share one.
		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			response.getEntity().consumeContent();
			Logger.getInstance().warn(TAG,
			                "HTTP Code: 500, response="
			                                + response.getStatusLine().toString());
			throw new QKException("服务器故障，请稍后重试");
		// The redirect is refused when there is no Location header, when the method is not GET, or
		// when this call is already a followed redirect. A chain of 301s therefore stops after one
		// hop.
		case HttpStatus.SC_MOVED_PERMANENTLY:
			Header[] headers = response.getHeaders("Location");
			if ((headers == null) || (headers.length == 0)
			                || (!request.getMethod().equals("GET"))
			                || ((last3xxResponse != null)
			                                && (last3xxResponse.equals("redirect")))) {

				response.getEntity().consumeContent();
				Logger.getInstance().warn(TAG, "HTTP Code: " + httpCode + ", response="
				                + response.getStatusLine().toString());
				throw new QKException("获取数据失败，请稍后重试");
			}
			// Only a GET request follows a single redirect
			Header urlheader = headers[(headers.length - 1)];
			String newURL = urlheader.getValue();
			// The same request object is reused with the new URI, so it keeps its headers,
			// including any Host header set from the host maps.
			request.setURI(new URI(newURL));
			response.getEntity().consumeContent();
			return readResponseBytes(request, "redirect");
		// Any other code, other 2xx and 3xx statuses included, is treated as an error.
		default:
			Logger.getInstance().warn(
			                TAG,
			                "Default case for status code reached: HTTP Code: " + httpCode
			                                + ", response="
			                                + response.getStatusLine().toString());
			response.getEntity().consumeContent();
			throw new QKException("系统错误，请稍后重试");
		}

	}

	/**
	 * Asks for gzip, which readResponseBytes undoes.
	 */
	public HttpGet newGet(String requestUrl) {

		HttpGet get = new HttpGet(requestUrl);
		get.addHeader("Accept-Encoding", "gzip");

		return get;
	}

	/**
	 * Builds a UTF-8 form body from the pairs. toParamList drops pairs whose value is null, and
	 * with no pairs the body is empty.
	 */
	public HttpPost newPost(String requestUrl, NameValuePair... params) {
		HttpPost post = new HttpPost(requestUrl);
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(toParamList(params),
			                "UTF-8");

			post.setEntity(entity);
			return post;
		}
		catch (UnsupportedEncodingException e) {
			// The checked encoding exception becomes an unchecked one, so callers need not declare
			// it.
			throw new IllegalArgumentException("Unable to encode http parameters.");
		}
	}

	/**
	 * Maps the URL's host for the current hostMode and builds a GET or an empty-form POST. Returns
	 * the body from readResponseBytes, or null when execute failed without an IOException.
	 */
	private byte[] requestBytes(String requestUrl, boolean isPost)
	                throws IOException, URISyntaxException, QKException {
		Logger.getInstance().info(TAG, "request HTTP begin, url=" + requestUrl);
		byte[] result = null;

		int hostMapIndex = -1;
		String realUrl = requestUrl;

		// The first triple whose source host occurs anywhere in the URL wins, and replace swaps
		// every occurrence for the connect address. For example, a match on the second triple (i =
		// 1) substitutes entry 4 and records index 5 for the Host header.
		if (hostMode == 1) {
			int testHostMapLen = devHostMap.length / 3;
			for (int i = 0; i < testHostMapLen; ++i) {
				if (requestUrl.contains(devHostMap[(i * 3)])) {
					realUrl = requestUrl.replace(devHostMap[(i * 3)], devHostMap[(i * 3 + 1)]);
					hostMapIndex = i * 3 + 2;
					break;
				}
			}
		}
		else if (hostMode == 2) {
			int testHostMapLen = testHostMap.length / 3;
			for (int i = 0; i < testHostMapLen; ++i) {
				if (requestUrl.contains(testHostMap[(i * 3)])) {
					realUrl = requestUrl.replace(testHostMap[(i * 3)], testHostMap[(i * 3 + 1)]);
					hostMapIndex = i * 3 + 2;
					break;
				}
			}
		}

		// hostMapIndex is at least 2 after a match and -1 otherwise, so the > 0 tests mean a match
		// was found.
		if (isPost) {
			// With no parameters, toParamList yields an empty list and the POST carries an empty
			// form body.
			HttpPost post = newPost(realUrl, new NameValuePair[0]);

			if ((hostMode == 1) && (hostMapIndex > 0)) {
				post.addHeader("Host", devHostMap[hostMapIndex]);
			}
			else if ((hostMode == 2) && (hostMapIndex > 0)) {
				post.addHeader("Host", testHostMap[hostMapIndex]);
			}

			result = readResponseBytes(post, null);
		}
		else {
			HttpGet get = newGet(realUrl);
			if ((hostMode == 1) && (hostMapIndex > 0)) {
				get.addHeader("Host", devHostMap[hostMapIndex]);
			}
			else if ((hostMode == 2) && (hostMapIndex > 0)) {
				get.addHeader("Host", testHostMap[hostMapIndex]);
			}

			result = readResponseBytes(get, null);
		}

		if (result != null) {
			Logger.getInstance().info(TAG,
			                "returned length=" + result.length + ", url=" + requestUrl);
		}
		else {
			Logger.getInstance().info(TAG, "returned null, url=" + requestUrl);
		}
		Logger.getInstance().info(TAG, "request HTTP end");

		return result;
	}

	/**
	 * Returns the body decoded as UTF-8. Returns null when the URL is null or empty, or when the
	 * response is null or empty. Request errors propagate from requestBytes.
	 */
	public String requestString(String requestUrl, boolean post)
	                throws IOException, URISyntaxException, QKException {
		String returnValue = null;
		if (!TextUtils.isEmpty(requestUrl)) {
			long start = System.currentTimeMillis();
			byte[] bytes = requestBytes(requestUrl, post);
			long end = System.currentTimeMillis();

			if ((null != bytes) && (bytes.length != 0)) {
				returnValue = new String(bytes, "UTF-8");
				// Timing reports are best effort; any exception from building or sending them is
				// ignored, so it cannot replace the result.
				try {
					// report timing
					/* 接口性能统计测试 */
					String timing = Logger.getInstance().formatTiming(start,
					                ScreenUtil.getApiPath(requestUrl),
					                ScreenUtil.getQueryByteLength(requestUrl),
					                bytes.length, start, end);
					Logger.getInstance().report(timing, 5);
				}
				catch (Exception e) {

				}
				Logger.getInstance().error(
				                TAG,
				                "URL=" + requestUrl + ", Returned JSON=" + returnValue);
			}
			else {
				Logger.getInstance().warn(TAG,
				                "sendHttpRequestToServer return null. requestURL="
				                                + requestUrl);
			}

		}

		return returnValue;
	}

	/**
	 * A null or empty body yields a default ServerResponse without parsing. Otherwise a
	 * JSONException from parsing propagates.
	 */
	public ServerResponse parseResult(String apiname, String returnedJson)
	                throws JSONException {
		ServerResponse response;
		if (!TextUtils.isEmpty(returnedJson)) {
			response = ServerResponse.parse(returnedJson, apiname);
		}
		else {
			response = new ServerResponse();
		}

		return response;
	}

	/**
	 * Never throws: any exception is logged and null is returned. An empty body is also returned
	 * as null.
	 */
	public byte[] requestImageBytes(String requestUrl) {
		byte[] bitmap = null;

		try {
			long start = System.currentTimeMillis();
			bitmap = requestBytes(requestUrl, false);
			long end = System.currentTimeMillis();

			if ((null == bitmap) || (bitmap.length == 0)) {
				Logger.getInstance().warn(
				                TAG,
				                String.format(
				                                "sendHttpRequestToServer return null. requestURL=%s",
				                                new Object[] { requestUrl }));
				return null;
			}
			else {
				// Reported under the fixed path m2/image with code 6, where the other requests use
				// their API path and code 5.
				try {
					/* 接口性能统计测试 */
					String timing = Logger.getInstance().formatTiming(start, "m2/image",
					                ScreenUtil.getQueryByteLength(requestUrl),
					                bitmap.length, start, end);
					Logger.getInstance().report(timing, 6);
				}
				catch (Exception e) {

				}
			}
		}
		catch (Exception e) {
			Logger.getInstance().warn(
			                TAG,
			                "request bitmap failed, exception = " + e.toString()
			                                + " requestURL=" + requestUrl);
		}

		return bitmap;
	}

	/**
	 * Posts data as a single multipart file part and returns the response body as UTF-8, or an
	 * empty string when execute returned null. Every exception, QKException and IO errors
	 * included, is logged and rethrown as SocketTimeoutException.
	 */
	public String uploadImage(String url, byte[] data, boolean isAvatar, Observer obs)
	                throws SocketTimeoutException {
		String returnValue = "";
		try {
			// The observer is registered only for this call and is removed in finally, even on
			// failure.
			if (obs != null) {
				progressObservable.addObserver(obs);
			}

			int hostMapIndex = -1;
			if (hostMode == 1) {
				int testHostMapLen = devHostMap.length / 3;
				for (int i = 0; i < testHostMapLen; ++i) {
					if (url.contains(devHostMap[(i * 3)])) {
						// url itself is rewritten, so the later getApiPath call for the timing
						// report sees the connect address.
						url = url.replace(devHostMap[(i * 3)], devHostMap[(i * 3 + 1)]);
						hostMapIndex = i * 3 + 2;
						break;
					}
				}
			}
			else if (hostMode == 2) {
				int testHostMapLen = testHostMap.length / 3;
				for (int i = 0; i < testHostMapLen; ++i) {
					if (url.contains(testHostMap[(i * 3)])) {
						url = url.replace(testHostMap[(i * 3)], testHostMap[(i * 3 + 1)]);
						hostMapIndex = i * 3 + 2;
						break;
					}
				}

			}
			HttpPost request = new HttpPost(url);

			if ((hostMode == 1) && (hostMapIndex > 0)) {
				request.addHeader("Host", devHostMap[hostMapIndex]);
			}
			else if ((hostMode == 2) && (hostMapIndex > 0)) {
				request.addHeader("Host", testHostMap[hostMapIndex]);
			}
			// The same boundary goes into the Content-Type header and into the entity, so the
			// parts the entity writes match what the header announces.
			String BOUNDARY = "--" + ScreenUtil.generateRandomString();

			request.addHeader("Content-Type", "multipart/form-data;boundary="
			                + BOUNDARY);
			request.addHeader("Connection", "Keep-Alive");
			request.addHeader("Charset", "UTF-8");
			String paramKey = "image";
			String paramValue = "pt.jpg";
			// Avatars use a different form field and file name than ordinary images.
			if (isAvatar) {
				paramKey = "iconData";
				paramValue = "tp.jpg";
			}
			ByteArrayBody bin = new ByteArrayBody(data,
			                "application/octet-stream", paramValue);
			// With an observer, the entity reports bytes written through BodyProgressListener;
			// otherwise a plain MultipartEntity is used.
			if (obs != null) {
				ProgressMultipartEntity multiPart = new ProgressMultipartEntity(
				                HttpMultipartMode.BROWSER_COMPATIBLE, BOUNDARY, null,
				                new BodyProgressListener());
				multiPart.addPart(paramKey, bin);
				request.setEntity(multiPart);
			}
			else {
				MultipartEntity multiPart = new MultipartEntity(
				                HttpMultipartMode.BROWSER_COMPATIBLE, BOUNDARY, null);
				multiPart.addPart(paramKey, bin);
				request.setEntity(multiPart);
			}
			// Sends the body at once instead of waiting for a 100-continue reply.
			request.getParams().setBooleanParameter(
			                CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

			/* 接口性能统计测试 */
			long start = System.currentTimeMillis();
			byte[] buf = readResponseBytes(request, null);
			long end = System.currentTimeMillis();

			if (buf != null) {
				// report timing
				try {
					// The request size reported here is the raw image length, without the
					// multipart framing.
					String timing = Logger.getInstance().formatTiming(start,
					                ScreenUtil.getApiPath(url),
					                data.length,
					                buf.length, start, end);
					Logger.getInstance().report(timing, 5);
				}
				catch (Exception e) {

				}
				returnValue = new String(buf, "UTF-8");
			}
		}
		catch (Exception e) {
			Logger.getInstance().error(TAG, e);
			// The original exception is only logged, so callers see a SocketTimeoutException for
			// every failure.
			throw new SocketTimeoutException();
		}
		finally {
			if (obs != null) {
				progressObservable.deleteObserver(obs);
			}
		}
		return returnValue;
	}

	/**
	 * Follows the same flow as uploadImage, with each params entry added as a UTF-8 text part
	 * after the file part. A null params map fails inside the try and so also surfaces as
	 * SocketTimeoutException.
	 */
	public String uploadImageWithParams(String url, Map<String, String> params,
	                byte[] data, boolean isAvatar, Observer obs) throws SocketTimeoutException {
		String returnValue = "";
		try {
			if (obs != null) {
				progressObservable.addObserver(obs);
			}

			int hostMapIndex = -1;
			if (hostMode == 1) {
				int testHostMapLen = devHostMap.length / 3;
				for (int i = 0; i < testHostMapLen; ++i) {
					if (url.contains(devHostMap[(i * 3)])) {
						url = url.replace(devHostMap[(i * 3)], devHostMap[(i * 3 + 1)]);
						hostMapIndex = i * 3 + 2;
						break;
					}
				}
			}
			else if (hostMode == 2) {
				int testHostMapLen = testHostMap.length / 3;
				for (int i = 0; i < testHostMapLen; ++i) {
					if (url.contains(testHostMap[(i * 3)])) {
						url = url.replace(testHostMap[(i * 3)], testHostMap[(i * 3 + 1)]);
						hostMapIndex = i * 3 + 2;
						break;
					}
				}

			}
			HttpPost request = new HttpPost(url);

			if ((hostMode == 1) && (hostMapIndex > 0)) {
				request.addHeader("Host", devHostMap[hostMapIndex]);
			}
			else if ((hostMode == 2) && (hostMapIndex > 0)) {
				request.addHeader("Host", testHostMap[hostMapIndex]);
			}
			String BOUNDARY = "--" + ScreenUtil.generateRandomString();

			request.addHeader("Content-Type", "multipart/form-data;boundary="
			                + BOUNDARY);
			request.addHeader("Connection", "Keep-Alive");
			request.addHeader("Charset", "UTF-8");
			String paramKey = "image";
			String paramValue = "pt.jpg";
			if (isAvatar) {
				paramKey = "iconData";
				paramValue = "tp.jpg";
			}
			ByteArrayBody bin = new ByteArrayBody(data,
			                "application/octet-stream", paramValue);
			Charset charset = Charset.forName("UTF-8");
			long totalSize = 0;
			if (obs != null) {
				ProgressMultipartEntity multiPart = new ProgressMultipartEntity(
				                HttpMultipartMode.BROWSER_COMPATIBLE, BOUNDARY, null,
				                new FormProgressListener());
				multiPart.addPart(paramKey, bin);
				// sb only estimates the size of the text parts for the timing report: entries are
				// joined as key=value; and measured in the platform default charset. For example,
				// a single entry a to 1 gives a=1; which is 4 bytes.
				StringBuffer sb = new StringBuffer();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBody p = new StringBody(entry.getValue(), charset);
					multiPart.addPart(entry.getKey(), p);
					sb.append(entry.getKey()).append("=").append(entry.getValue())
					                .append(";");

				}
				totalSize = sb.toString().getBytes().length;
				request.setEntity(multiPart);
			}
			else {
				MultipartEntity multiPart = new MultipartEntity(
				                HttpMultipartMode.BROWSER_COMPATIBLE, BOUNDARY, null);
				multiPart.addPart(paramKey, bin);
				StringBuffer sb = new StringBuffer();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBody p = new StringBody(entry.getValue(), charset);
					multiPart.addPart(entry.getKey(), p);
					sb.append(entry.getKey()).append("=").append(entry.getValue())
					                .append(";");

				}
				totalSize = sb.toString().getBytes().length;
				request.setEntity(multiPart);
			}
			request.getParams().setBooleanParameter(
			                CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

			/* 接口性能统计测试 */
			long start = System.currentTimeMillis();
			byte[] buf = readResponseBytes(request, null);
			long end = System.currentTimeMillis();

			if (buf != null) {
				// report timing
				try {
					// The reported request size is that estimate plus the image bytes.
					String timing = Logger.getInstance().formatTiming(start,
					                ScreenUtil.getApiPath(url), totalSize + data.length,
					                buf.length, start, end);
					Logger.getInstance().report(timing, 5);
				}
				catch (Exception e) {

				}
				returnValue = new String(buf, "UTF-8");
			}
		}
		catch (Exception e) {
			Logger.getInstance().error(TAG, e);
			throw new SocketTimeoutException();
		}
		finally {
			if (obs != null) {
				progressObservable.deleteObserver(obs);
			}
		}
		return returnValue;
	}

	/**
	 * Posts URL-encoded UTF-8 parameters to the mapped host and returns the body as UTF-8, or an
	 * empty string when the body is null or empty. Status errors arrive as QKException from
	 * readResponseBytes.
	 */
	public String postForm(String url, List<? extends NameValuePair> requestParams)
	                throws IOException, URISyntaxException, QKException {

		int hostMapIndex = -1;
		if (hostMode == 1) {
			int testHostMapLen = devHostMap.length / 3;
			for (int i = 0; i < testHostMapLen; ++i) {
				if (url.contains(devHostMap[(i * 3)])) {
					url = url.replace(devHostMap[(i * 3)], devHostMap[(i * 3 + 1)]);
					hostMapIndex = i * 3 + 2;
					break;
				}
			}
		}
		else if (hostMode == 2) {
			int testHostMapLen = testHostMap.length / 3;
			for (int i = 0; i < testHostMapLen; ++i) {
				if (url.contains(testHostMap[(i * 3)])) {
					url = url.replace(testHostMap[(i * 3)], testHostMap[(i * 3 + 1)]);
					hostMapIndex = i * 3 + 2;
					break;
				}
			}

		}
		HttpPost request = new HttpPost(url);
		if ((hostMode == 1) && (hostMapIndex > 0)) {
			request.addHeader("Host", devHostMap[hostMapIndex]);
		}
		else if ((hostMode == 2) && (hostMapIndex > 0)) {
			request.addHeader("Host", testHostMap[hostMapIndex]);
		}

		// The timing size starts as the query length of the already rewritten URL. It becomes the
		// encoded body length when there are parameters. A null or empty list sends a POST with no
		// entity.
		long totalSize = ScreenUtil.getQueryByteLength(url);
		if ((requestParams != null) && (requestParams.size() > 0)) {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(requestParams,
			                "UTF-8");
			request.setEntity(entity);
			totalSize = entity.getContentLength();
		}
		/* 接口性能统计测试 */
		long start = System.currentTimeMillis();
		byte[] responseBuffer = readResponseBytes(request, null);
		long end = System.currentTimeMillis();

		String returnedJson = "";
		if ((null != responseBuffer) && (responseBuffer.length > 0)) {
			returnedJson = new String(responseBuffer, "UTF-8");
			Logger.getInstance().info(TAG, "URL=" + url + "return json=" + returnedJson);
			// report timing
			try {
				String timing = Logger.getInstance().formatTiming(start,
				                ScreenUtil.getApiPath(url), totalSize,
				                responseBuffer.length, start, end);
				Logger.getInstance().report(timing, 5);
			}
			catch (Exception e) {

			}
		}
		else {
			Logger.getInstance().warn(TAG,
			                String.format("requestPostData return null. requestURL=%s",
			                                new Object[] { url }));
		}

		return returnedJson;
	}

	/**
	 * Keeps the pairs in order, logging each one kept, and drops any whose value is null.
	 */
	private List<NameValuePair> toParamList(NameValuePair... params) {
		List<NameValuePair> result = new ArrayList<NameValuePair>();
		for (int i = 0; i < params.length; ++i) {
			NameValuePair p = params[i];
			if (null != p.getValue()) {
				Logger.getInstance().info(TAG, "Param: " + p);
				result.add(p);
			}
		}

		return result;
	}

	/**
	 * Runs once during class initialization and again on each rebuild. Each new client gets a
	 * fixed User-Agent and, when QKApplication reports a proxy host, routes through it via the
	 * default-proxy parameter.
	 */
	private static final HttpClientWrapper createClient() {
		HttpClientWrapper httpClient = HttpClientWrapper
		                .create("Mozilla/5.0 AppleWebKit/530.17(KHTML,like Gecko) Version/4.0 Mobile Safari/530.17");
		clientCreated = true;

		HttpHost proxy = QKApplication.getProxyHost();
		if (null != proxy) {
			httpClient.getParams().setParameter("http.route.default-proxy", proxy);
		}

		return httpClient;
	}
}
