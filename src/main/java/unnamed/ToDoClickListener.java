package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageTipDetail;

/**
 * The to-do button of PageTipDetail: a tip on the to-do list (status 1) is removed from it
 * (status 0), any other is added (status 1).
 */
public class ToDoClickListener implements View.OnClickListener {

    final PageTipDetail detail;

    public ToDoClickListener(PageTipDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        TipItem tip = PageTipDetail.getTipInfo(detail);
        if (tip.status == 1) {
            PageTipDetail.requestTipStatusOf(detail, "removeToDo", "feedID", String.valueOf(tip.id), 0);
        } else {
            PageTipDetail.requestTipStatusOf(detail, "addToDo", "feedID", String.valueOf(tip.id), 1);
        }
    }
}
