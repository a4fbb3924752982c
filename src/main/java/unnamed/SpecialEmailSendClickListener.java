/*
 * Validates the e-mail typed on the detail page. A valid address is saved to app preferences and
 * queued as message 20 on the page's handler, and then the keyboard and input area are hidden.
 * Invalid input only shows a toast.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageSpeDetailNew;
import com.quararex.qieke.QKApplication;
import com.quararex.uvanmobile.R;

public class SpecialEmailSendClickListener implements View.OnClickListener {
	final PageSpeDetailNew page;

	public SpecialEmailSendClickListener(PageSpeDetailNew psdn) {
		this.page = psdn;
	}

	@Override
	public void onClick(View v) {
		// Whitespace-only input stops here: "  " trims to empty and shows the long toast. The
		// checks below use the untrimmed text.
		if (TextUtils.isEmpty(PageSpeDetailNew.getInputEmail(page).getText().toString().trim())) {
			Toast.makeText(page, R.string.page_spe_input_email_none_hint, Toast.LENGTH_LONG).show();
			return;
		}
		String email = PageSpeDetailNew.getInputEmail(page).getText().toString();
		if (TextUtils.isEmpty(email) || !TextUtils.isGraphic(email)) {
			Toast.makeText(page, R.string.coupon_send_email_empty_hint, Toast.LENGTH_SHORT).show();
		} else {
			if (!ScreenUtil.isValidEmail(email)) {
				Toast.makeText(page, R.string.coupon_send_email_error, Toast.LENGTH_SHORT).show();
				return;
			}
			QKApplication application = (QKApplication)page.getApplication();
			// The address is stored under SPECIAL_EMAIL_ADDRESS; commit writes synchronously on
			// the UI thread.
			application.getAppPrefs().edit().putString("SPECIAL_EMAIL_ADDRESS", email).commit();
			// SpecialMessageHandler2 turns message 20 and its address into startSendEmail.
			PageSpeDetailNew.getMessageHandler(page).sendMessage(PageSpeDetailNew.getMessageHandler(page).obtainMessage(20, email));
			ScreenUtil.hideSoftInputDelayed(page, PageSpeDetailNew.getInputEmail(page));
			PageSpeDetailNew.setInputVisibleStatic(page, false);
		}
	}
}
