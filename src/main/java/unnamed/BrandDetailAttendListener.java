/*
 * Forwards a click to the brand detail page's handler as message 3, the code BrandDetailHandler
 * answers by starting the attend task.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageBrandDetail;

public class BrandDetailAttendListener implements View.OnClickListener {
	final PageBrandDetail detail;

	public BrandDetailAttendListener(PageBrandDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		PageBrandDetail.getHandler(detail).sendEmptyMessage(3);
	}
}
