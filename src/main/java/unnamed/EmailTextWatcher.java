/*
 * Clears the register page's email error state after each edit, but only while
 * PageRegister.isEmailError reports false for the page. The other two TextWatcher callbacks do
 * nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.qieke.PageRegister;

public class EmailTextWatcher implements TextWatcher {

    final PageRegister page;

    public EmailTextWatcher(PageRegister page) {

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
        if (!PageRegister.isEmailError(page)) {

            // Passing true with a null message marks the email field as valid again.
            PageRegister.updateEmailState(page, true, null);
        }
    }

}
