/*
 * After each edit of the POI name, the page cleans the text, and submit is enabled only while the
 * field is non-empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.quararex.qieke.PageAddPoiForBDMap;

//发布POI地点名称输入时判断
public class NameTextWatcher implements TextWatcher{

	final PageAddPoiForBDMap page;
	
	public NameTextWatcher(PageAddPoiForBDMap page) {
		this.page = page;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// This runs before the check, so emptiness is judged on the text after sanitizeName's
		// changes.
		PageAddPoiForBDMap.sanitizeName(page, editable);
		PageAddPoiForBDMap.setSubmitEnabled(page, !TextUtils.isEmpty(editable));
		
	}

	/**
	 * Only afterTextChanged does work. This callback and onTextChanged are required by TextWatcher
	 * and left empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
