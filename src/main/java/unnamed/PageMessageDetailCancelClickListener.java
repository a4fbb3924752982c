/*
 * On each click, posts an empty message with what 3 to the handler from
 * PageMessageDetail.getHandler; the clicked view does not matter.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMessageDetail;

public class PageMessageDetailCancelClickListener implements View.OnClickListener {
    final PageMessageDetail page;
    public PageMessageDetailCancelClickListener(PageMessageDetail page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
        PageMessageDetail.getHandler(page).sendEmptyMessage(3);
    }
}
