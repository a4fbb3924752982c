/*
 * Update button handler: it queues message 100 on the page's handler to start the download, shows
 * a short toast, then closes the page.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageDownload;

public class PageDownloadUpdateListener implements View.OnClickListener {

	final PageDownload page;
	public PageDownloadUpdateListener(PageDownload page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		PageDownload.getHandler(page).sendEmptyMessage(100);
		Toast.makeText(page, "\u5f00\u59cb\u4e0b\u8f7d\u66f4\u65b0\uff01", Toast.LENGTH_SHORT).show();
		page.finish();
	}

}
