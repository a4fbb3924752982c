/*
 * List adapter that binds Special offers into rows, with a footer after the last item. Each row
 * shows a picture, title, venue, stats, an optional distance and, for type 101, a discount badge
 * computed from the prices. Pictures load through an AsyncImageLoader only for positions already
 * seen or for items flagged success. SpecialImageCallback3 sets each picture later, but only if
 * the row still shows the same special. The setters change mall mode, distance display and
 * highlighting, and the next getView applies them; click and long-click listener objects read the
 * adapter's fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.widget.CustomTextView;
import com.quararex.uvanmobile.R;

public class SpecialAdapter2 extends BaseListAdapter {

	private static final String TAG = SpecialAdapter2.class.getSimpleName();
	
	/**
	 * The long-click dialog is attached only when this is true.
	 */
	private boolean longClickEnabled = false;
	
	/**
	 * Package-visible so SpecialClickListener3 can open the mall page instead of a detail page; it
	 * also selects the mall default picture.
	 */
	boolean mallMode = false;
	private boolean showDistance = true;
	private boolean highlightEnabled = false;
	
	public static int TYPE_SPECIAL = 1;
	
	public static int VIEW_TYPE_COUNT = 2;
	
	/**
	 * Passed together with sourceType to the long-click dialog.
	 */
	String sourceName;
	int sourceType;
	private AsyncImageLoader imageLoader = new AsyncImageLoader(false);
	
	public void setMallMode(boolean mallMode) {
		this.mallMode = mallMode;
	}
	
	public void setShowDistance(boolean showDistance) {
		this.showDistance = showDistance;
	}
	
	public void setHighlightEnabled(boolean highlightEnabled) {
		this.highlightEnabled = highlightEnabled;
	}
	
	public SpecialAdapter2(Context activity, CallbackHandler handler) {
		super(activity, handler);
	}
	
	@Override
	public void clearCache() {
		imageLoader.clearCache();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Position of the row being bound, stored by getView and used for the loadedIds and pendingIds
	 * lookups.
	 */
	private int position;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.position = position;
		
		// Positions past the items get the footer view unchanged.
		if (getItemViewType(position) == 0) {
        	return footerView;
        }
		
		SpecialViewHolder3 holder;
		if (convertView == null) {
			holder = new SpecialViewHolder3(this);
			convertView = inflater.inflate(R.layout.item_special_content, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.special_pic);
			holder.discountIcon = (ImageView) convertView.findViewById(R.id.special_discount_iv);
			holder.discountText = (TextView) convertView.findViewById(R.id.special_discount_tv);
			holder.titleDoubleLine = (CustomTextView) convertView.findViewById(R.id.special_title_double_line_tv);
			holder.title = (TextView) convertView.findViewById(R.id.special_title_tv);
			holder.venueName = (TextView) convertView.findViewById(R.id.special_venue_name_tv);
			holder.statInfo = (TextView) convertView.findViewById(R.id.special_stat_info_tv);
			holder.distance = (TextView) convertView.findViewById(R.id.special_distance_tv);
			holder.background = convertView.findViewById(R.id.special_content_bg);
			convertView.setTag(holder);
		} else {
			holder = (SpecialViewHolder3) convertView.getTag();
		}
		Special t = (Special) getItem(position);
		// The tag names the special this row shows now, so a late picture for an earlier one is
		// dropped.
		holder.pic.setTag(t);
		
		if (!TextUtils.isEmpty(t.imgUrl)) {
			// load the picture only for positions already seen or when the item asks for it
			if (loadedIds.indexOf(this.position) != -1
					|| pendingIds.indexOf(this.position) != -1 || t.success) {
				try {
					// A cached bitmap comes back at once; null means the load is still running and
					// the callback will replace the placeholder.
					Bitmap b = imageLoader.loadBitmap(t.imgUrl,
							new SpecialImageCallback3(this, t, holder));
					if (b != null) {
						holder.pic.setImageDrawable(new BitmapDrawable(b));
						// Recording the position lets the picture be loaded again when this row is
						// rebound.
						pendingIds.add(this.position);
					} else {
						holder.pic.setImageResource(R.drawable.bg_pic_loading);
					}
				} catch (OutOfMemoryError e) {
					// Out-of-memory errors and other failures both fall back to the default
					// picture for the current mode.
					holder.pic
							.setImageResource(mallMode ? R.drawable.bg_mall_default
									: R.drawable.bg_special_default);
				} catch (Exception e) {
					holder.pic
							.setImageResource(mallMode ? R.drawable.bg_mall_default
									: R.drawable.bg_special_default);
				}
			} else {
				// Positions not yet seen get only the loading placeholder, and no load is started.
				holder.pic.setImageResource(R.drawable.bg_pic_loading);
			}
			
		} else {
			holder.pic.setImageResource(mallMode ? R.drawable.bg_mall_default
					: R.drawable.bg_special_default);
		}
		
		// Type 101 adds the discount badge. Apart from that, both branches set the same two-line
		// title and venue, and both hide the single-line title.
		if (t.type == 101) {
			holder.discountIcon.setVisibility(View.VISIBLE);
			holder.discountText.setVisibility(View.VISIBLE);
			holder.titleDoubleLine.setVisibility(View.VISIBLE);
			holder.titleDoubleLine.setLines(2);
			holder.title.setVisibility(View.GONE);
			holder.venueName.setVisibility(View.VISIBLE);
			holder.venueName.setText(t.poiName);
			
			holder.titleDoubleLine.setFullText(t.title);
			
			if (t.originalPrice > 0 && t.nowPrice >= 0) {
				// Price ratio in percent, rounded, then read as tenths. nowPrice 35 of
				// originalPrice 50 gives 70, shown as a whole 7; 33 of 50 gives 66, shown as 6.6.
				int discount = (int) ((t.nowPrice * 100 / t.originalPrice) + 0.5);
				// A free item would give 0, so the value is raised to 1, which shows as 0.1.
				if (discount < 1) {
					discount = 1;
				}
				if ((discount % 10) == 0) {
					int dis0 = discount / 10;
					holder.discountText.setText(activity.getString(R.string.common_discount_format_int, dis0));
				} else {
					float dis0 = ((float)discount) / 10.0f;
					holder.discountText.setText(activity.getString(R.string.common_discount_format_float, dis0));
				}
			} else {
				// Missing or invalid prices show the integer format with 0.
				holder.discountText.setText(activity.getString(R.string.common_discount_format_int, 0));
			}
		} else {
			holder.discountIcon.setVisibility(View.GONE);
			holder.discountText.setVisibility(View.GONE);
			holder.titleDoubleLine.setVisibility(View.VISIBLE);
			holder.titleDoubleLine.setLines(2);
			holder.title.setVisibility(View.GONE);
			holder.venueName.setVisibility(View.VISIBLE);
			holder.titleDoubleLine.setFullText(t.title);
			holder.venueName.setText(t.poiName);
		}
		
		holder.statInfo.setText(t.statInfo);
		
		if (showDistance) {
			holder.distance.setVisibility(View.VISIBLE);
			holder.distance.setText(ScreenUtil.formatDistance(activity, t.distance, false, true));
		} else {
			holder.distance.setVisibility(View.GONE);
		}
		
		// Listeners are set on every bind because rows are recycled and would otherwise keep the
		// listener for their previous special.
		if (longClickEnabled) {
			holder.background
					.setOnLongClickListener(new SpecialLongClickListener2(this,
							t));
		} else {
			holder.background.setOnLongClickListener(null);
		}

		holder.background
				.setOnClickListener(new SpecialClickListener3(this, t));
		// Limited items get the highlight background only while highlighting is on. Otherwise the
		// plain background is restored, so recycled rows lose the highlight.
		if (highlightEnabled && t.isLimited) {
			holder.background.setBackgroundResource(R.drawable.selector_bg_special_highlight);
		} else {
			holder.background.setBackgroundResource(R.drawable.selector_bg_special);
		}
		
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions at or after items.size() are footers (type 0).
		return position < items.size() ? TYPE_SPECIAL : 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	
}
