package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageLoginTencent;

public class TencentLoginClickListener implements View.OnClickListener {
    final PageLoginTencent tencent;
    public TencentLoginClickListener(PageLoginTencent tencent) {
        super();
        this.tencent = tencent;
    }
    @Override
    public void onClick(View v) {
        // Asks for an access token only when the auth key field has text and a token and token
        // secret are already held. Otherwise the click does nothing.
        if (!TextUtils.isEmpty(PageLoginTencent.getAuthKeyEdit(tencent).getText())) {
            final String token = OAuthManager.getToken();
            final String tokenSecret = OAuthManager.getTokenSecret();
            if (!TextUtils.isEmpty(token)
                    && !TextUtils.isEmpty(tokenSecret)
                    ) {
                // The field text is passed as the code.
                final String code = PageLoginTencent.getAuthKeyEdit(tencent).getText().toString();
                PageLoginTencent.getAuthState(tencent).startLogin(tencent, token, tokenSecret, code);
            }
        }
    }

}
