/*
 * Opens the detail page from the feedback page, passing the page's POI as the "POI" extra, the
 * same key the map pages receive it under.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PagePOIFeedBack;
import com.quararex.qieke.PagePOIFeedBackDetail;

public class FeedBackDetailOpenListener implements View.OnClickListener {
    final PagePOIFeedBack page;

    public FeedBackDetailOpenListener(PagePOIFeedBack activity) {
        page = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(page, PagePOIFeedBackDetail.class);
        intent.putExtra("POI", PagePOIFeedBack.getPoi(page));
        page.startActivity(intent);
    }

}
