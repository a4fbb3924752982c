/*
 * On a click in the feedback input, removes the hint and, when the page holds a draft, selects all
 * existing text so that typing replaces it.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageFeedBack;

public class FeedBackHintClickListener implements android.view.View.OnClickListener {

	final PageFeedBack back;

	public FeedBackHintClickListener(PageFeedBack page) {
		back = page;
	}

	public void onClick(View view) {
		PageFeedBack.getInputView(back).setHint("");
		if (PageFeedBack.getDraft(back) != null)
			PageFeedBack.getInputView(back).selectAll();
	}
}
