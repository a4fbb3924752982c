/*
 * Click handler for a feed stamp that opens the stamp's URL in PageWebView.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageFeedsCheckIn;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.basetype.Stamp;

/**
 * OnClickListener for stamp image in feed.
 * 
 *
 */
public class StampUrlClickListener implements View.OnClickListener {

    final PageFeedsCheckIn page;
    final Stamp stamp;

    public StampUrlClickListener(PageFeedsCheckIn page, Stamp stamp) {
        this.page=page;
        this.stamp=stamp;
    }

    @Override
    public void onClick(View v) {
        // A null or empty stampUrl makes the click do nothing, but stamp itself must be non-null.
        if (!TextUtils.isEmpty(stamp.stampUrl)) {
            Intent intent = new Intent(page, PageWebView.class);
            // The key is matched as an exact string, so it must stay exactly as written for
            // PageWebView to find the URL.
            intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", stamp.stampUrl);
            page.startActivity(intent);
        }
    }
}
