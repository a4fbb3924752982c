package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.quararex.qieke.PagePOIFeedBackDetail;

/**
 * Keeps the name in one trimmed line and the save button in step with whether it holds text.
 */
public class FeedBackDetailNameWatcher implements TextWatcher {

	final PagePOIFeedBackDetail page;

	public FeedBackDetailNameWatcher(PagePOIFeedBackDetail page) {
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
		PagePOIFeedBackDetail.normalizeInput(page, s);
		PagePOIFeedBackDetail.markNameFilled(page, !TextUtils.isEmpty(s));
	}
}
