package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMall;
import com.quararex.qieke.PagePOIListInMall;

public class MallPoiListClickListener implements View.OnClickListener {
	final PageMall page;

	public MallPoiListClickListener(PageMall page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Lists the shops of this mall.
		Intent intent = new Intent(page, PagePOIListInMall.class);
		intent.putExtra("venue_id", PageMall.getVenueId(page));
		page.startActivity(intent);
	}
}
