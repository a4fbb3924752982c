package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancels the quit dialog; the screen stays.
 */
public class QuitCancelListener implements DialogInterface.OnClickListener {

    public QuitCancelListener(Activity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
