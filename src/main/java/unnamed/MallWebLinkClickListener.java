package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMall;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.basetype.Action;

/**
 * Opens the announcement's URL in the web view, after passing it through getSessionPageUrl with
 * the app's short version name.
 */
public class MallWebLinkClickListener implements View.OnClickListener {
	final PageMall page;
	final Action action;

	public MallWebLinkClickListener(PageMall page, Action action) {
		this.page = page;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(page.getApplicationContext(), PageWebView.class);
		intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL",
				QKApiUtil.getSessionPageUrl(action.url, ScreenUtil.getShortVersionName(page.getApplication())));
		page.startActivity(intent);
	}
}
