/*
 * Opens PageWebView on the wap url that PageGroupbuyLook holds, using the web view's url extra
 * key. The url is read when the button is clicked, not when the listener is built.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageGroupbuyLook;
import com.quararex.qieke.PageWebView;

public class LookWapUrlClickListener implements View.OnClickListener {
	
	final PageGroupbuyLook look;

	public LookWapUrlClickListener(PageGroupbuyLook look) {
		this.look = look;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(look, PageWebView.class);
		it.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", PageGroupbuyLook.getWapUrl(look));
		look.startActivity(it);
	}

}
