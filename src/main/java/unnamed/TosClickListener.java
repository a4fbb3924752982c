/*
 * On click, opens PageWebView with the agreement URL from QKApiUtil, passed as a string extra
 * under a fully qualified key. The register page serves as the activity context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageRegister;
import com.quararex.qieke.PageWebView;

public class TosClickListener implements View.OnClickListener {

    final PageRegister page;

    public TosClickListener(PageRegister page) {

        this.page = page;
    }

    @Override
    public void onClick(View v) {

        Intent i = new Intent(page, PageWebView.class);

        i.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", QKApiUtil.getAgreementUrl());

        page.startActivity(i);
    }

}
