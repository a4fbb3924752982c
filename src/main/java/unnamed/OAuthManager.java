package unnamed;

import android.content.Context;

import com.quararex.qieke.QKApplication;
import com.quararex.qieke.error.QKException;
import com.quararex.uvanmobile.R;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.Random;

/**
 * Tencent weibo OAuth 1.0: gets the request token that the authorize page and the later
 * loginQqUser call use. The token and its secret are kept until the next request.
 */
public class OAuthManager {
    private static final String REQUEST_TOKEN_URL = "http://open.t.qq.com/cgi-bin/request_token";

    private static OAuthManager instance;

    private static String token;

    private static String tokenSecret;

    public static synchronized OAuthManager getInstance() {
        if (instance == null) {
            instance = new OAuthManager();
        }
        return instance;
    }

    public static String getToken() {
        return token;
    }

    public static String getTokenSecret() {
        return tokenSecret;
    }

    /**
     * Signs a request_token call with the app's consumer key and reads oauth_token and
     * oauth_token_secret from the form-encoded answer.
     *
     * @return true when both were received.
     */
    public boolean requestToken() throws SignatureException, QKException, IOException, JSONException {
        Context context = QKApplication.getAppContext();
        String consumerKey = context.getString(R.string.tencent_consumer_key);
        String consumerSecret = context.getString(R.string.tencent_consumer_secret);

        // parameters in alphabetical order, as the signature base string needs them
        String params = "oauth_callback=null"
                + "&oauth_consumer_key=" + encode(consumerKey)
                + "&oauth_nonce=" + Math.abs(new Random().nextLong())
                + "&oauth_signature_method=HMAC-SHA1"
                + "&oauth_timestamp=" + (System.currentTimeMillis() / 1000)
                + "&oauth_version=1.0";
        String base = "GET&" + encode(REQUEST_TOKEN_URL) + "&" + encode(params);
        String signature = HmacSigner.hmacSha1(base, encode(consumerSecret) + "&");

        HttpURLConnection connection = (HttpURLConnection) new URL(REQUEST_TOKEN_URL + "?" + params
                + "&oauth_signature=" + encode(signature)).openConnection();
        String body;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new QKException("request_token: HTTP " + connection.getResponseCode());
            }
            body = read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }

        token = null;
        tokenSecret = null;
        for (String pair : body.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String name = pair.substring(0, eq);
                String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (name.equals("oauth_token")) {
                    token = value;
                } else if (name.equals("oauth_token_secret")) {
                    tokenSecret = value;
                }
            }
        }
        if (token == null || tokenSecret == null) {
            throw new QKException("request_token: " + body);
        }
        return true;
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
