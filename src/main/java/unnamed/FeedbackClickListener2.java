/*
 * On a click, starts a feedback upload through the page's uploader, which ignores the click while
 * an upload is already running.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialFeedback;

public class FeedbackClickListener2 implements View.OnClickListener {
	final PageSpecialFeedback feedback;
	public FeedbackClickListener2(PageSpecialFeedback feedback)
	{
		this.feedback = feedback;
	}
	@Override
	public void onClick(View arg0) {
		PageSpecialFeedback.getUploadController(feedback).upload(feedback);
	}
}
