/*
 * Dialog button handler that opens the web view page on the bind-list URL from QKApiUtil. It
 * starts the page for a result with request code 1, so the check-in result page gets the outcome
 * in onActivityResult.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.qieke.PageCheckInResult;
import com.quararex.qieke.PageWebView;

public class CheckInWebViewDialogListener implements
		DialogInterface.OnClickListener {

    final PageCheckInResult page;
    public CheckInWebViewDialogListener(PageCheckInResult page) {
        this.page = page;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(page, PageWebView.class);
        i.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", QKApiUtil
                .getBindListUrl());
        page.startActivityForResult(i, 1);		
	}

}
