/*
 * Handler callback for the business info list that acts on no message code; returning false leaves
 * every message to the Handler's own handleMessage.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageBusinessInfoList;

public class BusinessInfoListHandler implements Handler.Callback {
	private final PageBusinessInfoList list;

	public BusinessInfoListHandler(PageBusinessInfoList list) {
		this.list = list;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
