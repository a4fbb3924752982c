package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.uvanmobile.PageTipDetail;

/**
 * Back on PageTipDetail's loading dialog closes it and frees the page for another request; the
 * request already sent still reports its result.
 */
public class LoadingKeyListener implements DialogInterface.OnKeyListener {

    final PageTipDetail detail;

    public LoadingKeyListener(PageTipDetail detail) {
        this.detail = detail;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            detail.onLoadFinished();
            return true;
        }
        return false;
    }
}
