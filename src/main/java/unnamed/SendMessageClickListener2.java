package unnamed;

import android.view.View;

import com.quararex.qieke.PageGroupbuyDetail;

/**
 * Message 2 is handled by DetailMessageHandler, which skips the request when no special is loaded.
 */
public class SendMessageClickListener2 implements View.OnClickListener {
	
	final PageGroupbuyDetail detail;
	
	public SendMessageClickListener2(PageGroupbuyDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		// ask the handler to add the special to the collection
		PageGroupbuyDetail.getHandler(detail).sendEmptyMessage(2);
	}

}
