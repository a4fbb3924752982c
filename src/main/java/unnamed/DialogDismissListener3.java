/*
 * Dialog button handler whose only action is to dismiss the dialog it was clicked in, whichever
 * button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageLoginEntry;

public class DialogDismissListener3 implements DialogInterface.OnClickListener {

  final PageLoginEntry loginEntry;

  public DialogDismissListener3(PageLoginEntry loginEntry) {
    this.loginEntry = loginEntry;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

}
