package unnamed;

import android.app.Application;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quararex.qieke.PageLoginImpl;

public class LoginClickListener implements View.OnClickListener {
    final PageLoginImpl activity;
    public LoginClickListener(PageLoginImpl activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Hides the keyboard through the password field's window token, then posts message 1 to
        // the login helper.
        final InputMethodManager inputManager = (InputMethodManager)PageLoginImpl.getPasswordEdit(activity).getContext().getSystemService(Application.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(PageLoginImpl.getPasswordEdit(activity).getWindowToken(), 0);
        PageLoginImpl.getLoginHelper(activity).sendEmptyMessage(1);
    }
}
