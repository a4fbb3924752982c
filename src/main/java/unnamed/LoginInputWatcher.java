package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.quararex.qieke.PageLoginImpl;

/**
 * Keeps the login button enabled only while both the account and password fields have text.
 */
public class LoginInputWatcher implements TextWatcher {
    final PageLoginImpl activity;
    public LoginInputWatcher(PageLoginImpl activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        // Both fields are read again on every change, whichever field fired, so the result does
        // not depend on s.
        boolean valid = !TextUtils.isEmpty(PageLoginImpl.getAccountEdit(activity).getText());
        valid = valid && !TextUtils.isEmpty(PageLoginImpl.getPasswordEdit(activity).getText());
        if (valid) {
            PageLoginImpl.getLoginButton(activity).setEnabled(true);
        } else {
            PageLoginImpl.getLoginButton(activity).setEnabled(false);
        }
    }

}
