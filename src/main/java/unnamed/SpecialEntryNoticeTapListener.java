/*
 * Tracks a tap on an entry-page notice, then routes it by the first matching kind: special, then
 * brand, then POI. If none matches, it falls back to opening the notice's url in PageWebView.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageSpecialEntry;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.basetype.Notice;

public class SpecialEntryNoticeTapListener implements View.OnClickListener {
	final PageSpecialEntry entry;
	
	final Notice notice;
	
	public SpecialEntryNoticeTapListener(PageSpecialEntry entry, Notice notice) {
		this.entry = entry;
		this.notice = notice;
	}

	@Override
	public void onClick(View v) {
		// Tracking runs before the null check, so a tap on a null notice is still recorded.
		PageSpecialEntry.trackEvent(entry, "Button", "Click", "Special_Entry_Notice", 0);

		if (notice != null) {
			if (notice.isSpecialNotice()) {				
				PageSpecialEntry.openSpecialNotice(entry, notice);
			} else if (notice.isBrandNotice()) {
				PageSpecialEntry.openBrandNotice(entry, notice);
			} else if (notice.isPoiNotice()) {
				PageSpecialEntry.openPoiNotice(entry, notice);
			} else if (!TextUtils.isEmpty(notice.url)) {
				// Reached only when url is non-empty and none of the three kind checks matched.
				Intent intent = new Intent(entry.getApplicationContext(), PageWebView.class);
	            intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", notice.url);
	            entry.startActivity(intent);
			}
		}
	}
}
