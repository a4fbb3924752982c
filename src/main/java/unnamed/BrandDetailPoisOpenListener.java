/*
 * On click, opens the brand's venue list screen with the page's brand id as the BRAND_ID extra;
 * the intent is built from the application context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageBrandDetail;
import com.quararex.qieke.PageBrandPoisList;

public class BrandDetailPoisOpenListener implements View.OnClickListener {
	final PageBrandDetail detail;

	public BrandDetailPoisOpenListener(PageBrandDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(detail.getApplicationContext(), PageBrandPoisList.class);
		intent.putExtra("BRAND_ID", PageBrandDetail.getBrandId(detail));
		detail.startActivity(intent);
	}
}
