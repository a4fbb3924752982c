/*
 * Sends feedback with push type 0 as message what 4 through the detail screen's handler. If
 * feedback was already sent, it shows a short toast instead.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageGroupbuyDetail;
import com.quararex.uvanmobile.R;

public class PushDisableClickListener implements View.OnClickListener {
	
	final PageGroupbuyDetail detail;
	
	public PushDisableClickListener(PageGroupbuyDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		if (PageGroupbuyDetail.isFeedbackSent(detail)) {
			Toast.makeText(detail, R.string.page_special_push_feed_back_tip, Toast.LENGTH_SHORT).show();
		} else {
			PageGroupbuyDetail.getHandler(detail).sendMessage(PageGroupbuyDetail.getHandler(detail).obtainMessage(
					4, Integer.valueOf(0)));
		}
	}

}
