package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageVenue;
import com.quararex.uvanmobile.PageTipDetail;

/**
 * The venue header of PageTipDetail opens the tip's venue.
 */
public class HeaderClickListener implements View.OnClickListener {

    final PageTipDetail detail;

    public HeaderClickListener(PageTipDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        TipItem tip = PageTipDetail.getTipInfo(detail);
        Intent intent = new Intent(detail, PageVenue.class);
        intent.putExtra("venue_id", tip.poiId);
        intent.putExtra("venue_name", tip.poiName);
        detail.startActivity(intent);
    }
}
