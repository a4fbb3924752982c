/*
 * Sends HTTP requests to the business and static resource servers through one lazily created
 * instance. Most calls go through sendHttpRequestToServer. When the test-server flag is on, it
 * first rewrites the host using devHostMap2. It then builds a GET or POST and passes it to
 * executeHttpRequest, which runs it on one static DefaultHttpClient. A 200 response becomes a byte
 * array, gunzipped when needed, and any other status becomes a UVANException. Callers decode those
 * bytes as GBK text, as a Bitmap, or not at all. requestDynamicKey and requestUploadData use
 * HttpURLConnection directly, and requestDynamicKey stores the returned session id for
 * getSDOsession to read.
 */
package com.quararex.uvanmobile.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.error.UVANException;
import com.quararex.uvanmobile.util.UVANLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 和业务服务器以及静态资源服务器通信的辅助方法。
 */
public class Server implements Constants
{
  private static final String TAG = "Server";

  /**
   * 获得Server的唯一实例
   */
  public static Server getInstance()
  {
    // Built on the first call; every later call returns that same object, so a session id stored
    // on it is seen by all callers.
    if (s_instance == null) {
      s_instance = new Server();
    }

    return s_instance;
  }

  /**
   * 一次离线sessionid
   */
  public String getSDOsession()
  {
    // Stays null until a call to requestDynamicKey gets a reply whose first field is "getkeyok".
    return m_SDOsessionID;
  }

  /**
   * 序列化离线的sessionid
   */
  public String m_SDTsession()
  {
    return m_SDTsessionID;
  }

  /**
   * Performs a given http request.
   * <p>
   * Cleans up expired client connections first to get rid of any loose ends
   * before the request is performed. If an IOException is thrown, the request
   * is aborted and the exception is passed up to our caller.
   *
   * @param request a fully formatted {@link HttpRequestBase}
   * @return a fully formatted {@link HttpResponse}
   * @throws IOException
   *            If there was a problem during the http request.
   */
  public HttpResponse executeHttpRequest(HttpRequestBase request)
      throws IOException
  {
    if (UVANConfig.DEBUG) {
      Log.d(TAG, "executing HttpRequest for: " + request.getURI().toString());
    }

    try {
      // Drops pooled connections whose keep-alive has run out before one is leased, since
      // createHttpParams turns off stale checking.
      m_HttpClient.getConnectionManager().closeExpiredConnections();

      return m_HttpClient.execute(request);
    } catch (IOException e) {
      // Aborting releases the connection the request held, so the pool does not keep a half-used
      // socket; the same exception then goes to the caller.
      request.abort();
      throw e;
    }
  }

  /**
   * 获得HTTP数据，并在需要时解压缩，是否解压缩决定于Content-Encoding指定的编码
   * 请注意客户端HTTP请求时应该在Header中加上Accept-Encoding: gzip
   *
   * @param entity HTTP实体
   * @return 必要时已解压缩的输入流
   * @throws IOException
   */
  public static InputStream getUngzippedContent(HttpEntity entity) throws IOException
  {
    InputStream responseStream = entity.getContent();

    // An entity with no content gives null, and the caller receives that null unchanged.
    if (responseStream == null)
      return responseStream;

    Header header = entity.getContentEncoding();
    if (header == null)
      return responseStream;

    String contentEncoding = header.getValue();
    if (contentEncoding == null)
      return responseStream;

    // This is a substring test, so a Content-Encoding of "x-gzip" or "gzip, identity" also gets
    // the GZIPInputStream wrapper; a missing header or any other value returns the raw stream.
    if (contentEncoding.contains("gzip"))
      responseStream = new GZIPInputStream(responseStream);

    return responseStream;
  }

