package unnamed;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Shared HTTP client: one thread-safe connection pool, a fixed user agent, 20 second timeouts
 * and no automatic redirects (the callers handle 3xx themselves). Requests are refused on
 * threads that set forbidHttp, and logged when logConfig is set.
 */
public final class HttpClientWrapper {

	/**
	 * A thread that sets this to true may not make HTTP requests.
	 */
	static final ThreadLocal<Boolean> forbidHttp = new ThreadLocal<Boolean>();

	/**
	 * Request logging; null turns it off.
	 */
	LogConfig2 logConfig;

	private final DefaultHttpClient client;

	private HttpClientWrapper(ClientConnectionManager manager, HttpParams params) {
		client = new DefaultHttpClient(manager, params);
		client.addRequestInterceptor(new HttpForbidInterceptor());
		client.addRequestInterceptor(new HttpLogInterceptor(this));
	}

	public static HttpClientWrapper create(String userAgent) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams.setUserAgent(params, userAgent);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		return new HttpClientWrapper(new ThreadSafeClientConnManager(params, schemeRegistry),
				params);
	}

	public HttpParams getParams() {
		return client.getParams();
	}

	public ClientConnectionManager getConnectionManager() {
		return client.getConnectionManager();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	/**
	 * Closes every pooled connection; the client cannot be used afterwards.
	 */
	public void shutdown() {
		client.getConnectionManager().shutdown();
	}

	/**
	 * The request as a curl command line. Authorization and Cookie headers are left out unless
	 * logAuthToken is set.
	 */
	static String formatRequest(HttpUriRequest request, boolean logAuthToken) {
		StringBuilder builder = new StringBuilder("curl ");
		builder.append("-X ").append(request.getMethod()).append(' ');
		for (Header header : request.getAllHeaders()) {
			if (!logAuthToken && (header.getName().equals("Authorization")
					|| header.getName().equals("Cookie"))) {
				continue;
			}
			builder.append("--header \"").append(header.toString().trim()).append("\" ");
		}
		builder.append('"').append(request.getURI()).append('"');
		return builder.toString();
	}
}
