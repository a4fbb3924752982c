/*
 * Cancel button handler on the download page; it closes the page without starting a download.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageDownload;

public class PageDownloadCancelListener implements View.OnClickListener {
	
	final PageDownload page;
	public PageDownloadCancelListener(PageDownload page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.finish();
	}

}
