package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;

import java.net.URLEncoder;

/**
 * Requests of the login module to its server (ServerConfig.hosts): GET "/?do=action&..." answered
 * with JSON {code, message, token, userName, uid, extraInfo, errorHint, errorDetail, options[]};
 * code 0 is success. A failed request gives the client's error code.
 */
class LoginClient {

    static LoginResult login(Context context, String name, String password) {
        return request(context, "oaLogin", "name", name, "password", password);
    }

    /**
     * params are name, value, name, value ...
     */
    static LoginResult request(Context context, String action, String... params) {
        try {
            StringBuilder query = new StringBuilder("do=").append(action);
            for (int i = 0; i + 1 < params.length; i += 2) {
                query.append('&').append(params[i]).append('=')
                        .append(URLEncoder.encode(NetworkTypeChecker.nullToEmpty(params[i + 1]), "UTF-8"));
            }
            HttpResponse2 response = new HttpClientTools(ServerConfig.hosts[ServerConfig.hostIndex], "UTF-8")
                    .fetch(context, "/", query.toString());
            if (response.getCode() != 0) {
                return new LoginResult(response.getCode(), ErrorCodes.getMessage(response.getCode()));
            }
            JSONObject json = new JSONObject(response.getBody());
            LoginResult result = new LoginResult(json.optInt("code", -10801002), json.optString("message"));
            result.token = json.optString("token", null);
            result.userName = json.optString("userName", null);
            result.uid = json.optString("uid", null);
            result.extraInfo = json.optString("extraInfo", null);
            result.errorHint = json.optString("errorHint", null);
            result.errorDetail = json.optString("errorDetail", null);
            JSONArray options = json.optJSONArray("options");
            if (options != null) {
                result.options = new String[options.length()];
                for (int i = 0; i < options.length(); i++) {
                    result.options[i] = options.optString(i);
                }
            }
            return result;
        } catch (Exception e) {
            LogWriter.error("LoginClient", action, e);
            return new LoginResult(-10801002, ErrorCodes.getMessage(-10801002));
        }
    }
}
