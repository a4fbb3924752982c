/*
 * Binds POI items to venue list rows and returns the footer view for positions past the items. For
 * each row, getView sets a local type icon, the name, and the address or a fallback text. It also
 * sets an optional remote special icon and an optional event title, then attaches a click listener
 * that opens the venue. The special icon loads through this adapter's own AsyncImageLoader, and
 * the view's tag records the expected URL so a late PoiIconCallback ignores rows that were reused.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.qieke.basetype.POI;
import com.quararex.uvanmobile.R;

public class VenueListAdapter extends BaseListAdapter {
	public static int VIEW_TYPE_ITEM = 1;
	public static int VIEW_TYPE_COUNT = VIEW_TYPE_ITEM + 1;
	private String checkInCountFormat;
	private String distanceFormat;
	private String addressUnavailable;
	private boolean showExtras;

	/**
	 * Own loader for special icons; clearCache empties it.
	 */
	private AsyncImageLoader imageLoader;
	
	public VenueListAdapter(Context context, CallbackHandler hander) {
		super(context, hander);
		
		checkInCountFormat = context.getResources().getString(
				R.string.page_poilist_format_checkin_count);
		distanceFormat = context.getResources().getString(
				R.string.page_poilist_format_distance_m);
		addressUnavailable = context.getResources().getString(
				R.string.page_poilist_address_unavailable);
		imageLoader = new AsyncImageLoader(false);
	}
	
	@Override
	public void clearCache(){
		imageLoader.clearCache();
	}

	public void setShowExtras(boolean showExtras) {
		this.showExtras = showExtras;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			return this.footerView;
		} else {
			VenueViewHolder holder;
			if (convertView == null) {
				holder = new VenueViewHolder(this);
				convertView = (View) inflater
						.inflate(R.layout.item_venue_list, null);

				holder.icon = (ImageView) convertView
						.findViewById(R.id.venue_list_venueicon);
				holder.name = (TextView) convertView
						.findViewById(R.id.venue_list_venuename);
				holder.address = (TextView) convertView
						.findViewById(R.id.venue_list_venueaddress);
				holder.specialIcon = (ImageView) convertView
						.findViewById(R.id.venue_list_iconspecial);
				holder.eventIcon = (ImageView) convertView
						.findViewById(R.id.venue_list_icon_event);
				holder.eventTitle = (TextView) convertView
						.findViewById(R.id.venue_list_venue_event_titile);
				convertView.setTag(holder);
			} else {
				holder = (VenueViewHolder) convertView.getTag();
			}
			POI poiItem = (POI) this.getItem(position);
			// The icon is chosen by subTypeId alone; a missing local bitmap falls back to the
			// default POI icon.
			Bitmap poiIconBmp = ImageRequestManager.getInstance()
					.loadLocalBitmap(
							activity,
							PoiUtils.iconNameForPoiType(poiItem.subTypeId));
			if (poiIconBmp != null) {
				holder.icon.setImageDrawable(new BitmapDrawable(poiIconBmp));
			} else {
				holder.icon.setImageResource(R.drawable.ic_poi_default);

			}

			holder.name.setText(poiItem.poiName);
			// A null or empty address shows the address-unavailable text.
			if (TextUtils.isEmpty(poiItem.address)) {
				holder.address.setText(addressUnavailable);
			} else {
				holder.address.setText(poiItem.address);
			}

			final String iconUrl = poiItem.smallIconUrl;
			// The tag is set before loading, even to null or an empty string, so a callback for a
			// URL this row no longer shows fails its tag check.
			holder.specialIcon.setTag(iconUrl);
			if (iconUrl == null || iconUrl.equals("")) {
				holder.specialIcon.setVisibility(View.GONE);
			} else {
				// 获得图片
				Bitmap icon = imageLoader.loadBitmap(iconUrl, new PoiIconCallback(this, iconUrl, holder));
				// An icon returned at once is shown here, with its width recomputed from the
				// layout height and the bitmap; a null result hides the view for now.
				if (icon != null) {
					holder.specialIcon.setImageBitmap(icon);
					LinearLayout.LayoutParams imageViewLParams = (LinearLayout.LayoutParams) holder.specialIcon
							.getLayoutParams();
					imageViewLParams.width = ScreenUtil.scaleWidth(
							imageViewLParams.height,
							icon);
					holder.specialIcon.setLayoutParams(imageViewLParams);
					holder.specialIcon.setVisibility(View.VISIBLE);
				} else {
					holder.specialIcon.setVisibility(View.GONE);
				}
			}
			// A non-null eventInfo is enough to show the event icon and title; the title is shown
			// as given.
			if (poiItem.eventInfo != null) {
				holder.eventIcon.setVisibility(View.VISIBLE);
				holder.eventTitle.setVisibility(View.VISIBLE);
				holder.eventTitle.setText(poiItem.eventInfo.eventTitle);
			} else {
				holder.eventIcon.setVisibility(View.GONE);
				holder.eventTitle.setVisibility(View.GONE);
			}
			
			convertView.setOnClickListener(new VenueClickListener(this, poiItem));
		}
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (position < items.size())
			return VIEW_TYPE_ITEM;
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
}
