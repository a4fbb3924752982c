/*
 * Turns message code 1 into a send through the page's send controller and ignores other codes,
 * returning false so the Handler's own handleMessage still runs.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageSendMessage;

public class SendMessageHandler implements Handler.Callback {
    public SendMessageHandler(PageSendMessage page) {
        this.page = page;
    }
    
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
        case 1:
        	PageSendMessage.getSendState(page).send(page);
        default:
            break;
        }
        return false;
    }

    final PageSendMessage page;
}
