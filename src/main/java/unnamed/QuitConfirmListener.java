package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.quararex.uvanmobile.UVANApplication;

/**
 * Confirms the quit dialog of a main-screen tab: the application counts as in the background and
 * the main screen holding the tab (or the screen itself when it stands alone) closes.
 */
public class QuitConfirmListener implements DialogInterface.OnClickListener {

    final Activity activity;

    public QuitConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UVANApplication.markBackground();
        if (activity.getParent() != null) {
            activity.getParent().finish();
        } else {
            activity.finish();
        }
    }
}
