/*
 * Binds Venue.BusinessInfo entries to list rows, with one footer row after the last item. setItems
 * classifies the list first so getView knows whether section headers and the description icon
 * apply; getView then reuses holders, sets header text, description and icon, and starts
 * asynchronous icon loads whose results BusinessIconCallback applies if the row still shows the
 * same item. Load bookkeeping uses the inherited loadedIds and pendingIds lists, keyed by
 * position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.basetype.Venue;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

public class BusinessInfoAdapter extends BaseListAdapter {
	
	public static int TYPE_ITEM = 1;
	public static int VIEW_TYPE_COUNT = 1 + 1;

	private AsyncImageLoader imageLoader = new AsyncImageLoader(false);
	// Set when the list holds both a description entry (type 1) and info entries (type 0)
	private boolean hasMixedTypes;
	
	private int currentPosition;
	
	public BusinessInfoAdapter(Context context, CallbackHandler handler) {
		super(context, handler);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setItems(ArrayList items) {
		super.setItems(items);
		
		boolean hasItem = false;
		boolean hasBusiness = false;
		
		// Scans every entry; hasMixedTypes is only ever set here, and only to true, when at least
		// one entry has displayType 1 and another has displayType 0.
		int i = items.size() - 1;
		while (i >= 0) {
			Venue.BusinessInfo o = (Venue.BusinessInfo) items.get(i);
			
			if (o.displayType == 1) {
				hasItem = true;
			}
			
			if (o.displayType == 0) {
				hasBusiness = true;
			}
			
			i--;
		}
		
		if (hasItem && hasBusiness) {
			hasMixedTypes = true;
		}
	}

	@Override
	public void clearCache() {
		imageLoader.clearCache();
    }
	
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentPosition = position;
		
		if (getItemViewType(position) == 0) { // Footer row
			return footerView;
		} else { // Item row
			BusinessViewHolder holder;

			if (convertView == null) {
				holder = new BusinessViewHolder(this);
				convertView = inflater.inflate(R.layout.item_business_info, null);
				
				holder.icon = (ImageView) convertView.findViewById(R.id.item_business_info_icon);
				holder.descView = (TextView) convertView.findViewById(R.id.item_business_info_desc);
				holder.headView = (TextView) convertView.findViewById(R.id.item_business_info_headview);
				
				convertView.setTag(holder);
			} else {
				holder = (BusinessViewHolder) convertView.getTag();
			}

			final Venue.BusinessInfo item = (Venue.BusinessInfo) getItem(position);
			holder.icon.setTag(item);
			
			holder.headView.setVisibility(View.GONE);
			// Headers are hidden first because rows are recycled. Example: for a mixed list of
			// description (1), info (0), info (0), position 0 gets the description header,
			// position 1 the info header and position 2 none.
			if (position == 0 || (hasMixedTypes && position == 1)) {
				holder.headView.setVisibility(View.VISIBLE);
				holder.headView.setText(item.displayType == 1 ? R.string.page_venue_business_des : R.string.page_venue_business_info);
			}
			
			
			holder.descView.setText(item.description);
			
			if (hasMixedTypes && position == 0) {
				holder.icon.setImageResource(R.drawable.ic_business_des);
			} else if (loadedIds.indexOf(currentPosition) == -1 && pendingIds.indexOf(currentPosition) == -1 && item.success == false) {
				holder.icon.setImageResource(R.drawable.blank_boy);
			} else {
				try {
					Bitmap bitmap = imageLoader.loadBitmap(item.icon, new BusinessIconCallback(this, item, holder));
					if (bitmap != null) {
						holder.icon.setImageBitmap(bitmap);
						// A cache hit records the position in pendingIds, so later binds of this
						// position go straight to loadBitmap.
						pendingIds.add(currentPosition);
					} else {
						holder.icon.setImageResource(R.drawable.blank_boy);
					}
				} catch (OutOfMemoryError e) {
					holder.icon.setImageResource(R.drawable.blank_boy);
				} catch (Exception e) {
					holder.icon.setImageResource(R.drawable.blank_boy);
				}
			}

		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return position < items.size() ? TYPE_ITEM : 0;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	

	
}
