package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.quararex.uvanmobile.PageSpecialList;
import com.quararex.uvanmobile.R;

/**
 * Lets the user pick which group buys the list shows by time; the pick's index is the list's
 * flag, and the list reloads from its first page.
 */
public class GroupBuyTimeClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

    final PageSpecialList page;

    public GroupBuyTimeClickListener(PageSpecialList page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(page).setItems(R.array.page_group_buy_time_types, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PageSpecialList.setGroupBuyFlag(page, which);
        PageSpecialList.getGroupBuyTimeView(page).setText(page.getResources().getStringArray(R.array.page_group_buy_time_types)[which]);
        PageSpecialList.setGroupBuyPage(page, 0);
        PageSpecialList.getListLoader(page).cancelGroupBuy();
        PageSpecialList.getListLoader(page).startGroupBuy();
    }
}
