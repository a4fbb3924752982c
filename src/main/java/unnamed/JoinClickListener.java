/*
 * Validates the register form when the join button is clicked, checking the email, then the
 * password, then the nickname. It stops at the first field that fails and hands that field's error
 * string to the matching update…State method, so later fields are not checked on that click. Only
 * when every check passes does it log a second event and send message 1 to the page handler, so
 * the submission itself is driven by that message rather than done here.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageRegister;
import com.quararex.uvanmobile.R;

public class JoinClickListener implements View.OnClickListener {

    final PageRegister page;

    public JoinClickListener(PageRegister page) {

        this.page = page;
    }

    @Override
    public void onClick(View v) {

        // Logged on every click before any check, so it counts invalid attempts as well as valid
        // ones.
        PageRegister.logEvent(page, "Button", "Click", "Register_email", 0);

        boolean isAlphanumeric;
        String email = PageRegister.getEmailEdit(page).getText().toString();
        boolean isValidEmail = ScreenUtil.isValidEmail(email);
        if (!isValidEmail) {

            String error = page.getString(R.string.register_email_invalid);

            PageRegister.updateEmailState(page, false, error);
            return;
        }

        String password = PageRegister.getPasswordEdit(page).getText().toString();
        int passwordLength = password.length();

        {

            // The password must be 6 to 16 characters long inclusive and alphanumeric. A 5- or
            // 17-character password fails on length, and the character check is skipped by
            // short-circuit evaluation.
            if (passwordLength < 6 || passwordLength > 16 || !ScreenUtil.isAlphanumeric(password)) {

                String error = page.getString(R.string.register_password_invalid);

                PageRegister.updatePasswordState(page, false, error);
                return;
            }
        }

        String nickname = PageRegister.getNicknameEdit(page).getText().toString();
        if (TextUtils.isEmpty(nickname)) {

            String error = page.getString(R.string.register_nickname_required);
            PageRegister.updateNicknameState(page, false, error);
            return;
        }

        isAlphanumeric = ScreenUtil.isAlphanumericOrChinese(nickname);
        if (!isAlphanumeric) {

            String error = page.getString(R.string.register_nickname_invalid);

            PageRegister.updateNicknameState(page, false, error);
            return;
        }

        // Length here comes from getByteLength rather than String.length and must fall within 4 to
        // 14 inclusive; a value of 3 or 15 fails.
        int validLength = ScreenUtil.getByteLength(nickname);
        if (validLength < 4 || validLength > 14) {

            String error = page.getString(R.string.register_nickname_wrong_length);

            PageRegister.updateNicknameState(page, false, error);
            return;
        }

        PageRegister.logEvent(page, "Button", "Click", "Register_email_valid", 0);

        // Reached only after all checks pass; the handler decides what message 1 does.
        PageRegister.getHandler(page).sendEmptyMessage(1);
    }

}
