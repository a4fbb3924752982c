package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.quararex.qieke.PageMall;

public class MallToggleClickListener implements View.OnClickListener {
	final PageMall page;
	final LinearLayout moreLayout;
	final LinearLayout listLayout;

	public MallToggleClickListener(PageMall page, LinearLayout moreLayout, LinearLayout listLayout) {
		this.page = page;
		this.moreLayout = moreLayout;
		this.listLayout = listLayout;
	}

	@Override
	public void onClick(View v) {
		// Records the expanded state on the page, then swaps the more row for the rest of the
		// specials. It only expands, it never collapses back.
		PageMall.setSpecialsExpanded(page, true);
		moreLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
	}
}
