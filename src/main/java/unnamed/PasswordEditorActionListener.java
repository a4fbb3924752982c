/*
 * Editor action listener for the password field. On an IME_NULL action it hides the soft keyboard
 * and submits the password; other actions pass through.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quararex.qieke.PageForgetPassword;

/**
 * OnEditorActionListener for password_edittext.
 *
 *
 */
public class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    final PageForgetPassword page;

    public PasswordEditorActionListener(PageForgetPassword page) {
        this.page=page;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL is the id sent for the Enter key, so Enter submits without the length and
        // character checks that PasswordSubmitClickListener makes.
        if (actionId == EditorInfo.IME_NULL) {
            InputMethodManager imm = (InputMethodManager) PageForgetPassword.getPasswordInput(page).getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(PageForgetPassword.getPasswordInput(page).getWindowToken(), 0);

            PageForgetPassword.submitPassword(page);
        }
        // Returning false leaves the event unconsumed, even after submitting.
        return false;
    }
}
