/*
 * Same behaviour as VenueNoticeClickListener. It logs the notice click, then picks a special,
 * brand or POI opener from the notice's type checks. Failing those, it opens a non-empty url in
 * the web view page.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageVenue;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.basetype.Notice;

public class VenueNoticeWebClickListener implements View.OnClickListener {
    final PageVenue pageVenue;
    final Notice notice;

    public VenueNoticeWebClickListener(PageVenue pageVenue, Notice notice) {
        this.pageVenue = pageVenue;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        PageVenue.logStatNotice(pageVenue, "Button", "Click", "Special_Entry_Notice", 0);

        // With a null notice the click is logged but nothing opens.
        if (notice != null) {
            if (notice.isSpecialNotice()) {
                PageVenue.openSpecialNotice(pageVenue, notice);
            } else if (notice.isBrandNotice()) {
                PageVenue.openBrandNotice(pageVenue, notice);
            } else if (notice.isPoiNotice()) {
                PageVenue.openPoiNotice(pageVenue, notice);
            } else if (!TextUtils.isEmpty(notice.url)) {
                Intent intent = new Intent(pageVenue.getApplicationContext(), PageWebView.class);
                // The url goes to the web view as stored on the notice, not through
                // getSessionPageUrl.
                intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL",
                        notice.url);
                pageVenue.startActivity(intent);
            }
        }
    }
}
