/*
 * Turns the page's message codes into task calls: 15 starts a collect, 16 and 18 restart the
 * detail fetch, and 20 sends the e-mail carried in obj. It returns false for every message, so the
 * Handler's own handleMessage also runs.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageSpeDetailNew;

public class SpecialMessageHandler2 implements Handler.Callback {
	final PageSpeDetailNew page;

	public SpecialMessageHandler2(PageSpeDetailNew psdn) {
		this.page = psdn;
	}

	private void refreshSpecial() {
		// Any running fetch is cancelled first because startFetch ignores calls while one is in
		// flight; a selected index past the list does nothing.
		if (PageSpeDetailNew.getSelectedIndex(page)<PageSpeDetailNew.getSpecials(page).size()) {
			PageSpeDetailNew.getSpecialState(page).cancelFetch();
			PageSpeDetailNew.getSpecialState(page).startFetch(page, PageSpeDetailNew.getSelectedIndex(page));
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
			case 15:
				if (message.obj!=null) {
					int index = (Integer)message.obj;
					PageSpeDetailNew.getSpecialState(page).startCollect(page, PageSpeDetailNew.getSelectedIndex(page));
				}
				break;
			case 16:
				refreshSpecial();
				break;
			case 18:
				refreshSpecial();
				break;
			case 20:
				if (message.obj!=null) {
					PageSpeDetailNew.getSpecialState(page).startSendEmail(page, message.obj.toString());
				}
				break;
		}
		return false;
	}
}
