/*
 * Opens PageWebView on the special's noticeUrl. It uses the Special given to the constructor, so a
 * later setSpecial on the model does not change what this opens.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageGroupbuyDetail;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.basetype.Special;

public class ShopUrlClickListener implements View.OnClickListener {
	
	final PageGroupbuyDetail detail;
	final Special special;

	public ShopUrlClickListener(PageGroupbuyDetail detail, Special special) {
		this.detail = detail;
		this.special = special;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(detail, PageWebView.class);
        it.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", special.noticeUrl);
        detail.startActivity(it);
	}

}
