/*
 * On click, sends message 0 to the venue list's handler, which BrandPoisHandler treats as a reload
 * from page 0.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageBrandPoisList;

public class BrandPoisRefreshListener implements View.OnClickListener {
	final PageBrandPoisList list;

	public BrandPoisRefreshListener(PageBrandPoisList list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		PageBrandPoisList.getHandler(list).sendEmptyMessage(0);
	}
}
