/*
 * On click, sends message 3 to the brand detail page's handler, the same message the attend button
 * sends.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageBrandDetail;

public class BrandDetailRemoveListener implements View.OnClickListener {
	final PageBrandDetail detail;

	public BrandDetailRemoveListener(PageBrandDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		PageBrandDetail.getHandler(detail).sendEmptyMessage(3);
	}
}
