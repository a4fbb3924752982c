/*
 * Binds a list of Dynamic items to check-in history rows and returns a footer view for any
 * position past the items. getView takes a recycled row's CheckInHistoryViewHolder from its tag,
 * or inflates a new row and fills a holder. It then sets every optional part (venue, text, photo
 * count, comment count, event) both ways, so nothing from a reused row's earlier item stays
 * visible. Each row gets a click listener that opens the detail page for its own item.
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

import com.quararex.qieke.basetype.Dynamic;
import com.quararex.uvanmobile.R;

public class CheckInHistoryAdapter extends BaseListAdapter {
	/**
	 * Row type for real items; 0 is the footer type, so VIEW_TYPE_COUNT is 2.
	 */
	public static int VIEW_TYPE_ITEM = 1;
	public static int VIEW_TYPE_COUNT = VIEW_TYPE_ITEM + 1;
	
	public CheckInHistoryAdapter(Context context, CallbackHandler hander) {
		super(context, hander);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Footer rows skip binding and return the adapter's footerView as is.
		if (getItemViewType(position) == 0) {
			return this.footerView;
		} else {
			CheckInHistoryViewHolder holder;
			// Child views are looked up only once per inflated row and cached in the holder kept
			// as the view's tag.
			if (convertView == null) {
				holder = new CheckInHistoryViewHolder(this);
				convertView = (View) inflater.inflate(
						R.layout.item_checkin_history, null);

				holder.venueIcon = (ImageView) convertView
						.findViewById(R.id.checkin_history_venueicon);
				holder.venueName = (TextView) convertView
						.findViewById(R.id.checkin_history_venuename);
				holder.checkInText = (TextView) convertView
						.findViewById(R.id.checkin_history_text);
				holder.checkInTime = (TextView) convertView
						.findViewById(R.id.checkin_history_time);
				holder.photoComment = (LinearLayout) convertView
						.findViewById(R.id.checkin_history_photocomment);
				holder.photoIcon = (ImageView) convertView
						.findViewById(R.id.iv_checkin_history_photoicon);
				holder.photoText = (TextView) convertView
						.findViewById(R.id.tv_checkin_history_phototext);
				holder.commentIcon = (ImageView) convertView
						.findViewById(R.id.iv_checkin_history_commenticon);
				holder.commentText = (TextView) convertView
						.findViewById(R.id.tv_checkin_history_commenttext);
				holder.eventIcon = (ImageView) convertView
						.findViewById(R.id.checkin_history_event_icon);
				holder.eventTitle = (TextView) convertView
						.findViewById(R.id.checkin_history_event_titile);
				convertView.setTag(holder);
			} else {
				holder = (CheckInHistoryViewHolder) convertView.getTag();
			}
			Dynamic dynamicItem = (Dynamic) this.getItem(position);
			// A positive poiId ties the entry to a venue: its icon is a local bitmap chosen by
			// subTypeId, falling back to the default POI icon. Otherwise the shout icon is shown
			// and the venue name is hidden.
			if (dynamicItem.poiId > 0) {
				Bitmap poiIconBmp = ImageRequestManager.getInstance()
						.loadLocalBitmap(
								activity,
								PoiUtils.iconNameForPoiType(dynamicItem.subTypeId));
				if (poiIconBmp != null) {
					holder.venueIcon
							.setImageDrawable(new BitmapDrawable(poiIconBmp));
				} else {
					holder.venueIcon.setImageResource(R.drawable.ic_poi_default);

				}
				holder.venueName.setVisibility(View.VISIBLE);
				holder.venueName.setText(dynamicItem.poiName);
			} else {
				holder.venueIcon.setImageResource(R.drawable.ic_shout);
				holder.venueName.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(dynamicItem.msg)) {
				holder.checkInText.setVisibility(View.GONE);
			} else {
				holder.checkInText.setVisibility(View.VISIBLE);
				holder.checkInText.setText(dynamicItem.msg);
			}
			holder.checkInTime
					.setText(ScreenUtil.formatTimeAgo(dynamicItem.time));
			holder.photoComment.setTag(position);
			// Counts show only when above zero; e.g. picCount 3 shows the photo icon with the text
			// "3", while picCount 0 hides both.
			if (dynamicItem.picCount > 0) {
				holder.photoIcon.setVisibility(View.VISIBLE);
				holder.photoIcon
						.setImageResource(R.drawable.bg_photos_active);
				holder.photoText.setVisibility(View.VISIBLE);
				holder.photoText.setText(String.valueOf(dynamicItem.picCount));
			} else {
				holder.photoIcon.setVisibility(View.GONE);
				holder.photoText.setVisibility(View.GONE);
			}
			if (dynamicItem.cmtCount > 0) {
				holder.commentIcon
						.setImageResource(R.drawable.bg_comments_active);
				holder.commentIcon.setVisibility(View.VISIBLE);
				holder.commentText
						.setText(String.valueOf(dynamicItem.cmtCount));
				holder.commentText.setVisibility(View.VISIBLE);
			} else {
				holder.commentIcon.setVisibility(View.GONE);
				holder.commentText.setVisibility(View.GONE);
			}
			// hasEvent works as a flag: any non-zero value shows the event icon and title.
			if (dynamicItem.hasEvent == 0) {
				holder.eventIcon.setVisibility(View.GONE);
				holder.eventTitle.setVisibility(View.GONE);
			} else {
				holder.eventIcon.setVisibility(View.VISIBLE);
				holder.eventTitle.setVisibility(View.VISIBLE);
				holder.eventTitle.setText(dynamicItem.eventTitle);

			}
			// A new listener is attached on every bind, so a recycled row opens the item it now
			// shows, not the one it first held.
			convertView
					.setOnClickListener(new CheckInHistoryClickListener(this,dynamicItem));
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// E.g. with 4 items, positions 0 to 3 are items and position 4 gets type 0, the footer.
		if (position < items.size())
			return VIEW_TYPE_ITEM;
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
}
