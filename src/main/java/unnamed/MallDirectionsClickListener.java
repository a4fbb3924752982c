package unnamed;

import android.view.View;

import com.quararex.qieke.PageMall;

public class MallDirectionsClickListener implements View.OnClickListener {
	final PageMall page;

	public MallDirectionsClickListener(PageMall page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Opens the mall's detail page with its map.
		PageMall.openVenueDetail(page);
	}
}
