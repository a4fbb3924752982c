/*
 * After each edit of the name field, lets the page trim the text, then records as the name's
 * validity whether any text remains.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.quararex.qieke.PageAddPoi;

public class PoiNameTextWatcher implements TextWatcher {

	final PageAddPoi poi;
	
	public PoiNameTextWatcher(PageAddPoi context) {
		poi = context;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// If trimName edits s, TextWatcher calls afterTextChanged again for that edit.
		PageAddPoi.trimName(poi, s);
		PageAddPoi.setNameValid(poi, !TextUtils.isEmpty(s));
	}
}
