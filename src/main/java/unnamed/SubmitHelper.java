package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

import com.quararex.uvanmobile.R;

/**
 * The loading dialog of a screen that waits for the server: shown while a request runs, closed
 * when it ends or the screen pauses.
 */
public class SubmitHelper {

    final Activity activity;
    private ProgressDialog dialog;

    public SubmitHelper(Activity activity) {
        this.activity = activity;
    }

    public void setShowing(boolean showing) {
        if (!showing) {
            dismiss();
        } else if (dialog == null || !dialog.isShowing()) {
            dialog = ProgressDialog.show(activity, null, activity.getString(R.string.common_loading));
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
