/*
 * Dialog button listener that only dismisses the dialog it is attached to, whichever button was
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageMainTabGroup;

public class DialogDismissListener4 implements DialogInterface.OnClickListener {

    final PageMainTabGroup tabGroup;

    public DialogDismissListener4(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    
}
