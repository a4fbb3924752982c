/*
 * Toggles sharing to a bound account, or opens the bind page when the account cannot be toggled.
 * While bindInfo is bound and enabled, each click flips isKaixinBound and sets the matching button
 * background. The share count becomes minus the sync value when switching off, and 0 when
 * switching on. Otherwise PageWebView opens the bind list URL with request code 3.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageCheckIn;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.basetype.BindInfo;
import com.quararex.uvanmobile.R;

public class KaixinBindClickListener implements View.OnClickListener {
    
    final PageCheckIn page;
    final BindInfo bindInfo;
    
    public KaixinBindClickListener(PageCheckIn page, BindInfo bindInfo) {
        super();
        this.page = page;
        this.bindInfo = bindInfo;
    }

    @Override
    public void onClick(View view) {
        if(bindInfo.bound && bindInfo.enabled && PageCheckIn.isKaixinBound(page)){
            PageCheckIn.setKaixinShareCount(page, -bindInfo.sync);
            PageCheckIn.setKaixinBound(page, false);
            PageCheckIn.getKaixinButton(page).setBackgroundResource(R.drawable.selector_bt_kaixin_disabled);
        }else if (bindInfo.bound && bindInfo.enabled && !PageCheckIn.isKaixinBound(page)){
            PageCheckIn.setKaixinShareCount(page, 0);
            PageCheckIn.setKaixinBound(page, true);
            PageCheckIn.getKaixinButton(page).setBackgroundResource(R.drawable.selector_bt_kaixin_press);
        }else{
            Intent webView = new Intent(page, PageWebView.class);
            webView.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", QKApiUtil.getBindListUrl());
            page.startActivityForResult(webView, 3);
        }
    }

}
