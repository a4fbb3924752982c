/*
 * Logs click events for the look button, then opens a screen. When both wap and web urls exist it
 * opens PageGroupbuyLook with both urls and the source. Otherwise it opens PageWebView with
 * whichever url exists, preferring wap.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageGroupbuyDetail;
import com.quararex.qieke.PageGroupbuyLook;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.basetype.Special;

public class GroupbuyLookClickListener implements View.OnClickListener {
	
	final PageGroupbuyDetail detail;
	final Special special;

	public GroupbuyLookClickListener(PageGroupbuyDetail detail, Special special) {
		this.detail = detail;
		this.special = special;
	}

	@Override
	public void onClick(View v) {
		if (PageGroupbuyDetail.isDirectPush(detail)) {
			detail.trackEvent("Button", 
		    		"Click", "DirectPush_Groupbuy_Watch", 0);
		}
    	detail.trackEvent("Button", 
	    		"Click", "Groupbuy_look", 0);
		if (!TextUtils.isEmpty(special.wapUrl) && 
				!TextUtils.isEmpty(special.webUrl)) {
			Intent it = new Intent(detail, PageGroupbuyLook.class);
			it.putExtra("groupbuy_source", special.source);
			it.putExtra("groupbuy_wap_url", special.wapUrl);
			it.putExtra("groupbuy_web_url", special.webUrl);
			detail.startActivity(it);
		} else {
			// At most one url is non-empty here; if both are null or empty, webUrl is still passed
			// to PageWebView as it is.
			String url = special.wapUrl;
			if (TextUtils.isEmpty(url)) {
				url = special.webUrl;
			}
			Intent it = new Intent(detail, PageWebView.class);
			it.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", url);
			detail.startActivity(it);
		}
	}

}
