/*
 * Dialog button listener that keeps a reference to a check-in result page; its click handler runs
 * no code of its own.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageCheckInResult;

public class CheckInDialogCancelListener implements DialogInterface.OnClickListener {
	
    final PageCheckInResult page;
    public CheckInDialogCancelListener(PageCheckInResult page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
