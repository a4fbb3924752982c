/*
 * Takes a loaded notice image, stores it for that notice on the entry page, then refreshes the
 * notice views and their layout. A reset callback does nothing.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.PageSpecialEntry;
import com.quararex.qieke.basetype.Notice;

public class SpecialEntryNoticeImageCallback implements BitmapLoadCallback {
	final PageSpecialEntry entry;
	
	final Notice notice;
	
	public SpecialEntryNoticeImageCallback(PageSpecialEntry entry, Notice notice) {
		this.entry = entry;
		this.notice = notice;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		PageSpecialEntry.setNoticeImage(entry, notice, bitmap);
		PageSpecialEntry.refreshNoticeViews(entry);
		PageSpecialEntry.refreshNoticeLayout(entry);
	}

	@Override
	public void onImageReset() {}
}
