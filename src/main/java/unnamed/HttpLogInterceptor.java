/*
 * Interceptor that, before each request, prints a formatted request line to android.util.Log using
 * the tag and level in the owning HttpClientWrapper's logConfig.
 */
package unnamed;

import android.util.Log;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Log the request if enabled.
 */
class HttpLogInterceptor implements HttpRequestInterceptor {

	final HttpClientWrapper helper;

	HttpLogInterceptor(HttpClientWrapper aHelper) {

		helper = aHelper;
	}

	@Override
	public void process(HttpRequest request, HttpContext context) {

		// Read on every request, so setting logConfig to null turns logging off without removing
		// the interceptor.
		final LogConfig2 config = helper.logConfig;

		if (config == null) {
			return;
		}

		// Log the request if enabled.
		if (Log.isLoggable(config.tag, config.level)) {

			// Requests that are not HttpUriRequest are skipped, since formatRequest takes that
			// type.
			if (request instanceof HttpUriRequest) {

				final HttpUriRequest req = (HttpUriRequest) request;

				final String msg = HttpClientWrapper.formatRequest(req,
						false);
				Log.println(config.level, config.tag, msg);

			}
		}
	}
}
