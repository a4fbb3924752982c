package unnamed;

import android.app.Activity;
import android.view.View;

import com.quararex.qieke.PageAddFriends;

/**
 * The done button ends the page with RESULT_OK, as the back key does in this mode.
 */
public class DoneButtonListener implements View.OnClickListener {
	final PageAddFriends page;

	public DoneButtonListener(PageAddFriends page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		this.page.setResult(Activity.RESULT_OK);
		this.page.finish();
	}
}
