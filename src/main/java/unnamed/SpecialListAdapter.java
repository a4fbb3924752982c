/*
 * Binds specials to list rows, with a footer row after the last item. Each bind shows a status
 * badge chosen by isCanUse, and fetches the image only for positions isIdLoaded accepts or items
 * flagged success. It then fills one of two layouts: type 101 shows price, discount and source,
 * and every other type shows the use limit in the address line. Tapping the row's container opens
 * the special, and a long press offers deletion through SpecialLongClickListener.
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
import com.quararex.uvanmobile.R;

public class SpecialListAdapter extends BaseListAdapter {
	public static int VIEW_TYPE_ITEM = 1;
	/**
	 * Type 0 is the footer and VIEW_TYPE_ITEM a data row, so the list recycles them apart.
	 */
	public static int VIEW_TYPE_COUNT = 2;
    
	/**
	 * Position being bound, set first in getView and read by the image gate.
	 */
	private int currentPosition;
	
    private AsyncImageLoader imageLoader = new AsyncImageLoader(false);

    public SpecialListAdapter(Context activity, CallbackHandler handler) {
        super(activity, handler);
    }

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	currentPosition = position;
    	// View type 0 is the footer row
    	if (getItemViewType(position) == 0) {
			convertView = this.footerView;
		} else {
    		SpecialViewHolder2 holder;
    		if (convertView == null) {
    			holder = new SpecialViewHolder2(this);
    	        // Inflates through the activity's own LayoutInflater rather than the base class's
    	        // inflater.
    	        convertView = this.activity.getLayoutInflater().inflate(R.layout.item_main_special, null);
    	        holder.container = convertView.findViewById(R.id.main_special_layout);
    	        holder.image = (ImageView) convertView.findViewById(R.id.main_special_img);
    	        holder.flag = (TextView) convertView.findViewById(R.id.main_special_flag);
    	        holder.state = (ImageView) convertView.findViewById(R.id.main_special_state);
    	        holder.flagV2 = (TextView) convertView.findViewById(R.id.main_special_flag_v2);
    	        holder.distance = (TextView) convertView.findViewById(R.id.main_special_distance);
    	        holder.name = (TextView) convertView.findViewById(R.id.main_special_name);
    	        holder.content = (TextView) convertView.findViewById(R.id.main_special_content);
    	        holder.address = (TextView) convertView.findViewById(R.id.main_special_address);
    	        // Kept as a plain View because it is only shown or hidden as a group.
    	        holder.otherInfo = convertView.findViewById(R.id.main_special_otherinfo);
    	        holder.otherPrice = (TextView) convertView.findViewById(R.id.main_special_other_price);
    	        holder.otherDiscount = (TextView) convertView.findViewById(R.id.main_special_other_discount);
    	        holder.otherSource = (TextView) convertView.findViewById(R.id.main_special_other_source);
    	        convertView.setTag(holder);
    		} else {
    			holder = (SpecialViewHolder2) convertView.getTag();
    		}
			Special item = (Special) getItem(position);
			// The image view's tag names the special this row shows now, so a late image for an
			// earlier special is dropped.
			holder.image.setTag(item);
	        // Reset first because a recycled row may still show the previous item's flag; only the
	        // type-101 branch can show it again.
	        holder.flag.setVisibility(View.GONE);
	        holder.state.setVisibility(View.VISIBLE);
	        // isCanUse 5, 4 and 3 pick the closed, overdue and used status drawables; any other
	        // value hides the badge.
	        if (item.isCanUse == 5) {
	        	holder.state.setImageResource(R.drawable.special_status_closed);
	        } else if (item.isCanUse == 4) {
	        	holder.state.setImageResource(R.drawable.special_status_overdue);
	        } else if (item.isCanUse == 3) {
	        	holder.state.setImageResource(R.drawable.special_status_used);
	        } else {
	        	holder.state.setVisibility(View.GONE);
	        }
	        if (TextUtils.isEmpty(item.imgUrl)) {
	        	// With no image URL the default picture shows and no load starts.
	        	holder.image.setImageResource(R.drawable.bg_special_default);
	        } else {
	        	// Rows that fail the gate show the loading picture rather than the default, so
	        	// they look pending.
	        	if (isIdLoaded(currentPosition) || item.success) {
	        		try {
			            Bitmap bmp = imageLoader.loadBitmap(item.imgUrl, new SpecialImageCallback2(this, item, holder));
			            if (bmp != null) {
			            	holder.image.setImageDrawable(new BitmapDrawable(bmp));
			            	// Added on each bind that gets a bitmap, so a position may repeat in
			            	// the list.
			            	pendingIds.add(currentPosition);
			            } else {
			            	// On a null result the loading picture stays until
			            	// SpecialImageCallback2 sets the bitmap.
			            	holder.image.setImageResource(R.drawable.bg_pic_loading);
			            }
	        		} catch(OutOfMemoryError e) {
			        	// Out-of-memory while loading falls back to the default picture instead of
			        	// ending the app.
			        	holder.image.setImageResource(R.drawable.bg_special_default);
	        		} catch(Exception e) {
			        	holder.image.setImageResource(R.drawable.bg_special_default);
	        		}
	        	} else {
	        		holder.image.setImageResource(R.drawable.bg_pic_loading);
	        	}
	        }
	        
	        // Always hidden, but INVISIBLE keeps its space in the layout.
	        holder.distance.setVisibility(View.INVISIBLE);
	        if (TextUtils.isEmpty(item.poiName)) {
	        	holder.name.setVisibility(View.INVISIBLE);
	        } else {
	        	holder.name.setVisibility(View.VISIBLE);
	        	holder.name.setText(item.poiName);
	        }
	        holder.content.setText(item.title);
	        
	        // Type 101 uses the red flag in the image area and the price block; every other type
	        // uses flagV2 and the address line.
	        if (item.type == 101) {
	        	holder.flagV2.setVisibility(View.GONE);
	        	if (TextUtils.isEmpty(item.useWay)) {
	        		holder.flag.setVisibility(View.GONE);
	        	} else {
	        		holder.flag.setVisibility(View.VISIBLE);
	        		holder.flag.setText(item.useWay);
	        		holder.flag.setBackgroundResource(R.drawable.ic_special_flag_red);
	        	}
	        	holder.address.setVisibility(View.GONE);
	        	holder.otherInfo.setVisibility(View.VISIBLE);
	        	holder.otherPrice.setText("\uffe5" + item.nowPrice);
	        	// Without a positive original price and a non-negative current price, the discount
	        	// shows 0 in the integer format.
	        	if (!(item.originalPrice > 0 && item.nowPrice >= 0)) {
	        		holder.otherDiscount.setText(this.activity.getString(R.string.common_discount_format_int, 0));
	        	} else {
	        		// Discount in percent of the original price, rounded, at least 1
	        		int temp = (int) (100.0 * item.nowPrice / item.originalPrice + 0.5);
	        		if (temp < 1) {
	        			temp = 1;
	        		}
	        		// Whole tenths use the integer format, e.g. now 40 against 50 gives 80, shown
	        		// as 8. Other values use one decimal: now 38 against 50 gives 76.5, truncated
	        		// to 76 and shown as 7.6. A result of 0, as with now 0, is raised to 1 and
	        		// shown as 0.1.
	        		if (temp % 10 == 0) {
	        			holder.otherDiscount.setText(this.activity.getString(R.string.common_discount_format_int, temp / 10));
	        		} else {
	        			holder.otherDiscount.setText(this.activity.getString(R.string.common_discount_format_float, (float) temp / (float) 10));
	        		}
	        	}
	        	if (TextUtils.isEmpty(item.source)) {
	        		// Cleared explicitly so a recycled row does not keep the previous item's
	        		// source.
	        		holder.otherSource.setText(null);
	        	} else {
	        		holder.otherSource.setText(item.source);
	        	}
	        } else {
	        	holder.flag.setVisibility(View.GONE);
	        	if (TextUtils.isEmpty(item.useWay)) {
	        		holder.flagV2.setVisibility(View.GONE);
	        	} else {
	        		holder.flagV2.setVisibility(View.VISIBLE);
	        		holder.flagV2.setText(item.useWay);
	        		holder.flagV2.setBackgroundResource(R.drawable.ic_special_flag_red);
	        	}
	        	// Made visible first, then hidden again if the use limit is empty; INVISIBLE keeps
	        	// its space and leaves the old text unchanged.
	        	holder.address.setVisibility(View.VISIBLE);
	        	holder.otherInfo.setVisibility(View.GONE);
	        	if (TextUtils.isEmpty(item.useLimit)) {
	        		holder.address.setVisibility(View.INVISIBLE);
	        	} else {
	        		holder.address.setText(item.useLimit);
	        	}
	        }
	        // Listeners go on the inner container, not the row view, and are rebuilt on each bind
	        // for the current item.
	        holder.container.setOnClickListener(new SpecialClickListener2(this, item));
	        holder.container.setOnLongClickListener(new SpecialLongClickListener(this, item));
    	}
        return convertView;
	}
    
    @Override
    public int getItemViewType(int position) {
    	// With 6 items, position 6 is the footer and returns 0.
    	return items.size() <= position ? 0 : VIEW_TYPE_ITEM;
    }
    
    @Override
    public int getViewTypeCount() {
    	return VIEW_TYPE_COUNT;
    }

	@Override
	public void clearCache() {
		imageLoader.clearCache();
	}
}
