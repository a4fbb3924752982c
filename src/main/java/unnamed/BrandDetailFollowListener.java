package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageBrandDetail;

public class BrandDetailFollowListener implements View.OnClickListener {
	final PageBrandDetail detail;

	public BrandDetailFollowListener(PageBrandDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		// Message 2 always goes out; message 4, carrying the brand image URL, follows only when a
		// brand with a non-empty image URL is loaded.
		PageBrandDetail.getHandler(detail).sendEmptyMessage(2);
		if (PageBrandDetail.getBrand(detail) != null && !TextUtils.isEmpty(PageBrandDetail.getBrand(detail).imageUrl))
			PageBrandDetail.getHandler(detail).sendMessage(PageBrandDetail.getHandler(detail).obtainMessage(4, PageBrandDetail.getBrand(detail).imageUrl));
	}
}
