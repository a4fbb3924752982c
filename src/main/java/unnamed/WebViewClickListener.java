/*
 * Click handler that opens PageWebView from the given activity, passing the agreement URL from
 * QKApiUtil as an intent extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageActivateUser;
import com.quararex.qieke.PageWebView;

public class WebViewClickListener implements View.OnClickListener {

    final PageActivateUser activity;
    
    public WebViewClickListener(PageActivateUser activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent( activity, PageWebView.class );
        // The URL is fetched on each click, not when the listener is created.
        intent.putExtra( "com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", QKApiUtil.getAgreementUrl() );
        activity.startActivity( intent );
    }

}
