package unnamed;

import android.app.Application;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quararex.qieke.PageLoginImpl;

public class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final PageLoginImpl activity;
    public LoginEditorActionListener(PageLoginImpl activity) {
        super();
        this.activity = activity;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_NULL, as sent for the Enter key, is handled here. Other editor actions are
        // ignored.
        if (actionId == EditorInfo.IME_NULL) {
            // Checking the button means Enter cannot start a login while a field is empty.
            if (PageLoginImpl.getLoginButton(activity).isEnabled()) {
                final InputMethodManager inputManager = (InputMethodManager)PageLoginImpl.getPasswordEdit(activity).getContext().getSystemService(Application.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(PageLoginImpl.getPasswordEdit(activity).getWindowToken(), 0);
                PageLoginImpl.getLoginHelper(activity).sendEmptyMessage(1);
            }
        }
        // Returning false leaves the default editor handling in place.
        return false;
    }
}
