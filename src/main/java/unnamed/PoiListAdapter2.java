/*
 * Shows a mixed list of section titles and POI rows, plus an extra footer row while more data can
 * be loaded. The backing list items3 holds String markers for sections and POI objects for venues.
 * getItemViewType tells them apart by class, and getView renders a title row, a POI row (icon,
 * address, distance, check-in count, special icon, event line) or the footerView. Type icons come
 * from local bitmaps, while the special icon loads asynchronously, guarded by a view tag checked
 * in PoiImageCallback2.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.qieke.basetype.EventInfo;
import com.quararex.qieke.basetype.POI;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

public class PoiListAdapter2 extends BaseListAdapter {
	/**
	 * Holds String section markers and POI items; it stays null until setItems3 is first called.
	 */
	private ArrayList items3;
	private AsyncImageLoader imageLoader;
	private Drawable defaultIcon;
	String nearbyTitle;
	String myFavoritesTitle;
	/**
	 * Shown as the address when a POI has none.
	 */
	String emptyText;
	/**
	 * Format strings from resources; checkinCountFormat receives the POI's here-user count.
	 */
	String distanceFormat, checkinCountFormat;
	
	public PoiListAdapter2(Context context, CallbackHandler handler) {
		super(context, handler);
		
		Resources res = context.getResources();
		checkinCountFormat = res.getString(R.string.page_poilist_format_checkin_count);
		distanceFormat = res.getString(R.string.page_poilist_format_distance_m);
		
		myFavoritesTitle = res.getString(R.string.page_poilist_myfavorites);
		nearbyTitle = res.getString(R.string.common_near);		
		emptyText = "";
		defaultIcon = activity.getResources().getDrawable(R.drawable.ic_poi_default);
		// This adapter owns its loader, and clearCache forwards to it.
		imageLoader = new AsyncImageLoader(false);
		
	}
	
	@Override
	public void clearCache(){
		imageLoader.clearCache();
	}
	
	public void setItems3(ArrayList itemsTypes){
		// The entries are copied into this adapter's own list, so later changes to the caller's
		// list don't show; null or an empty list clears the rows.
		int size = itemsTypes == null ? 0 : itemsTypes.size();
		if (items3 == null) {
			items3 = new ArrayList();
		} else {
			items3.clear();
		}
		if (size > 0) {
			items3.addAll(itemsTypes);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items3 == null) {
			return 0;
		}
		int count = items3.size();
		// One extra position past the items holds the footer while hasMore is true; for example,
		// 10 items with hasMore gives 11.
		return hasMore ? count + 1 : count;
	}

	@Override
	public Object getItem(int index) {
		if(items3 == null) {
			return null;
		}
		int count = items3.size();
		if (count == 0) {
			return null;
		}
		// Indexes past the end map to the last item, so the footer position 10 with 10 items
		// returns item 9 instead of throwing.
		return (index < count || index <= 0) ? items3.get(index) : items3.get(count-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The footer position returns footerView as is, without using convertView.
		if (getItemViewType(position) == 0) {
			return footerView;
		}
		PoiViewHolder3 viewHolder;
		
		if(convertView == null) {
			viewHolder = new PoiViewHolder3(this);
			convertView = inflater.inflate(R.layout.item_poi_list, null);
			
			viewHolder.typeText = (TextView)convertView.findViewById(R.id.page_listmode_listrow_poitypename);
			viewHolder.container = (RelativeLayout)convertView.findViewById(R.id.page_listmode_listrow_poi);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon);
			viewHolder.specialHereIcon = (ImageView)convertView.findViewById(R.id.iconSpecialHere);
			viewHolder.addressLine = (TextView)convertView.findViewById(R.id.venueLocationLine1);
			viewHolder.distanceText = (TextView)convertView.findViewById(R.id.venueDistance);
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.venueName);
			viewHolder.trendingIcon = (ImageView)convertView.findViewById(R.id.iconTrending);
			viewHolder.checkinCountText = (TextView)convertView.findViewById(R.id.venueCheckinCount);
			viewHolder.eventsIcon = (ImageView)convertView.findViewById(R.id.venueEventsIcon);
			viewHolder.eventTitle = (TextView)convertView.findViewById(R.id.venueEventTitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PoiViewHolder3)convertView.getTag();
		}
		
		// Title rows hide the POI container and show a localized heading for the two known
		// markers; any other marker leaves the text unchanged.
		if(getItemViewType(position) == 2) {
			viewHolder.container.setVisibility(View.GONE);
			String str_type = String.valueOf(getItem(position));
			if(str_type.equalsIgnoreCase("POI_TYPE_MYFAVORITES")) {
				viewHolder.typeText.setText(myFavoritesTitle);
			}else if(str_type.equalsIgnoreCase("POI_TYPE_NEARBY")) {
				viewHolder.typeText.setText(nearbyTitle);
			}
		}else {
			viewHolder.typeText.setVisibility(View.GONE);
			
			POI poi = (POI)getItem(position);
			ImageRequestManager manager = ImageRequestManager.getInstance();
			// The icon lookup tries the subtype's icon first, then the main type's icon by id,
			// then the bundled default.
			Bitmap requestImg = manager.loadLocalBitmap(activity, PoiUtils.iconNameForPoiType(poi.subTypeId));
			if (requestImg != null) {
				viewHolder.icon.setImageDrawable(new BitmapDrawable(requestImg));
			} else {
				requestImg = ImageRequestManager.getInstance().loadLocalBitmap(activity, PoiUtils.iconNameForPoiTypeId(poi.typeId));
				if (requestImg != null){
					viewHolder.icon.setImageDrawable(new BitmapDrawable(requestImg));
				}else {
					viewHolder.icon.setImageDrawable(defaultIcon);
				}
			}
			
			viewHolder.nameText.setText(poi.poiName);
			String address = emptyText;
			if (!TextUtils.isEmpty(poi.address)) {
				address = poi.address;
			}
			viewHolder.addressLine.setText(address);
			viewHolder.distanceText.setText(ScreenUtil.formatDistance(activity, (float)poi.distance, false,true));
			
			// The count and trending icon show only for a positive here-user count.
			if (poi.hereUserCount > 0) {
				viewHolder.trendingIcon.setVisibility(View.VISIBLE);
				viewHolder.checkinCountText.setVisibility(View.VISIBLE);
				viewHolder.checkinCountText.setText(String.format(checkinCountFormat, poi.hereUserCount));
			} else {
				viewHolder.trendingIcon.setVisibility(View.GONE);
				viewHolder.checkinCountText.setVisibility(View.GONE);
			}
			
			String poiSmallIcon = poi.smallIconUrl;
			// The tag is set before loading so a late result can check that this row still wants
			// the same URL.
			viewHolder.specialHereIcon.setTag(poiSmallIcon);
			if (poiSmallIcon == null || poiSmallIcon.equals("")) {
				viewHolder.specialHereIcon.setVisibility(View.GONE);
			} else {
				// A cached bitmap comes back at once; otherwise null is returned, and the icon
				// stays hidden until the callback shows it.
				Bitmap iconBitmap = imageLoader.loadBitmap(poiSmallIcon, new PoiImageCallback2(this,poiSmallIcon,viewHolder));
				if (iconBitmap != null) {
					viewHolder.specialHereIcon.setImageBitmap(iconBitmap);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.specialHereIcon.getLayoutParams();
					Logger.getInstance().error("POITypeAdapter", "height is" + params.height);
					// The width is recomputed from the layout's height and the bitmap through
					// ScreenUtil.scaleWidth.
					params.width = ScreenUtil.scaleWidth(params.height, iconBitmap);
					viewHolder.specialHereIcon.setLayoutParams(params);
					viewHolder.specialHereIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.specialHereIcon.setVisibility(View.GONE);
				}
			}
			// Event views are hidden first and shown again only when the POI has event info, so a
			// recycled row doesn't keep an earlier event.
			viewHolder.eventsIcon.setVisibility(View.GONE);
			viewHolder.eventTitle.setVisibility(View.GONE);
			EventInfo eventInfo = poi.eventInfo;
			if(eventInfo!=null){
				viewHolder.eventTitle.setText(eventInfo.eventTitle);
				viewHolder.eventsIcon.setVisibility(View.VISIBLE);
				viewHolder.eventTitle.setVisibility(View.VISIBLE);
			}
		}
		convertView.forceLayout();
		// A new listener per bind captures the current position; title rows get one too, and it
		// ignores their clicks.
		viewHolder.container.setOnClickListener(new PoiClickListener4(this,position));
		return convertView;
	}
	
	// 2: section title string, 0: footer, 1: POI row
	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		// A null item gives an empty name and falls through to the footer and POI check.
		String clazzName = item == null ? "" : item.getClass().getName();
		if(clazzName.equalsIgnoreCase("java.lang.String")){
			return 2;
		}else{
			// The footer is the position just past the items, for example position 10 with 10
			// items; getItem maps it to the last item, so the class check alone can't spot it.
			if (items3.size() == position) {
				return 0;
			}
			return 1;
		}
		
	}
	

	@Override
	public int getViewTypeCount() {
		// Three layouts: footer, POI row and section title.
		return 3;
	}

}
