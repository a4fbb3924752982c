package unnamed;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Throws from process whenever HttpClientWrapper.forbidHttp yields TRUE, aborting that
 * request. Null or FALSE lets the request through.
 */
final class HttpBlockingInterceptor implements HttpRequestInterceptor {
    @Override
    public void process(HttpRequest request, HttpContext context) {
        Boolean forbidden = (Boolean) HttpClientWrapper.forbidHttp.get();
        if (forbidden != null && forbidden.booleanValue()) {
            throw new RuntimeException("This thread forbids HTTP requests");
        }
    }
}
