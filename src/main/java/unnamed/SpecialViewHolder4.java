package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.qieke.PageMall;

/**
 * Child views of one item_venue_special row on the mall page; owner is the page that inflated it.
 */
public class SpecialViewHolder4 {
	public View itemView;
	public View specialLayout;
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
	public TextView otherPrice;
	public TextView otherDiscount;
	public TextView otherSource;
	public TextView limitText;
	public LinearLayout dividerLine;
	final PageMall owner;

	public SpecialViewHolder4(PageMall page) {
		this.owner = page;
	}
}
