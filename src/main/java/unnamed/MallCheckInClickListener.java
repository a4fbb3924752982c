package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMall;
import com.quararex.qieke.PageVenueCheckIn;

public class MallCheckInClickListener implements View.OnClickListener {
	final PageMall page;

	public MallCheckInClickListener(PageMall page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Lists the people who have been at the mall.
		Intent intent = new Intent(page, PageVenueCheckIn.class);
		intent.putExtra("venue_id", PageMall.getVenueId(page));
		page.startActivity(intent);
	}
}
