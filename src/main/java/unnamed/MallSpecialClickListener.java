package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMall;
import com.quararex.qieke.basetype.Special;

public class MallSpecialClickListener implements View.OnClickListener {
	final PageMall page;
	final Special special;

	public MallSpecialClickListener(PageMall page, Special special) {
		this.page = page;
		this.special = special;
	}

	@Override
	public void onClick(View v) {
		Intent intent = SpecialNavigator.buildSpecialIntent(page, special);
		if (intent != null) {
			// Arrival from a push (from_ref 1) asks the special page to show push feedback.
			if (PageMall.getFromRef(page) == 1) {
				intent.putExtra("show_special_push_feedback", true);
			}
			page.startActivity(intent);
		}
	}
}
