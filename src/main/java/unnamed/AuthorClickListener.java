package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageOtherUser;
import com.quararex.uvanmobile.PageTipDetail;

/**
 * The author's name on PageTipDetail opens the author's page.
 */
public class AuthorClickListener implements View.OnClickListener {

    final PageTipDetail detail;

    public AuthorClickListener(PageTipDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        TipItem tip = PageTipDetail.getTipInfo(detail);
        Intent intent = new Intent(detail, PageOtherUser.class);
        intent.putExtra("USERID", tip.userId);
        intent.putExtra("USERNAME", tip.authorName);
        detail.startActivity(intent);
    }
}
