/*
 * Submit button handler that checks the typed password before calling submitPassword.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageForgetPassword;
import com.quararex.uvanmobile.R;

public class PasswordSubmitClickListener implements View.OnClickListener {

    final PageForgetPassword page;

    public PasswordSubmitClickListener(PageForgetPassword page) {
        this.page=page;
    }

    @Override
    public void onClick(View v) {
        String newPwd = PageForgetPassword.getPasswordInput(page).getText().toString();
        int length = newPwd.length();
        // Accepts 6 to 10 alphanumeric characters, so "abc123" is submitted while "abc12" shows
        // the invalid-password message with false.
        if (length < 6 || length > 10 || !ScreenUtil.isAlphanumeric(newPwd)) {
            PageForgetPassword.showResult(page, false, page.getString(R.string.forget_sdo_password_invalid));
        }
        else {
            PageForgetPassword.submitPassword(page);
        }
    }
}
