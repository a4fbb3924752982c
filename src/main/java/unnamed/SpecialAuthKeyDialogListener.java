/*
 * Dialog button handler that reads the auth key typed into the page's key input and starts auth
 * for the special with it. An empty or non-graphic entry shows a hint dialog instead.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.quararex.qieke.PageSpeDetailNew;
import com.quararex.qieke.basetype.Special;
import com.quararex.uvanmobile.R;

public class SpecialAuthKeyDialogListener implements DialogInterface.OnClickListener {
	final PageSpeDetailNew page;
	final Special special;

	public SpecialAuthKeyDialogListener(PageSpeDetailNew psdn, Special special) {
		this.page = psdn;
		this.special = special;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int authkey = 0;

		String authkeyString = PageSpeDetailNew.getAuthKeyInput(page).getText().toString();
		// isGraphic rejects whitespace-only text, so "  " leads to the hint dialog rather than a
		// request.
		if (!TextUtils.isEmpty(authkeyString) && TextUtils.isGraphic(authkeyString)) {
			try {
				// Text such as "12a" throws here; the error is logged, authkey stays 0, and auth
				// still starts below.
				authkey = Integer.parseInt(authkeyString);
			} catch (Exception e) {
				Logger.getInstance().error(PageSpeDetailNew.getTag(), e.getMessage());
			}
			PageSpeDetailNew.getSpecialState(page).startAuth(page, special, authkey);
		} else {
			(new AlertDialogHelper(page, R.string.common_hint, R.string.page_special_use_special_authkey_empty, false)).show2();
		}
	}
}
