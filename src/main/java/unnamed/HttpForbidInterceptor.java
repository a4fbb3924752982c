/*
 * Apache HTTP request interceptor that throws a RuntimeException, stopping the request, when
 * HttpClientWrapper.forbidHttp.get() returns true.
 */
package unnamed;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Rejects HTTP requests made on threads that forbid them.
 */
final class HttpForbidInterceptor implements HttpRequestInterceptor {
  HttpForbidInterceptor() {
  }
  public void process(HttpRequest request, HttpContext context) {
    Boolean forbidden = HttpClientWrapper.forbidHttp.get();
    // A null flag lets the request through.
    if (forbidden != null && forbidden) {
      throw new RuntimeException("This thread forbids HTTP requests");
    }
  }
}
