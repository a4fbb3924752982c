package unnamed;

import android.view.View;

import com.quararex.qieke.PageMall;

public class MallSecondaryClickListener implements View.OnClickListener {
	final PageMall page;

	public MallSecondaryClickListener(PageMall page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Opens the mall's detail page with its map and route.
		PageMall.openVenueDetail(page);
	}
}
