/*
 * Handler callback for the download page. Message 100, which the update button sends, starts the
 * download; any other code is ignored, and the callback returns false.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageDownload;

public class PageDownloadHandler implements Handler.Callback {
    
    final PageDownload page;

    public PageDownloadHandler(PageDownload page) {
        this.page = page;
    }

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			PageDownload.startDownload(page);
			break;
		default:
			break;
		}
		return false;
	}

}
