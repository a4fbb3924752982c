/*
 * List adapter for Special entries with an optional trailing footer. getCount adds one position
 * for footerView when hasMore is set, and getItemViewType marks that position, index items.size(),
 * as type 0. Item rows keep their views in a SpecialHolder tag, start from the main default
 * drawable, and fetch the image through AsyncImageLoader under the pendingIds, loadedIds or
 * success gate. They then fill in the distance, name and title, and either a price block for type
 * 101 or the address. Clicking a row opens a mall or venue page through SpecialClickListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.basetype.Special;
import com.quararex.uvanmobile.R;

public class SpecialAdapter extends BaseListAdapter
{
	private AsyncImageLoader imageLoader;
	/**
	 * defaultMainDrawable shows while an image is pending; defaultDrawable marks a missing url or
	 * a failed or reset load, and is package-visible so SpecialImageCallback can set it.
	 */
	private Drawable defaultMainDrawable;
	Drawable defaultDrawable;

	public SpecialAdapter(Context context, CallbackHandler callbackhandler)
	{
		super(context, callbackhandler);
		imageLoader = new AsyncImageLoader(true);
		defaultMainDrawable = activity.getResources().getDrawable(R.drawable.bg_main_special_default);
		defaultDrawable = activity.getResources().getDrawable(R.drawable.bg_special_default);
	}

	public long getItemId(int i)
	{
		return (long)i;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{
        View view1;
		if(getItemViewType(i) == 0)
        {
			// The footer position returns the shared footerView and ignores any recycled view.
			view1 = footerView;
		} else
        {
			SpecialHolder specialholder;
			if(view == null)
            {
				specialholder = new SpecialHolder(this);
				view = activity.getLayoutInflater().inflate(R.layout.item_homepage_special, null);
				specialholder.layout = view.findViewById(R.id.home_special_layout);
				specialholder.image = (ImageView)view.findViewById(R.id.home_special_img);
				specialholder.distanceView = (TextView)view.findViewById(R.id.home_special_distance);
				specialholder.nameView = (TextView)view.findViewById(R.id.home_special_name);
				specialholder.contentView = (TextView)view.findViewById(R.id.home_special_content);
				specialholder.addressView = (TextView)view.findViewById(R.id.home_special_address);
				specialholder.otherInfoLayout = view.findViewById(R.id.home_special_otherinfo);
				specialholder.priceView = (TextView)view.findViewById(R.id.home_special_other_price);
				specialholder.oldPriceView = (TextView)view.findViewById(R.id.home_special_other_old_price);
				// strike-through plus anti-alias for the old price
				specialholder.oldPriceView.setPaintFlags(17);
				specialholder.sourceView = (TextView)view.findViewById(R.id.home_special_other_source);
				view.setTag(specialholder);
            } else
            {
				specialholder = (SpecialHolder)view.getTag();
			}
            Special special = (Special)getItem(i);
            // The tag names the entry this row shows now, so a late image for an earlier entry is
            // dropped.
            specialholder.image.setTag(special);
            // Reset to the main default first, so a recycled row never keeps the previous entry's
            // picture.
            specialholder.image.setImageDrawable(defaultMainDrawable);
            if(!TextUtils.isEmpty(special.imgUrl))
            {
                // Only positions already pending or loaded, or entries with success set, try
                // the loader; all others keep the default.
                if(pendingIds.indexOf(Integer.valueOf(i)) != -1 || loadedIds.indexOf(Integer.valueOf(i)) != -1 || special.success)

                    try
                    {
                        // A non-null return is shown at once, records the position in pendingIds
                        // and sets success, so later binds of this entry pass the gate.
                        Bitmap bitmap = imageLoader.loadBitmap(special.imgUrl, new SpecialImageCallback(this, special, specialholder));
                        if(bitmap != null)
                        {
                            specialholder.image.setImageBitmap(bitmap);
                            pendingIds.add( Integer.valueOf( i));
                            special.success = true;
                        }
                    }
                    catch(Exception exception)
                    {
                        specialholder.image.setImageDrawable(defaultDrawable);
                    }
            }
            else
            {
                specialholder.image.setImageDrawable(defaultDrawable);
            }
            // A distance of zero or less clears the text instead of formatting it.
            if(special.distance > 0)
                specialholder.distanceView.setText(ScreenUtil.formatDistance(activity, special.distance, false, true));
            else
                specialholder.distanceView.setText(null);
            specialholder.nameView.setText(special.poiName);
            specialholder.contentView.setText(special.title);
            if(special.type == 101)
            {
                specialholder.addressView.setVisibility(View.GONE);
                specialholder.otherInfoLayout.setVisibility(View.VISIBLE);
                specialholder.priceView.setText((new StringBuilder("\uFFE5")).append(special.nowPrice).toString());
                specialholder.oldPriceView.setText((new StringBuilder("\uFFE5")).append(special.originalPrice).toString());
                if(TextUtils.isEmpty(special.source))
                    specialholder.sourceView.setText(null);
                else
                    specialholder.sourceView.setText(special.source);
            } else
            {
                specialholder.addressView.setVisibility(View.VISIBLE);
                specialholder.otherInfoLayout.setVisibility(View.GONE);
                specialholder.addressView.setText(special.address);
            }
            specialholder.layout.setOnClickListener(new SpecialClickListener(this, special));
            view1 = view;
		}
        return view1;
	}

	public int getCount()
	{
		int i;
		// With hasMore set the count is one more than the items; for example, 10 items give 11
		// positions, and position 10 is the footer. With items null the count is 0.
		if(items == null)
			i = 0;
		else
		if(hasMore)
			i = 1 + items.size();
		else
			i = items.size();
		return i;
	}

	public int getItemViewType(int i)
	{
		int j;
		// Only the exact index items.size() is the footer; every smaller index is an item row of
		// type 1.
		if(items.size() == i)
			j = 0;
		else
			j = 1;
		return j;
	}

	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public void clearCache()
	{
		imageLoader.clearCache();
	}
}
