/*
 * Clears the register page's password error state after each edit, but only while
 * PageRegister.isPasswordError reports false for the page. The other two TextWatcher callbacks do
 * nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.qieke.PageRegister;

public class PasswordTextWatcher implements TextWatcher {

    final PageRegister page;

    public PasswordTextWatcher(PageRegister page) {

        this.page = page;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!PageRegister.isPasswordError(page)) {

            // Passing true with a null message marks the password field as valid.
            PageRegister.updatePasswordState(page, true, null);
        }
    }

}
