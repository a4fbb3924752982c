package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageWebView;
import com.quararex.uvanmobile.PageAction;

/**
 * PageAction's terms text: opens the agreement in the web view.
 */
public class TosHintClickListener implements View.OnClickListener {

    final PageAction page;

    public TosHintClickListener(PageAction page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(page, PageWebView.class);
        intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", QKApiUtil.getAgreementUrl());
        page.startActivity(intent);
    }
}
