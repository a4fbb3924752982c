/*
 * Dialog button handler that dismisses the dialog and then finishes the login page it was built
 * with, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageLoginEntry;

public class DialogDismissFinishListener implements DialogInterface.OnClickListener {

  final PageLoginEntry loginEntry;

  public DialogDismissFinishListener(PageLoginEntry loginEntry) {
    this.loginEntry = loginEntry;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    loginEntry.finish();
  }

}
