/*
 * Sends HTTP requests through one shared Apache HTTP client, built once from the first Context
 * passed to getInstance. Building the client also inspects the active network, records a network
 * type and, on some mobile connections, sets a fixed default proxy. postForm can rewrite known
 * hosts to mapped addresses, keep the original name in a Host header, post the form fields and
 * decode the body as UTF-8. execute rebuilds the shared client after a failed request.
 * requestBytes returns the body only for status 200 and inflates gzip when the response says so.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetworkClient {

	private static NetworkClient instance = null;
	private static Context appContext = null;
	/**
	 * Shared by every caller and replaced in execute when a request fails.
	 */
	private static HttpClientWrapper httpSession = null;

	// 1 rewrites hosts with hostMap, 2 with testHostMap, anything else leaves them untouched
	private static int proxyMode = 0;
	/**
	 * Set to true by createHttpClient and cleared before each request. execute reads it to see
	 * whether the client has already been rebuilt.
	 */
	private static boolean routeResolved = false;

	/**
	 * Overwritten by resolveProxy from the active network; network types it does not match leave
	 * the current value.
	 */
	private static String networkType = "cmnet";	

	// triples of: original host, address to connect to, value for the Host header
	private static String[] testHostMap = {
			// api
			"mobile.host-a.example", "203.0.113.10:8012", "mobile2.test.host-b.example",
			// api2
			"mobile2.host-a.example", "203.0.113.10:8012",
			"mobile3.test.host-b.example",
			// images
			"p1.test.img-host.example", "203.0.113.10:8012", "p1.test.img-host.example",
			"p2.test.img-host.example", "203.0.113.10:8012", "p2.test.img-host.example",
			"p3.test.img-host.example", "203.0.113.10:8012", "p3.test.img-host.example",
			"p4.test.img-host.example", "203.0.113.10:8012", "p4.test.img-host.example",
			"g1.test.img-host.example", "203.0.113.10:8012", "g1.test.img-host.example",
			"g2.test.img-host.example", "203.0.113.10:8012", "g2.test.img-host.example" };

	/**
	 * Read in steps of three with the same layout as testHostMap. Its length must stay a multiple
	 * of three, or a trailing partial triple is skipped.
	 */
	private static String[] hostMap = {
			// api
			"mobile.host-a.example", "203.0.113.10:8011", "mobile3.host-b.example",
			// api2
			"mobile2.host-a.example", "203.0.113.10:8011", "mobile3.host-b.example",
			// images
			"p1.img-host.example", "203.0.113.10:8011",
			"p1.img-host.example", "p2.img-host.example", "203.0.113.10:8011",
			"p2.img-host.example", "p3.img-host.example", "203.0.113.10:8011",
			"p3.img-host.example", "p4.img-host.example", "203.0.113.10:8011",
			"p4.img-host.example", "g1.img-host.example", "203.0.113.10:8011",
			"g1.img-host.example", "g2.img-host.example", "203.0.113.10:8011",
			"g2.img-host.example", "m.host-b.example","203.0.113.10:8011", "m.host-b.example" };

	private NetworkClient(Context context) {
		NetworkClient.appContext = context;
		httpSession = NetworkClient.createHttpClient(context);
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever they pass.
	 */
	public static synchronized NetworkClient getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkClient(context);
		}

		return instance;
	}

	/**
	 * Returns a proxy only for a mobile network in two cases: its extra info matches one of the
	 * listed prefixes, or the extra info starts with #777 and the preferred carrier entry's user
	 * value starts with ctwap or, in any case, wap. Otherwise it returns null. As a side effect it
	 * stores a network type: the extra info itself, a value chosen from the carrier entry, wifi,
	 * or unknown when the extra info is missing or anything throws.
	 */
	public static HttpHost resolveProxy(Context ctx) {
		HttpHost httpProxy = null;
		try {
			ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connManager.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isAvailable()) {
				String netType = netInfo.getTypeName();
				String extraInfo = netInfo.getExtraInfo();
				if (netType.equalsIgnoreCase("MOBILE")) {
					if (extraInfo == null){
						NetworkClient.networkType = "unknown"; 
					}
					else {
						NetworkClient.networkType = extraInfo;
					}
					if (extraInfo != null) {
						if (extraInfo.toLowerCase().startsWith("cmwap")
								|| extraInfo.toLowerCase().startsWith("uniwap")
								|| extraInfo.toLowerCase()
										.startsWith("3gwap")) {
							httpProxy = new HttpHost("10.0.0.172", 80);

						} else if (extraInfo.startsWith("#777")) {
							Uri uri = Uri
									.parse("content://telephony/carriers/preferapn");
							Cursor mCursor = ctx.getContentResolver().query(
									uri, null, null, null, null);

							// Only the first row's user column is read. A null or empty value
							// leaves the proxy unset and the type equal to the extra info.
							if (mCursor.getCount() > 0) {
								mCursor.moveToFirst();
								String proxyStr = mCursor.getString(mCursor
										.getColumnIndex("user"));
								if (proxyStr != null && !proxyStr.equals("")) {
									if (proxyStr.startsWith("ctwap")) {
										httpProxy = new HttpHost(
												"10.0.0.200", 80);
										NetworkClient.networkType = "ctwap";
									} else if (proxyStr.toLowerCase().startsWith(
											"wap")) {
										httpProxy = new HttpHost(
												"10.0.0.200", 80);
										NetworkClient.networkType = "1x_wap";
									} else if (proxyStr.startsWith("ctnet")) {
										NetworkClient.networkType = "ctnet";
									} else if (proxyStr.toLowerCase().startsWith(
											"card")) {
										NetworkClient.networkType = "1x_net";
									}
								}
							}
						}
					}

				} else if (netType.equalsIgnoreCase("WIFI")
						|| netType.equalsIgnoreCase("WI FI")) {
					NetworkClient.networkType = "wifi";
				}
			}
		} catch (Exception e) {
			NetworkClient.networkType = "unknown";
		}
		return httpProxy;
	}

	private final static HttpClientWrapper createHttpClient(Context context) {
		HttpClientWrapper httpSession = HttpClientWrapper
				.create("Mozilla/5.0 AppleWebKit/530.17(KHTML,like Gecko) Version/4.0 Mobile Safari/530.17");

		// Marks the client as freshly built; while this stays true, execute skips a second
		// rebuild.
		NetworkClient.routeResolved = true;
		final HttpHost proxy = resolveProxy(context);
		if (proxy != null) {
			httpSession.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		
		return httpSession;
	}

	/**
	 * Example with proxyMode 1: a URL holding the host of the second triple (i = 1) has every
	 * occurrence of that host replaced by hostMap[4], hostIndex becomes 5, and hostMap[5] is sent
	 * as the Host header. Only the first matching triple is applied, and an unmatched URL goes out
	 * unchanged with no extra Host header. A null or empty body comes back as an empty string, and
	 * IOExceptions escape unchecked.
	 */
	public String postForm(String url, List<NameValuePair> params,
			boolean useGzip) {
		try {
			int hostIndex = -1;
				
			if(NetworkClient.proxyMode == 1){
				for(int i=0,len=hostMap.length/3;i<len;i++){
					if(url.contains(hostMap[i*3])){
						url  = url.replace(hostMap[i*3],hostMap[i*3+1]);
						hostIndex = i*3+2;
						break;
					}
				}
			}else if (NetworkClient.proxyMode == 2){
				for(int i=0,len=testHostMap.length/3;i<len;i++){
					if(url.contains(testHostMap[i*3])){
						url  = url.replace(testHostMap[i*3],testHostMap[i*3+1]);
						hostIndex = i*3+2;
						break;
					}
				}
			}
			
			HttpPost httpRequest = new HttpPost(url);
			if(NetworkClient.proxyMode == 1 && hostIndex > 0){
				httpRequest.addHeader("Host", hostMap[hostIndex]);
			}else if(NetworkClient.proxyMode == 2 && hostIndex > 0){
				httpRequest.addHeader("Host", testHostMap[hostIndex]);
				
			}
			
			if (useGzip)
				httpRequest.addHeader("Accept-Encoding", "gzip");

			// Without params no entity is set, so the POST goes out with an empty body.
			if (params != null && params.size() > 0)
				httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			byte[] resultBuff = this.requestBytes(httpRequest);

			if (resultBuff == null || resultBuff.length <= 0) {
				return "";
			} else {
				return new String(resultBuff,HTTP.UTF_8);
			}
		} catch (IOException e) {
			throw rethrow(e);
		}

	}

	public HttpResponse execute(HttpRequestBase httpRequest) {

		HttpResponse response = null;

		try {
			// Expired pooled connections are closed before each request.
			httpSession.getConnectionManager().closeExpiredConnections();
			
			// cleared so that a failing request recreates the client
			NetworkClient.routeResolved = false;
			response = httpSession.execute(httpRequest);

		} catch (IOException e) {

			// The request is aborted, then the first thread to take the lock shuts the client down
			// and builds a new one. createHttpClient sets routeResolved back to true, so threads
			// that follow skip the rebuild.
			httpRequest.abort();
			synchronized (this) {
				if (!NetworkClient.routeResolved) {
					NetworkClient.httpSession.shutdown();
					NetworkClient.httpSession = NetworkClient.createHttpClient(NetworkClient.appContext);
				}
			}

			throw rethrow(e);

		} catch (NullPointerException e) {

			// A NullPointerException from the client gets the same rebuild but is swallowed, so
			// null is returned and requestBytes then returns null too.
			httpRequest.abort();

			synchronized (this) {
				if (!NetworkClient.routeResolved) {
					NetworkClient.httpSession.shutdown();
					NetworkClient.httpSession = NetworkClient.createHttpClient(NetworkClient.appContext);
				}
			}
		}
		return response;
	}	
	
	/**
	 * Returns the full body for status 200 and null otherwise. For other statuses the body is
	 * still read or consumed, so the connection is released back to the manager.
	 */
	public byte[] requestBytes(HttpRequestBase method) {
		try {
			byte[] result = null;
			HttpResponse mResponse;
			mResponse = this.execute(method);

			if (mResponse == null)
			{
				return null;
			}

			switch (mResponse.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_OK: {

					HttpEntity entity = mResponse.getEntity();
					InputStream inputStream = entity.getContent();

					if (inputStream != null) {
						Header headerEncoding = entity.getContentEncoding();
						if (headerEncoding != null) {
							String contentEncoding = headerEncoding.getValue();
							// Only a Content-Encoding that contains gzip switches to
							// decompression; any other encoding is copied as raw bytes.
							if (contentEncoding != null && contentEncoding.contains("gzip")) {
								inputStream = new GZIPInputStream(inputStream);
							}
						}
					}

					byte[] buf = new byte[4096];
					if (inputStream instanceof GZIPInputStream) {

						GZIPInputStream zipStream = (GZIPInputStream) inputStream;
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						int len = 0;

						while ((len = zipStream.read(buf, 0, buf.length)) != -1)
							bos.write(buf, 0, len);

						result = bos.toByteArray();
						bos.close();
						zipStream.close();

					} else {

						DataInputStream d = new DataInputStream(inputStream);
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						int bytesRead = 0;

						while ((bytesRead = d.read(buf)) != -1)
							bos.write(buf, 0, bytesRead);

						result = bos.toByteArray();
						bos.close();
						d.close();
					}

					break;

				}
				case HttpStatus.SC_BAD_REQUEST:
					// reads the error body to the end
					EntityUtils.toString(mResponse.getEntity());
					break;

				case HttpStatus.SC_UNAUTHORIZED:
					mResponse.getEntity().consumeContent();
					break;

				case HttpStatus.SC_NOT_FOUND:
					mResponse.getEntity().consumeContent();
					break;

				case HttpStatus.SC_INTERNAL_SERVER_ERROR:
					mResponse.getEntity().consumeContent();
					break;

				default: {
					mResponse.getEntity().consumeContent();
					break;
				}
			}
			return result;
		} catch (IOException e) {
			throw rethrow(e);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generics are erased, so the cast does nothing at run time and the original exception is
		// thrown unchanged. Callers write throw rethrow(e) only so the compiler sees the branch
		// end.
		throw (T) thrown;
	}

}
