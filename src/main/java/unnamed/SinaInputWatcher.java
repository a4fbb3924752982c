package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.quararex.qieke.PageLoginSina;

public class SinaInputWatcher implements TextWatcher {
    final PageLoginSina sina;
    public SinaInputWatcher(PageLoginSina sina) {
        super();
        this.sina = sina;
    }
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        // Login is allowed only while both fields are non-empty. Both are read again on every
        // change to either field.
        final boolean valid = !TextUtils.isEmpty(PageLoginSina.getAccountEdit(sina).getText())
            && !TextUtils.isEmpty(PageLoginSina.getPasswordEdit(sina).getText());
        PageLoginSina.getLoginButton(sina).setEnabled(valid);
    }

}
