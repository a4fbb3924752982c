/*
 * Logs the share click and, when the model holds share text, opens PageShare with a subject string
 * resource and that text as content. With null or empty share text the click only logs the event.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageGroupbuyDetail;
import com.quararex.qieke.PageShare;
import com.quararex.uvanmobile.R;

public class GroupbuyShareClickListener implements View.OnClickListener {
	
	final PageGroupbuyDetail detail;
	
	public GroupbuyShareClickListener(PageGroupbuyDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		detail.trackEvent("Button", 
	    		"Click", "Groupbuy_share", 0);
		// The text comes from GroupbuyDetailModel.setShareText; until that is called this check is
		// false.
		if (!TextUtils.isEmpty(PageGroupbuyDetail.getModel(detail).getShareText())) {
			Intent it = new Intent(detail, PageShare.class);
			it.putExtra("com.quararex.qieke.PageShare.INTENT_EXTRA_SUBJECT", detail.getString(R.string.page_groupbuy_share_title));
	        it.putExtra("com.quararex.qieke.PageShare.INTENT_EXTRA_CONTENT", PageGroupbuyDetail.getModel(detail).getShareText());
	        detail.startActivity(it);
		}
	}

}
