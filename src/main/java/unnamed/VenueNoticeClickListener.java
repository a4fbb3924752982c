/*
 * On tap, logs a notice click statistic and opens the notice. Type checks run in order: special,
 * brand, then POI, each with its own PageVenue opener. Any other notice with a non-empty url opens
 * that url in the web view page; failing that, nothing happens.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageVenue;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.basetype.Notice;

public class VenueNoticeClickListener implements View.OnClickListener {
    final PageVenue pageVenue;
    final Notice notice;

    public VenueNoticeClickListener(PageVenue pageVenue, Notice notice) {
        this.pageVenue = pageVenue;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        PageVenue.logStatNotice(pageVenue, "Button", "Click", "Special_Entry_Notice", 0);

        // A null notice still logs the click but opens nothing.
        if (notice != null) {
            if (notice.isSpecialNotice()) {
                PageVenue.openSpecialNotice(pageVenue, notice);
            } else if (notice.isBrandNotice()) {
                PageVenue.openBrandNotice(pageVenue, notice);
            } else if (notice.isPoiNotice()) {
                PageVenue.openPoiNotice(pageVenue, notice);
            } else if (!TextUtils.isEmpty(notice.url)) {
                Intent intent = new Intent(pageVenue.getApplicationContext(), PageWebView.class);
                // The url is sent unchanged, without the getSessionPageUrl wrapping other web
                // links on this page use.
                intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL",
                        notice.url);
                pageVenue.startActivity(intent);
            }
        }
    }
}
