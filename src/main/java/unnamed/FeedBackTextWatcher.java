/*
 * Keeps the feedback input to one line of at most 140 characters and keeps the counter label in
 * step with it.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.qieke.PageFeedBack;

public class FeedBackTextWatcher implements TextWatcher {

	final PageFeedBack back;

	public FeedBackTextWatcher(PageFeedBack page) {
		back = page;
	}

	public void afterTextChanged(Editable editable) {
		ScreenUtil.removeNewlines(editable);
		// Newlines are stripped first and then anything past 140 is cut. For example, pasting 150
		// characters leaves 140, and the counter reads 140/140.
		if (editable.length() > 140)
			editable.delete(140, editable.length());
		PageFeedBack.getCharCounter(back).setText((new StringBuilder()).append(
				editable.length()).append("/").append(140).toString());
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}
}
