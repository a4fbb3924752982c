package unnamed;

import android.content.DialogInterface;

import com.quararex.uvanmobile.PageSpecialList;

/**
 * Retry button of a special list's error dialog: loads the page the list is at again.
 */
public class SpecialListRetryClickListener implements DialogInterface.OnClickListener {

    final PageSpecialList page;

    public SpecialListRetryClickListener(PageSpecialList page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PageSpecialList.getHandler(page).sendEmptyMessage(1);
    }
}
