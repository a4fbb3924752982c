/*
 * An Apache HttpClient interceptor that writes each outgoing URI request to Android's log. It uses
 * the tag and level in the wrapper's logConfig, and only when Log.isLoggable reports that tag as
 * enabled at that level.
 */
package unnamed;

import android.util.Log;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

class LogRequestInterceptor implements HttpRequestInterceptor
{
    final HttpClientWrapper client;

    LogRequestInterceptor(HttpClientWrapper c)
    {
        super();
        client = c;
    }

    public void process(HttpRequest request, HttpContext context)
    {
        LogConfig2 config = client.logConfig;
        // A null config turns logging off. Requests that are not HttpUriRequest are skipped
        // because formatRequest takes that type.
        if (config != null && Log.isLoggable(config.tag, config.level)
                && (request instanceof HttpUriRequest))
        {
            String msg = HttpClientWrapper.formatRequest((HttpUriRequest) request, false);
            Log.println(config.level, config.tag, msg);
        }
    }
}
