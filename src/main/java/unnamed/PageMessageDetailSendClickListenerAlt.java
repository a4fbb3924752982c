/*
 * On each click, posts an empty message with what 2 to the handler from
 * PageMessageDetail.getHandler, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMessageDetail;

public class PageMessageDetailSendClickListenerAlt implements View.OnClickListener {
    final PageMessageDetail page;
	public PageMessageDetailSendClickListenerAlt(
			PageMessageDetail paramPageMessageDetail) {
		this.page = paramPageMessageDetail;
	}

	@Override
	public void onClick(View paramView) {
		PageMessageDetail.getHandler(page).sendEmptyMessage(2);
	}
}
