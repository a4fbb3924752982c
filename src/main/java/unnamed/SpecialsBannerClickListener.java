package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageSpecialFilter;
import com.quararex.uvanmobile.PagePOIList;

/**
 * The specials banner of the nearby list: opens the specials of the category it announces.
 */
public class SpecialsBannerClickListener implements View.OnClickListener {

	final PagePOIList page;
	final int category;

	/**
	 * The page of the specials is not passed on: the specials screen starts at its first page.
	 */
	public SpecialsBannerClickListener(PagePOIList page, int category, int specialsPage) {
		this.page = page;
		this.category = category;
	}

	@Override
	public void onClick(View v) {
		PagePOIList.trackEventOf(page, "Button", "Click", "Specials", 0);
		Intent intent = new Intent(page, PageSpecialFilter.class);
		intent.putExtra("venue_type", category);
		page.startActivity(intent);
	}
}
