package unnamed;

import android.view.View;

import com.quararex.qieke.PageMall;
import com.quararex.qieke.basetype.Venue;

public class MallSpecialItemClickListener implements View.OnClickListener {
	final PageMall page;
	final Venue.MallSpecial special;

	public MallSpecialItemClickListener(PageMall page, Venue.MallSpecial special) {
		this.page = page;
		this.special = special;
	}

	@Override
	public void onClick(View v) {
		// Opens the shop that offers this special.
		page.openVenue(special);
	}
}
