/*
 * Binds a list of PagedItem entries to category rows, each showing an icon, a title and a
 * disclosure arrow. getView reuses rows through a CategoryViewHolder kept as the view tag. It
 * looks up a local icon from the item's pageSize value, then tries the icon for defaultCategory,
 * then falls back to a bundled default drawable. When showSelection is set, the arrow appears only
 * for items whose pageSize is listed in a resource integer array that the constructor loads once.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

public class CategoryAdapter extends BaseListAdapter {
	/**
	 * When false, every row shows the disclosure arrow; when true, only rows whose id appears in
	 * thirdCategoryIndexes show it.
	 */
	public boolean showSelection = false;
	/**
	 * Type id whose icon is tried when an item's own icon is missing; -1 turns this fallback off.
	 */
	public int defaultCategory = -1;
	private Drawable defaultIcon;
	/**
	 * Ids read from a resource array; membership decides whether a row's disclosure arrow is
	 * visible.
	 */
	private int[] thirdCategoryIndexes;
	
	public CategoryAdapter(Context context, CallbackHandler handler) {
		super(context, handler);
		
		defaultIcon = activity.getResources().getDrawable(R.drawable.ic_poi_default);
		Resources res = context.getResources();
		thirdCategoryIndexes = res.getIntArray(R.array.thirdcategory_index_array);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows show before items are set.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only one layout is used, so any recycled row can be rebound to any position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int count = this.getCount();
		CategoryViewHolder viewHolder;
		// New rows are inflated once and their child views are cached in the holder; recycled rows
		// get the holder back through the tag.
		if(convertView == null) {
			viewHolder = new CategoryViewHolder(this);
			convertView = inflater.inflate(R.layout.item_category_for_add_poi, null);
			
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.categoryPickerName);
			viewHolder.iconView = (ImageView)convertView.findViewById(R.id.categoryPickerIcon);
			viewHolder.disclosureView = (ImageView)convertView.findViewById(R.id.categoryPickerIconDisclosure);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CategoryViewHolder)convertView.getTag();
		}
		
		PagedItem item = (PagedItem)getItem(position);
		
		// Set icon
		ImageRequestManager manager = ImageRequestManager.getInstance();
		// The item's pageSize field serves as its type id here. For example, if id 7 has no icon
		// and defaultCategory is 3, the icon for 3 is tried, and defaultIcon is used if that is
		// missing too.
		Bitmap bm = manager.loadLocalBitmap(activity, PoiUtils.iconNameForPoiTypeId(item.pageSize));
		if (bm == null) {
			if(defaultCategory != -1) {
				bm = manager.loadLocalBitmap(activity, PoiUtils.iconNameForPoiTypeId(defaultCategory));
			}
		} 
		if (bm != null) {
			viewHolder.iconView.setImageBitmap(bm);
		} else {
			viewHolder.iconView.setImageDrawable(defaultIcon);
		}
		
		// Set category name
		viewHolder.nameView.setText(item.title);
		
		// See if we need to show the disclosure
		if(showSelection) {
			boolean found = false;
			// This is a linear scan over the id array that stops at the first match.
			for (int i = thirdCategoryIndexes.length - 1; i >= 0; i--) {
				if (thirdCategoryIndexes[i] == item.pageSize) {
					found = true;
					break;
				}
			}
			
			if(found) {
				viewHolder.disclosureView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.disclosureView.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.disclosureView.setVisibility(View.VISIBLE);
		}
		
		convertView.forceLayout();
	
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}
}