  /**
   * Performs a given http request. Any exception is passed up to our caller.
   *
   * @param request a fully formatted {@link HttpRequestBase}
   * @return the response of an HTTP request
   * @throws IOException
   *            If there was a problem during the http request.
   * @throws UVANException
   *            If the server answered with a status other than 200.
   */
  public byte[] executeHttpRequest(HttpRequestBase request,
                                   String lastModifiedHeader) throws UVANException, IOException
  {
    if (UVANConfig.DEBUG) {
      Log.d(TAG, "doHttpRequest: " + request.getURI());
      UVANLogger.getInstance().addLog(TAG, "doHttpRequest: " + request.getURI());
    }

    // The one-argument overload runs the request and aborts it on IOException; the status handling
    // below works on the response it returns.
    HttpResponse response = executeHttpRequest(request);

    if (UVANConfig.DEBUG) {
      Log.d(TAG, "executed HttpRequest for: " + request.getURI().toString());
      UVANLogger.getInstance().addLog(TAG, "executed HttpRequest for: " + request.getURI().toString());
    }

    byte[] rtn = null;
    byte[] m_buffer = new byte[4096];
    // Only 200 gives a result; each other status reads or drains the entity and then throws
    // UVANException.
    switch (response.getStatusLine().getStatusCode()) {
      case HttpStatus.SC_OK:
        HttpEntity entity = response.getEntity();
        InputStream inStream = getUngzippedContent(entity);
        // Both branches copy the whole stream in chunks of at most 4096 bytes; the gzip wrapper
        // decompresses as it is read. For example, a 10000-byte body arrives as reads of 4096,
        // 4096 and 1808 bytes, then -1 ends the loop.
        if (inStream instanceof GZIPInputStream) {
          //Use GZIP...do our own copyStream

          GZIPInputStream zipin = (GZIPInputStream) inStream;
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          int readLen;
          while ((readLen = zipin.read(m_buffer, 0, 4096)) != -1) {
            baos.write(m_buffer, 0, readLen);
          }
          rtn = baos.toByteArray();
          baos.close();
          zipin.close();
        } else {// not gzipped, copy the raw stream
          DataInputStream dis = new DataInputStream(inStream);
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          int readLen;
          while ((readLen = dis.read(m_buffer)) != -1) {
            baos.write(m_buffer, 0, readLen);
          }
          rtn = baos.toByteArray();
          baos.close();
          dis.close();
        }
        return rtn;
      case 400:
        // For 400 the body is read in full as a string and kept in the exception, so the caller
        // can see the server's error text; other error codes throw away their body.
        String errorBody = EntityUtils.toString(response.getEntity());
        if (UVANConfig.DEBUG) {
          Log.d(TAG, "HTTP Code: 400");
          UVANLogger.getInstance().addLog(TAG, "HTTP Code: 400, response=" + response.getStatusLine().toString() + "entity=" + errorBody);
        }
        throw new UVANException(response.getStatusLine().toString(),
            errorBody);
      case HttpStatus.SC_NOT_FOUND://404
        // consumeContent drains the entity so the connection can go back to the pool for reuse
        // before the exception is thrown.
        response.getEntity().consumeContent();
        if (UVANConfig.DEBUG) {
          Log.d(TAG, "HTTP Code: 404");
          UVANLogger.getInstance().addLog(TAG, "HTTP Code: 404, response=" + response.getStatusLine().toString());
        }
        throw new UVANException(response.getStatusLine().toString());
      case HttpStatus.SC_UNAUTHORIZED://401
        response.getEntity().consumeContent();
        if (UVANConfig.DEBUG) {
          Log.d(TAG, "HTTP Code: 401");
          UVANLogger.getInstance().addLog(TAG, "HTTP Code: 401, response=" + response.getStatusLine().toString());
        }
        throw new UVANException(response.getStatusLine().toString());
      case HttpStatus.SC_INTERNAL_SERVER_ERROR://500
        response.getEntity().consumeContent();
        if (UVANConfig.DEBUG) {
          Log.d(TAG, "HTTP Code: 500");
          UVANLogger.getInstance().addLog(TAG, "HTTP Code: 500, response=" + response.getStatusLine().toString());
        }
        // For 500 the message is fixed text, not the status line.
        throw new UVANException("service.example is down. Try again later.");
      default:
        if (UVANConfig.DEBUG) {
          Log.d(TAG, "Default case for status code reached: "
              + response.getStatusLine().toString());
          UVANLogger.getInstance().addLog(TAG, "Default case for status code reached: HTTP Code: " + response.getStatusLine().getStatusCode() + ", response=" + response.getStatusLine().toString());
        }
        response.getEntity().consumeContent();
        // Any other status ends here, including 3xx responses, because createHttpClient turns off
        // redirect following; the message includes the numeric code.
        throw new UVANException("Error connecting to service.example: "
            + response.getStatusLine().getStatusCode()
            + ". Try again later.");
    }
  }

