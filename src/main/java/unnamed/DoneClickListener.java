package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageTipDetail;

/**
 * The "done" button of PageTipDetail: a tip marked done (status 2) is unmarked (status 0), any
 * other is marked done (status 2).
 */
public class DoneClickListener implements View.OnClickListener {

    final PageTipDetail detail;

    public DoneClickListener(PageTipDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        TipItem tip = PageTipDetail.getTipInfo(detail);
        if (tip.status == 2) {
            PageTipDetail.requestTipStatusFor(detail, "undoToDo", "feedID", String.valueOf(tip.id), 0);
        } else {
            PageTipDetail.requestTipStatusFor(detail, "doneToDo", "feedID", String.valueOf(tip.id), 2);
        }
    }
}
