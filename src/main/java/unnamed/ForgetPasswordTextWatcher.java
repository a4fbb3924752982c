/*
 * TextWatcher that works only after each edit. Whenever PageForgetPassword.isValid reports the
 * page as not valid, it calls showResult with true and no message.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.qieke.PageForgetPassword;

/**
 * TextWatcher for password edit box.
 * 
 *
 */
public class ForgetPasswordTextWatcher implements TextWatcher {

    final PageForgetPassword page;

    public ForgetPasswordTextWatcher(PageForgetPassword page) {
        this.page=page;
    }

    /**
     * This callback and beforeTextChanged are left empty, so the check runs on the finished text
     * of each edit.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!PageForgetPassword.isValid(page)) {
            PageForgetPassword.showResult(page, true, null);
        }
    }
}
