package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageCheckIn;
import com.quararex.qieke.PageMall;

public class MallCheckInWithAddressClickListener implements View.OnClickListener {
	final PageMall page;

	public MallCheckInWithAddressClickListener(PageMall page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Checks in at the mall with its id, name and address.
		Intent intent = new Intent(page, PageCheckIn.class);
		intent.putExtra("venue_id", PageMall.getVenueId(page));
		intent.putExtra("venue_name", PageMall.getVenueName(page));
		intent.putExtra("venue_address", PageMall.getVenueAddress(page));
		page.startActivity(intent);
	}
}
