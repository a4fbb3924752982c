/*
 * Clears the register page's nickname error state after each edit, but only while
 * PageRegister.isNicknameError reports false for the page. The other two TextWatcher callbacks do
 * nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.qieke.PageRegister;

public class NicknameTextWatcher2 implements TextWatcher {

    final PageRegister page;

    public NicknameTextWatcher2(PageRegister page) {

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
        if (!PageRegister.isNicknameError(page)) {

            // Passing true with a null message marks the nickname field as valid.
            PageRegister.updateNicknameState(page, true, null);
        }
    }

}
