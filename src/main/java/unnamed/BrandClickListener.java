/*
 * Opens the brand detail screen for the venue given at construction whenever the view is clicked.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageBrandDetail;
import com.quararex.qieke.PageVenue;
import com.quararex.qieke.basetype.Venue;

/**
 * 从一个Venue页跳转到BRand页
 *
 */
public class BrandClickListener implements View.OnClickListener {

    public BrandClickListener(PageVenue page, Venue v) {
        activity = page;
        venue = v;

    }

    final PageVenue activity;
    final Venue venue;


    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, PageBrandDetail.class);
        // The venue's brand id goes in the "BRAND_ID" extra, so that screen knows which brand to
        // show.
        i.putExtra("BRAND_ID", venue.brandId);
        activity.startActivity(i);
    }
}
