/*
 * Click listener that only posts an empty message with what 5 to the detail page's handler, which
 * carries out the action.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialDetail;

public class SpecialActionClickListener implements View.OnClickListener {
	final PageSpecialDetail detail;

	public SpecialActionClickListener(PageSpecialDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		PageSpecialDetail.getHandler(detail).sendEmptyMessage(
				5);
	}
}
