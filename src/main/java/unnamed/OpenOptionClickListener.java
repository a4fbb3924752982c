/*
 * On click, shows a dialog listing the open option items. The chosen item goes to
 * OpenOptionItemListener, which reaches the page through this listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.qieke.PageCheckIn;
import com.quararex.uvanmobile.R;

public class OpenOptionClickListener implements View.OnClickListener {
    
    final PageCheckIn page;
    
    public OpenOptionClickListener(PageCheckIn page) {
        super();
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(page)
        .setTitle(R.string.checkin_option_title_hint)
        .setItems(R.array.open_option_item, new OpenOptionItemListener(this))
        .create()
        .show();
    }
    
}
