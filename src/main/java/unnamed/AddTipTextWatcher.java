package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.uvanmobile.PageAddTip;

/**
 * Keeps PageAddTip's counter at "used/limit" (e.g. "37/140") while the text changes; the input
 * itself stops at the limit.
 */
public class AddTipTextWatcher implements TextWatcher {

    final PageAddTip page;

    public AddTipTextWatcher(PageAddTip page) {
        this.page = page;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        PageAddTip.getCharsLeft(page).setText(s.length() + "/" + 140);
    }
}
