/*
 * Performs HTTP GET requests for one fixed host and picks the route from the active network:
 * either direct, or through a fixed carrier gateway address. fetch builds the URL through
 * resolveUrl, which also sets the isDirect and usingProxy flags, then passes it to doRequest,
 * which runs execute and wraps the outcome in an HttpResponse2 code and body. execute reads those
 * flags to decide whether to send X-Online-Host, so resolveUrl must run before each request. Every
 * step appends to one StringBuilder that fetch logs at the end, and httpGet holds the request in
 * flight until fetch aborts and clears it.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpClientTools
{

    public HttpClientTools(String s, String s1)
    {
        isDirect = true;
        usingProxy = false;
        apnType = null;
        if(s.startsWith("http://"))
            host = s.substring(7);
        else
            host = s;
        charset = s1;
    }

    /**
     * Returns code 0 with the decoded body on status 200, and -10801305 with
     * "http_code_<status>_resp_<body>" on any other status. An IOException gives -10801304 and any
     * other exception -10801307. For example, a 404 with body "x" gives "http_code_404_resp_x".
     */
    private HttpResponse2 doRequest(Context ctx, String s, StringBuilder stringbuilder)
    {
        String type = null;
        stringbuilder.append("\u5F53\u524D\u63A5\u5165\u65B9\u5F0F\u4E3A:").append("\n\t\t\t\t\t");
        stringbuilder.append("\u7F51\u7EDC\u8FDE\u63A5\u4E2D...").append("\n\t\t\t\t\t");
        try
        {
            httpGet = new HttpGet(s);
            Object obj = execute();
            if(obj != null && ((HttpResponse) (obj)).getFirstHeader("Content-Type") != null)
                type = ((HttpResponse) (obj)).getFirstHeader("Content-Type").getValue();
            int i;
            // Only a Content-Type containing text/vnd.wap.wml takes the second branch; a missing
            // header or any other type is judged by its status right here.
            if(type == null || type.indexOf("text/vnd.wap.wml") == -1)
            {
                // With no response or no status line the code is 0, which falls into the failure
                // branch.
                if(obj != null && ((HttpResponse) (obj)).getStatusLine() != null)
                    i = ((HttpResponse) (obj)).getStatusLine().getStatusCode();
                else
                    i = 0;
                stringbuilder.append((new StringBuilder("HTTP Code :")).append(i).toString()).append("\n\t\t\t\t\t");
                if(i == 200)
                {
                    stringbuilder.append("\u6570\u636E\u63A5\u6536\u5B8C\u6BD5").append("\n\t\t\t\t\t");
                    obj = new HttpResponse2(0, readBody(((HttpResponse) (obj))));
                } else
                {
                    stringbuilder.append("\u8BBF\u95EE\u5931\u8D25").append("\n\t\t\t\t\t");
                    // Status 499 on the gateway route without proxy (not direct, usingProxy false)
                    // is reported to ActivityHelper.onProxyRejected before the failure result is
                    // built.
                    if(i == 499 && !isDirect && !usingProxy)
                        ActivityHelper.onProxyRejected(ctx);
                    obj = new HttpResponse2(-10801305, (new StringBuilder("http_code_")).append(i).append("_resp_").append(readBody(((HttpResponse) (obj)))).toString());
                }
            } else
            {
                // a carrier billing page came back: request again
                stringbuilder.append("\u79FB\u52A8\u8D44\u8D39\u9875\u9762\uFF0C\u8FC7\u6EE4\uFF01").append("\n\t\t\t\t\t");
                // The first request is aborted before a fresh HttpGet is built. The second
                // response is not checked for WML again, so there is at most one repeat.
                httpGet.abort();
                httpGet = null;
                httpGet = new HttpGet(s);
                obj = execute();
                if(obj != null && ((HttpResponse) (obj)).getStatusLine() != null)
                    i = ((HttpResponse) (obj)).getStatusLine().getStatusCode();
                else
                    i = 0;
                stringbuilder.append((new StringBuilder("HTTP Code :")).append(i).toString()).append("\n\t\t\t\t\t");
                if(i == 200)
                {
                    stringbuilder.append("\u6570\u636E\u63A5\u6536\u5B8C\u6BD5").append("\n\t\t\t\t\t");
                    obj = new HttpResponse2(0, readBody(((HttpResponse) (obj))));
                } else
                {
                    stringbuilder.append("\u8BBF\u95EE\u5931\u8D25").append("\n\t\t\t\t\t");
                    if(i == 499 && !isDirect && !usingProxy)
                        ActivityHelper.onProxyRejected(ctx);
                    obj = new HttpResponse2(-10801305, (new StringBuilder("http_code_")).append(i).append("_resp_").append(readBody(((HttpResponse) (obj)))).toString());
                }
            }
            return ((HttpResponse2) (obj));
        }
        catch(IOException ioexception)
        {
            // A network failure is passed to ActivityHelper.onNetworkFailed only on the proxy
            // route (not direct, usingProxy set), not on the gateway route.
            if(!isDirect && usingProxy)
                ActivityHelper.onNetworkFailed(ctx);
            stringbuilder.append("\u8054\u7F51\u53D1\u751F\u5F02\u5E38").append("\n\t\t\t\t\t");
            return new HttpResponse2(-10801304, ioexception.getMessage());
        }
        catch(Exception exception)
        {
            stringbuilder.append("\u53D1\u751F\u5F02\u5E38").append("\n\t\t\t\t\t");
            return new HttpResponse2(-10801307, exception.getMessage());
        }
    }

    private String getScheme()
    {
        return "http://";
    }

    private String useProxyIfNeeded(Context ctx, String s)
    {
        if(ActivityHelper.isWapNetwork(ctx))
        {
            usingProxy = true;
            s = (new StringBuilder(String.valueOf(getScheme()))).append(host).toString();
        } else
        {
            usingProxy = false;
        }
        return s;
    }

    private String resolveUrl(Context ctx, StringBuilder stringbuilder)
    {
        String s = (new StringBuilder(String.valueOf(getScheme()))).append(host).toString();
        isDirect = true;
        // A null context skips detection and the apntype log line, and keeps the direct URL.
        if(ctx == null)
        {
            LogWriter.warn("HttpClientTools", "ctx is null");
        } else
        {
            try
            {
                Object obj = (ConnectivityManager)ctx.getSystemService("connectivity");
                obj = ((ConnectivityManager) (obj)).getActiveNetworkInfo();
                if(obj != null && ((NetworkInfo) (obj)).isAvailable())
                {
                    String s1 = ((NetworkInfo) (obj)).getTypeName();
                    String s2 = ((NetworkInfo) (obj)).getExtraInfo();
                    // apnType becomes the extra info (or "unknown") for mobile and "wifi" for
                    // Wi-Fi; any other network type keeps its previous value, which is null before
                    // the first detection.
                    if(s1.equalsIgnoreCase("MOBILE"))
                    {
                        if(s2 == null)
                            apnType = "unknown";
                        else
                            apnType = s2;
                        if(s2 != null)
                        {
                            if(s2.toLowerCase().startsWith("cmwap") || s2.toLowerCase().startsWith("uniwap") || s2.toLowerCase().startsWith("3gwap"))
                            {
                                s = useProxyIfNeeded(ctx, "http://10.0.0.172:80");
                                isDirect = false;
                                LogWriter.info("HttpClientTools", "\u5207\u6362\u5230cmwap/uniwap/3gwap\u7F51\u7EDC");
                            } else
                            if(s2.startsWith("#777"))
                            {
                                s2 = "content://telephony/carriers/preferapn";
                                Uri uri = Uri.parse(s2);
                                Cursor cursor = ctx.getContentResolver().query(uri, null, null, null, null);
                                // Here the APN's user column, not the extra info, decides the
                                // route; an empty cursor leaves the direct URL.
                                if(cursor.getCount() > 0)
                                {
                                    cursor.moveToFirst();
                                    s2 = cursor.getString(cursor.getColumnIndex("user"));
                                    if(s2 != null && !s2.equals(""))
                                        if(s2.startsWith("ctwap"))
                                        {
                                            s = useProxyIfNeeded(ctx, "http://10.0.0.200:80");
                                            isDirect = false;
                                            LogWriter.info("HttpClientTools", "\u5207\u6362\u5230ctwap\u7F51\u7EDC");
                                        } else
                                        if(s2.toLowerCase().startsWith("wap"))
                                        {
                                            s = useProxyIfNeeded(ctx, "http://10.0.0.200:80");
                                            isDirect = false;
                                            LogWriter.info("HttpClientTools", "\u5207\u6362\u5230ctwap\u7F51\u7EDC");
                                        } else
                                        if(!s2.startsWith("ctnet"))
                                            s2.toLowerCase().startsWith("card");
                                }
                            }
                        }
                    } else
                    if(s1.equalsIgnoreCase("WIFI") || s1.equalsIgnoreCase("WI FI"))
                    {
                        apnType = "wifi";
                    }
                }
            }
            catch(Exception exception)
            {
                // A failure during detection keeps whatever URL and flags were set before it.
                LogWriter.error("HttpClientTools", "error", exception);
            }
            stringbuilder.append((new StringBuilder("apntype:")).append(apnType).toString()).append("\n\t\t\t\t\t");
        }
        return s;
    }

    /**
     * Decodes the entity with the static charset, GB2312 unless a constructor replaced it; any
     * failure, including a null response, gives null.
     */
    private String readBody(HttpResponse httpresponse)
    {
        String s = null;
        try
        {
            s = EntityUtils.toString(httpresponse.getEntity(), charset);
        }
        catch(Exception exception)
        {
            return null;
        }
        return s;
    }

    private HttpResponse execute()
            throws IOException
    {
        // Only the gateway route needs X-Online-Host, because the URL then names the gateway
        // rather than the host.
        if(!isDirect && !usingProxy)
            httpGet.addHeader("X-Online-Host", host);
        // A new client is made on each call, with 30-second connect and read timeouts.
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams httpparams = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpparams, 30000);
        HttpConnectionParams.setSoTimeout(httpparams, 30000);
        return httpclient.execute(httpGet);
    }

    public HttpResponse2 fetch(Context context, String s, String s1)
    {
        HttpResponse2 response2;
        StringBuilder stringbuilder;
        String s2;
        stringbuilder = new StringBuilder("\n\t\t\t\t\t");
        s2 = (new StringBuilder(String.valueOf(resolveUrl(context, stringbuilder)))).append(s).append("?").append(s1).toString();
        stringbuilder.append((new StringBuilder("URL:")).append(s2).toString()).append("\n\t\t\t\t\t");
        stringbuilder.append((new StringBuilder("encoding ")).append(charset).toString()).append("\n\t\t\t\t\t");
        try
        {
            response2 = doRequest(context, s2, stringbuilder);
            stringbuilder.append((new StringBuilder("code=")).append(response2.getCode()).append(",http_response = ").append(response2.getBody()).append(" ").toString()).append("\n\t\t\t\t\t");
        }
        catch(Exception exception)
        {
            stringbuilder.append((new StringBuilder("error: ")).append(exception.getMessage()).toString()).append("\n\t\t\t\t\t");
            return new HttpResponse2(-10801307, exception.getMessage());
        }
        finally
        {
            // Runs on every path, including the early return from the catch, so the log is always
            // written and httpGet is always aborted and cleared.
            LogWriter.info("HttpClientTools", stringbuilder.toString());
            if(httpGet != null)
                try
                {
                    httpGet.abort();
                }
                catch(Exception exception1)
                {
                    LogWriter.error("HttpClientTools", "\u53D1\u751F\u5F02\u5E38\uFF1A", exception1);
                }
            httpGet = null;
        }

        return response2;
    }

    /**
     * Static and public, so every instance shares it and each constructor call replaces it.
     */
    public static String charset = "GB2312";
    private String host;
    /**
     * The current fetch's request: set in doRequest and cleared in fetch's finally block.
     */
    private HttpGet httpGet;
    /**
     * True unless resolveUrl chose a gateway route in the latest fetch.
     */
    private boolean isDirect;
    /**
     * Set by useProxyIfNeeded, and only consulted together with a false isDirect.
     */
    private boolean usingProxy;
    private String apnType;
}
