package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.qieke.PageVenue;

/**
 * Child views of one item_venue_special row on the venue page; owner is the page that inflated it.
 */
public class SpecialViewHolder {
    public View root;
    public View layout;
    public ImageView bigImage;
    public TextView bigFlag;
    public ImageView image;
    public TextView flag;
    public TextView flagV2;
    public TextView distance;
    public TextView name;
    public TextView content;
    public TextView address;
    public View otherInfo;
    public TextView price;
    public TextView discount;
    public TextView source;
    public TextView limitText;
    public LinearLayout divider;
    final PageVenue owner;

    public SpecialViewHolder(PageVenue page) {
        this.owner = page;
    }
}
