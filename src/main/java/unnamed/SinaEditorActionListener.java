package unnamed;

import android.app.Application;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quararex.qieke.PageLoginSina;

public class SinaEditorActionListener implements TextView.OnEditorActionListener{
    final PageLoginSina sina;
    public SinaEditorActionListener(PageLoginSina sina) {
        super();
        this.sina = sina;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_NULL, as sent for the Enter key, is handled here. Other editor actions are
        // ignored.
        if (actionId == EditorInfo.IME_NULL) {
            // Checking the button means Enter cannot start a login while a field is empty.
            if (PageLoginSina.getLoginButton(sina).isEnabled()) {
                final InputMethodManager inputManager = (InputMethodManager)PageLoginSina.getPasswordEdit(sina).getContext().getSystemService(Application.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(PageLoginSina.getPasswordEdit(sina).getWindowToken(), 0);
                PageLoginSina.getLoginHelper(sina).sendEmptyMessage(1);
            }
        }
        // Returning false leaves the default editor handling in place.
        return false;
    }

}
