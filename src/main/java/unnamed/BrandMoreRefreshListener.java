/*
 * On click, sends message 2 to the page's handler, which BrandMoreHandler treats as a reload from
 * page 0.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageBrandMore;

public class BrandMoreRefreshListener implements View.OnClickListener {
	final PageBrandMore more;

	public BrandMoreRefreshListener(PageBrandMore more) {
		this.more = more;
	}

	@Override
	public void onClick(View v) {
		PageBrandMore.getHandler(more).sendEmptyMessage(2);
	}
}
