package unnamed;

import android.content.Context;

/**
 * The login request that LoginTask runs: the account with the verification it was asked for.
 */
class VerifyRequest {
    private final String account;
    private final String code;
    private final Context context;

    VerifyRequest(String account, String code, boolean needUI, Context context, String attributes, boolean showErrorToast) {
        this.account = account;
        this.code = code;
        this.context = context;
    }

    LoginResult perform() {
        return LoginClient.request(context, "oaVerifyLogin", "account", account, "code", code);
    }
}
