/*
 * List item handler that forwards the tapped row's position to PageVenueShare.shareTo, which
 * receives it as the index of the share target.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageVenueShare;

public class ShareItemClickListener2
    implements AdapterView.OnItemClickListener
{

    final PageVenueShare shareView;

    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        PageVenueShare.shareTo(shareView, position);
    }

    public ShareItemClickListener2(PageVenueShare shareview)
    {
        this.shareView = shareview;
    }
}
