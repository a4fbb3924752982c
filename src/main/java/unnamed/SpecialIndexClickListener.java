/*
 * Click handler that posts message 15, carrying the currently selected index, to the page's
 * handler, where SpecialMessageHandler2 turns it into a collect request.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpeDetailNew;

public class SpecialIndexClickListener implements View.OnClickListener {
	final PageSpeDetailNew page;

	public SpecialIndexClickListener(PageSpeDetailNew psdn) {
		this.page = psdn;
	}

	@Override
	public void onClick(View v) {
		PageSpeDetailNew.getMessageHandler(page).sendMessage(PageSpeDetailNew.getMessageHandler(page).obtainMessage(15, Integer.valueOf(PageSpeDetailNew.getSelectedIndex(page))));
	}
}
