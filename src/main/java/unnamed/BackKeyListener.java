/*
 * Closes the dialog and finishes the owning check-in page when the back key reaches the dialog.
 * Any other key returns false, so the dialog handles it as usual.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.qieke.PageCheckIn;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    
    final PageCheckIn page;
    
    public BackKeyListener(PageCheckIn page) {
        super();
        this.page = page;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        /*按下后退键时关闭对话框并退出页面*/
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            dialog.dismiss();
            page.finish();
            return true;
        }
        return false;
    }
    
}
