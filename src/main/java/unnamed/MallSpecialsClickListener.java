package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMall;
import com.quararex.qieke.PageSpecialsInMall;

public class MallSpecialsClickListener implements View.OnClickListener {
	final PageMall page;

	public MallSpecialsClickListener(PageMall page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Lists all specials of the shops in this mall.
		Intent intent = new Intent(page, PageSpecialsInMall.class);
		intent.putExtra("venue_id", PageMall.getVenueId(page));
		page.startActivity(intent);
	}
}
