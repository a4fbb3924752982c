/*
 * Submit button of the feedback page. Text that is non-empty and contains at least one printable
 * character is sent by posting message 1 to the page's handler; anything else shows an
 * invalid-content alert.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageFeedBack;
import com.quararex.uvanmobile.R;

public class FeedBackSubmitClickListener implements
        android.view.View.OnClickListener {

	final PageFeedBack back;

	public FeedBackSubmitClickListener(PageFeedBack page) {
		back = page;
	}

	public void onClick(View view) {
		String s = PageFeedBack.getInputView(back).getText().toString();
		if (!TextUtils.isEmpty(s) && TextUtils.isGraphic(s))
			PageFeedBack.getHandler(back).sendEmptyMessage(1);
		else
			(new AlertDialogHelper(back, R.string.common_hint,
					R.string.advice_content_invalid, false)).show2();
	}
}
