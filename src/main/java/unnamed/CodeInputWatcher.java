/*
 * After every edit to the code field, the validation page's code submit button is enabled only
 * while the page reports its code input as valid.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.qieke.PageValidateCode;

public class CodeInputWatcher implements TextWatcher {
    public CodeInputWatcher(PageValidateCode t) {
        activity = t;
    }

    final PageValidateCode activity;

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The edited text s is not used here; the page's own isCodeValid decides whether the
        // button is enabled.
        PageValidateCode.getCodeSubmitButton(activity).setEnabled(PageValidateCode.isCodeValid(activity));
    }
}
