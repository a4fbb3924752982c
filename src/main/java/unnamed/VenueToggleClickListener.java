/*
 * Expands the venue detail on tap. It records the expanded state on the page, then swaps the first
 * layout out for the second.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.quararex.qieke.PageVenue;

public class VenueToggleClickListener implements View.OnClickListener {
    final PageVenue pageVenue;
    final LinearLayout firstLayout;
    final LinearLayout secondLayout;

    public VenueToggleClickListener(PageVenue pageVenue, LinearLayout firstLayout, LinearLayout secondLayout) {
        this.pageVenue = pageVenue;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
    }

    @Override
    public void onClick(View v) {
        PageVenue.setDetailExpanded(pageVenue, true);

        // GONE rather than INVISIBLE, so the first layout also gives up its space.
        firstLayout.setVisibility(View.GONE);
        secondLayout.setVisibility(View.VISIBLE);
    }
}
