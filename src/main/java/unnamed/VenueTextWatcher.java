/*
 * After each change to the watched text, lets the page clean the input, then enables the submit
 * control only while the text is non-empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.quararex.qieke.PageAddPoiForWebMap;

public class VenueTextWatcher implements TextWatcher {
    final PageAddPoiForWebMap page;

    public VenueTextWatcher(PageAddPoiForWebMap page) {
        super();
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
        // If sanitizeNameInput edits s, Android calls afterTextChanged again for that edit.
        PageAddPoiForWebMap.sanitizeNameInput(page, s);
        // Runs after sanitizing, so the enabled state reflects the cleaned text.
        PageAddPoiForWebMap.applySubmitEnabled(page, !TextUtils.isEmpty(s));
    }
}
