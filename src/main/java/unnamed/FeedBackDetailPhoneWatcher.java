package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.qieke.PagePOIFeedBackDetail;

/**
 * Keeps the phone number in one trimmed line. The phone is optional, so the save button is left
 * alone.
 */
public class FeedBackDetailPhoneWatcher implements TextWatcher {

	final PagePOIFeedBackDetail page;

	public FeedBackDetailPhoneWatcher(PagePOIFeedBackDetail page) {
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
	}
}