  /**
   * Creates httpGet request from the url with the appropriate request headers
   * sent.
   *
   * @param url The url to create the get request for.
   * @return The http get request.
   */
  public HttpGet createHttpGet(String url)
  {
    if (UVANConfig.DEBUG) {
      Log.d(TAG, "creating HttpGet for: " + url);
    }

    HttpGet method = new HttpGet(url);
    // Asks the server to compress the body; getUngzippedContent undoes it when the response says
    // gzip.
    method.addHeader("Accept-Encoding", "gzip");

    if (UVANConfig.DEBUG) {
      Log.d(TAG, "Created: " + method.getURI());
    }

    return method;
  }

  /**
   * Creates an {@link HttpPost} from parameters.
   *
   * @param url    The url to post to
   * @param params The form parameters; pairs with a null value are skipped
   * @return the filled out {@link HttpPost}
   * @throws IllegalArgumentException
   */
  public HttpPost createHttpPost(String url, NameValuePair... params)
  {
    if (UVANConfig.DEBUG) {
      Log.d(TAG, "creating HttpPost for: " + url);
    }

    HttpPost httpPost = new HttpPost(url);

    try {
      // stripNulls drops pairs with null values, and the rest are form-encoded as UTF-8; with no
      // params the request has an empty form body.
      httpPost.setEntity(new UrlEncodedFormEntity(stripNulls(params),
          "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      // this should never happen.
      throw new IllegalArgumentException(
          "Unable to encode http parameters.");
    }

    if (UVANConfig.DEBUG) {
      Log.d(TAG, "Created: " + httpPost);
    }

    return httpPost;
  }

  /**
   * 向服务器发HTTP请求并获得返回值
   *
   * @param aURL        请求URL
   * @param aIsPost     是否是HTTP POST方法
   * @param aPostHead   未使用
   * @param aPostBody   未使用
   * @param aTryTime    未使用
   * @return 返回的HTTP数据
   */
  private byte[] sendHttpRequestToServer(String aURL, boolean aIsPost,
                                         Map<String, String> aPostHead, String aPostBody, int aTryTime)
      throws Exception
  {
    if (UVANConfig.DEBUG) {
      Log.d("HTTP_BASE", "request HTTP begin");
    }

    // Test address and port
    int HostIndex = -1;
    // The unrewritten URL is kept so the logs show what the caller asked for, even after the host
    // has been replaced.
    String originalURL = aURL;
    if (UVANConfig.USE_TEST_SERVER) {
      //start to support multi-host for testServer
      int devMapLength = devHostMap2.length / 3;
      for (int i = 0; i < devMapLength; i++) {
        if (aURL.contains(devHostMap2[i * 3])) {
          aURL = aURL.replace(devHostMap2[i * 3], devHostMap2[i * 3 + 1]);
          HostIndex = i * 3 + 2;
          break;
        }
      }
      if (HostIndex == -1) {
        // With no match the URL is left as is, but the Host header still gets the value of the
        // first triple (index 2).
        HostIndex = 2;
      }
    }
    if (UVANConfig.DEBUG) {
      Log.d("HTTP_BASE", "requesting URL=" + originalURL);
      // The encoded form is only logged; the request uses aURL as it stands.
      Log.d(TAG, "URLEncoder=" + URLEncoder.encode(originalURL));
    }

    byte[] rtn;
    if (aIsPost) {
      // A POST made here carries no form fields, so its body is an empty URL-encoded form.
      HttpPost httpPost = createHttpPost(aURL);
      if (UVANConfig.USE_TEST_SERVER) {
        // The explicit Host header lets the replacement address serve the virtual host the URL
        // first named.
        httpPost.addHeader("Host", devHostMap2[HostIndex]);
      }
      rtn = executeHttpRequest(httpPost, null);
    } else {
      HttpGet httpGet = createHttpGet(aURL);
      if (UVANConfig.USE_TEST_SERVER) {
        httpGet.addHeader("Host", devHostMap2[HostIndex]);
      }
      rtn = executeHttpRequest(httpGet, null);
    }
    if (UVANConfig.DEBUG) {
      if (rtn != null) {
        Log.i("HTTP_BASE", "returned length=" + rtn.length + ", url=" + originalURL);
        UVANLogger.getInstance().addLog("sendHttpRequestToServer", "returned length=" + rtn.length + ", url=" + originalURL);
      } else {
        Log.i("HTTP_BASE", "returned null, url=" + originalURL);
        UVANLogger.getInstance().addLog("sendHttpRequestToServer", "returned null, url=" + originalURL);
      }

      Log.d("HTTP_BASE", "request HTTP end");
    }
    return rtn;
  }

  /**
   * 向服务器发HTTP请求请求并返回有JSON编码的字符串
   *
   * @param aURL      请求URL
   * @param aIsPost   是否是HTTP POST方法
   * @param aPostBody 未使用
   * @return 返回的JSON编码字符串
   * @throws Exception
   */
  public String requestJsonResponse(String aURL, boolean aIsPost, String aPostBody)
      throws Exception
  {
    byte[] getByteArray = sendHttpRequestToServer(aURL, aIsPost, null, aPostBody,
        RETRY_COUNT);

    String jstr = null;
    // A null or empty body gives null and no exception; a non-200 status has already thrown in
    // executeHttpRequest.
    if (getByteArray == null || getByteArray.length == 0) {
      if (UVANConfig.DEBUG) {
        Log.e(TAG, String.format("sendHttpRequestToServer return null. requestURL=%s", aURL));
      }
    } else {
      // The response bytes are decoded as GBK, so the server is expected to send that charset.
      jstr = new String(getByteArray, "GBK");
      Log.d(TAG, "return jstr=" + jstr);
    }

    return jstr;
  }


  /**
   * 请求动态密钥，成功时保存sessionid并返回拆分后的结果，否则返回null
   */
  public String[] requestDynamicKey() throws Exception
  {
    String[] results = null;
    // Uses its own HttpURLConnection, not the shared client, with a fixed form body and a
    // 30-second read timeout.
    URL url = new URL("http://keys.auth.example:7000");


    if (url != null) {
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setDoInput(true);
      conn.setDoOutput(true);
      conn.setReadTimeout(30000);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type",
          "application/x-www-form-urlencoded");
      DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
      String content = "method=getKey&version=1.0";
      dos.writeBytes(content);
      dos.flush();
      dos.close();

      BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      // Only the first line of the reply is read; any further lines are ignored.
      String returnString = reader.readLine();

      if (returnString != null) {
        // split takes a regex, so the pipe is escaped. For example, "getkeyok|abc" gives
        // results[0]="getkeyok" and results[1]="abc", and "abc" becomes the stored session id.
        results = returnString.split("\\|");
        if (results[0].equals("getkeyok")) {
          m_SDOsessionID = results[1];
        } else {
          // Any other first field gives null and leaves the stored session id unchanged.
          results = null;
        }
      }
    }
    return results;
  }


  /**
   * @param aURL 请求位图的URL
   * @return 请求到的位图数据
   */
  synchronized public Bitmap requestBitmap(String aURL)
  {
    // The method is synchronized on the instance, so bitmap downloads run one at a time. Every
    // failure, including a non-200 status, is caught and turned into a null bitmap.
    Bitmap bitmap;
    try {
      byte[] getByteArray = sendHttpRequestToServer(aURL, false, null, null,
          RETRY_COUNT);
      if (getByteArray == null || getByteArray.length == 0) {
        if (UVANConfig.DEBUG) {
          Log.e(TAG, String.format("sendHttpRequestToServer return null.\nrequestURL=%s", aURL));
        }
        bitmap = null;
      } else {
        if (getByteArray.length == 1442)// 长度为1442的数据不解码，按无图处理
        {
          bitmap = null;
        } else {
          // BitmapFactory.decodeByteArray returns null when it cannot decode the bytes, so null
          // can come from here as well as from an empty reply.
          bitmap = BitmapFactory.decodeByteArray(getByteArray, 0, getByteArray.length);
        }
      }
    } catch (Exception exp) {
      Log.i(TAG, "request bitmap failed,exp = " + exp.toString() + " requestURL=" + aURL);
      bitmap = null;
    }
    return bitmap;
  }

  /**
   * @param requestURL 上传的URl
   * @param data       上传的图片数据
   * @param isIcon     是否是图标
   * @return 服务器返回的内容，出错时返回null
   */
  public String requestUploadData(String requestURL, byte[] data, boolean isIcon)
  {
    try {
      // Test address and port
      int HostIndex = -1;
      // Uses the same triple lookup as sendHttpRequestToServer: the first matching source text is
      // replaced, and HostIndex points at that triple's Host value.
      if (UVANConfig.USE_TEST_SERVER) {
        //start to support multi-host for testServer
        int devMapLength = devHostMap2.length / 3;
        for (int i = 0; i < devMapLength; i++) {
          if (requestURL.contains(devHostMap2[i * 3])) {
            requestURL = requestURL.replace(devHostMap2[i * 3], devHostMap2[i * 3 + 1]);
            HostIndex = i * 3 + 2;
            break;
          }
        }
      }

      URL url = new URL(requestURL);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setDoInput(true);
      conn.setDoOutput(true);
      conn.setUseCaches(false);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Connection", "Keep-Alive");
      conn.setRequestProperty("Charset", "UTF-8");
      // The boundary given here must match the one written into the body below, or the server
      // cannot split the parts.
      conn.setRequestProperty("Content-Type",
          "multipart/form-data;boundary=" + HTTPBoundary);

      if (UVANConfig.USE_TEST_SERVER) {
        conn.setRequestProperty("Host", devHostMap2[HostIndex]);
      }
      DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
      // Writes one multipart part: the opening boundary, a disposition line (field "iconData" or
      // "image" chosen by isIcon), a blank line, the raw bytes, CRLF, and then the closing
      // boundary with its trailing hyphens.
      dos.writeBytes(HTTPHYPHENS + HTTPBoundary + HTTPEnd);
      if (isIcon) {
        dos.writeBytes("Content-Disposition:form-data;name=\"iconData\";filename=\"tp.jpg\"" + HTTPEnd);
      } else {
        dos.writeBytes("Content-Disposition:form-data;name=\"image\";filename=\"pt.jpg\"" + HTTPEnd);
      }
      dos.writeBytes(HTTPEnd);
      dos.write(data);
      dos.writeBytes(HTTPEnd);
      dos.writeBytes(HTTPHYPHENS + HTTPBoundary + HTTPHYPHENS + HTTPEnd);
      dos.flush();

      // The reply is decoded as GBK, and readLine strips line endings, so a reply of several lines
      // comes back joined with no separators.
      BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "GBK"));
      String returnString = "";
      String inputString;
      while ((inputString = reader.readLine()) != null) {
        returnString += inputString;
      }
      return returnString;
    } catch (Exception e) {
      if (UVANConfig.DEBUG) {
        Log.e(TAG, e.toString());
      }
    }
    return null;
  }

  /**
   * 获得URL对应的静态结果数据
   *
   * @param aURL URL
   * @return API调用的原始字节数据
   */
  public byte[] fetch(String aURL) throws Exception
  {
    // Plain GET with no form data. Non-200 statuses throw UVANException, and an empty body gives
    // whatever executeHttpRequest returned.
    return sendHttpRequestToServer(aURL, false, null, null, RETRY_COUNT);
  }

  /**
   * Keeps the pairs in their given order and drops only those whose value is null; a pair is kept
   * whatever its name is.
   */
  private List<NameValuePair> stripNulls(NameValuePair... params)
  {
    List<NameValuePair> nonNulls = new ArrayList<NameValuePair>();
    for (int i = 0; i < params.length; i++) {
      NameValuePair param = params[i];
      if (param.getValue() != null) {
        if (UVANConfig.DEBUG) {
          Log.d(TAG, "Param: " + param);
        }
        nonNulls.add(param);
      }
    }
    return nonNulls;
  }
  /**
   * single instance of the service
   */
  private static Server s_instance = null;

  /**
   * Written only by requestDynamicKey and read by getSDOsession.
   */
  private String m_SDOsessionID = null;
  private String m_SDTsessionID = null;

  /**
   * Shared http client used for all requests.
   */
  private static final DefaultHttpClient m_HttpClient = createHttpClient();
  /**
   * 使用HTTP POST时的边界定符
   */
  private static final String HTTPBoundary = "IJDFJDFDJKF";
  private static final String HTTPHYPHENS = "--";
  private static final String HTTPEnd = "\r\n";
  /**
   * Milliseconds, used as both the connect timeout and the socket read timeout of the shared
   * client.
   */
  private static final int k_NETWORK_TIMEOUT = 30000;

  private byte[] m_buffer = new byte[4096];

  private static final int RETRY_COUNT = 2;

  /**
   * Create an HttpClient we can reuse for all of the http requests we
   * have to make.
   *
   * @return a new http client
   */
  public static final DefaultHttpClient createHttpClient()
  {
    // Only plain http on port 80 is registered, so this client has no socket factory for a URL
    // with any other scheme.
    SchemeRegistry supportedSchemes = new SchemeRegistry();
    SocketFactory sf = PlainSocketFactory.getSocketFactory();
    supportedSchemes.register(new Scheme("http", sf, 80));
    HttpParams httpParams = createHttpParams();
    // With redirects off, a 3xx response goes back to executeHttpRequest and lands in its default
    // case.
    HttpClientParams.setRedirecting(httpParams, false);
    // The thread-safe manager pools connections, so the one static client can be used from several
    // threads at once.
    ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, supportedSchemes);
    return new DefaultHttpClient(ccm, httpParams);
  }

  /**
   * Instantiates the http parameters used by the shared client.
   */
  private static final HttpParams createHttpParams()
  {
    HttpParams params = new BasicHttpParams();
    // Stale checking is off to save a check on each request; executeHttpRequest instead closes
    // expired connections before every call.
    HttpConnectionParams.setStaleCheckingEnabled(params, false);
    HttpConnectionParams.setConnectionTimeout(params, k_NETWORK_TIMEOUT);
    HttpConnectionParams.setSoTimeout(params, k_NETWORK_TIMEOUT);
    HttpConnectionParams.setSocketBufferSize(params, 8192);
    return params;
  }

  // 每三项一组：原主机, 替换地址, Host头
  private static String[] devHostMap = new String[]{
      "api.service.example", "dev01.tunnel.example:8011", "api2.staging.example",
      "p2.test.media.example", "dev01.tunnel.example:8012", "p2.test.media.example",
      "g2.test.media.example", "dev01.tunnel.example:8012", "g2.test.media.example",
      "p2.media.example", "dev01.tunnel.example:8012", "p2.test.media.example",
      "g2.media.example", "dev01.tunnel.example:8012", "p2.test.media.example",
      "api2.staging.example", "dev01.tunnel.example:8011", "p2.test.media.example",
      "203.0.113.18", "dev01.tunnel.example", "p2.test.media.example",
      "p1.test.media.example", "dev01.tunnel.example:8012", "p1.test.media.example",
      "p3.test.media.example", "dev01.tunnel.example:8012", "p3.test.media.example",
      "p4.test.media.example", "dev01.tunnel.example:8012", "p4.test.media.example",
      "p1.media.example", "dev01.tunnel.example:8012", "p1.media.example",
      "p3.media.example", "dev01.tunnel.example:8012", "p3.media.example",
      "p4.media.example", "dev01.tunnel.example:8012", "p4.media.example"
  };
  // 每三项一组：原主机, 替换地址, Host头
  private static String[] devHostMap2 = new String[]{
      "api.service.example", "10.245.75.50", "api2.test.staging.example",
      "p2.test.media.example", "10.245.75.50", "p2.test.media.example",
      "g2.test.media.example", "10.245.75.50", "g2.test.media.example",
      "p2.media.example", "10.245.75.50", "p2.test.media.example",
      "g2.media.example", "10.245.75.50", "p2.test.media.example",
      "api2.staging.example", "10.245.75.50", "p2.test.media.example",
      "203.0.113.18", "10.245.75.50", "p2.test.media.example",
      "p1.test.media.example", "10.245.75.50", "p1.test.media.example",
      "p3.test.media.example", "10.245.75.50", "p3.test.media.example",
      "p4.test.media.example", "10.245.75.50", "p4.test.media.example",
      "p1.media.example", "10.245.75.74", "p1.media.example",
      "p2.media.example", "10.245.75.74", "p2.media.example",
      "p3.media.example", "10.245.75.74", "p3.media.example",
      "p4.media.example", "10.245.75.74", "p4.media.example"
  };
}
