/*
 * Binds conversation summaries (MsgGroup) to list rows, with one footer row after the last item.
 * Each bind fills a cached view holder and fetches the head icon only for positions already listed
 * in loadedIds or pendingIds, or for items flagged success. It then attaches click, key and
 * long-click listeners that carry the item and position to the detail page, the user page or a
 * delete dialog. Image callbacks touch the row only while its icon view still carries the same
 * item as its tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

public class MessageGroupListAdapter extends BaseListAdapter {
	public static int VIEW_TYPE_ITEM = 1;
	/**
	 * Two types: 0 for the footer and VIEW_TYPE_ITEM for data rows. Android needs every type below
	 * this count so each kind is recycled separately.
	 */
	public static int VIEW_TYPE_COUNT = 2;
    
	/**
	 * Position of the row being bound, set first in getView and read by the icon gate below.
	 */
	private int currentPosition;
	
    /**
     * One loader per adapter instance; clearCache empties it.
     */
    private AsyncImageLoader imageLoader = new AsyncImageLoader(false);

    public MessageGroupListAdapter(Context activity, CallbackHandler handler) {
        super(activity, handler);
    }

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override
    public void clearCache() {
        imageLoader.clearCache();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Stored before the footer check, so footer binds update it too.
    	currentPosition = position;
    	// View type 0 is the footer row
    	if (getItemViewType(position) == 0) {
    		// The base class's single footer view is returned as is; separate view types keep it
    		// from coming back as convertView for a data row.
    		convertView = this.footerView;
    	} else {
    		MessageGroupViewHolder holder;
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.item_messagegroup_list, null);
	            holder = new MessageGroupViewHolder();
	            
	            holder.headIcon = (ImageView) convertView.findViewById(R.id.item_messagegroup_list_headicon);
	            holder.owner = (TextView) convertView.findViewById(R.id.item_messagegroup_list_owner);
	            holder.newMark = (ImageView) convertView.findViewById(R.id.item_messagegroup_list_newmark);
	            holder.message = (TextView) convertView.findViewById(R.id.item_messagegroup_list_message);
	            holder.date = (TextView) convertView.findViewById(R.id.item_messagegroup_list_date);
	            holder.container = (RelativeLayout) convertView.findViewById(R.id.item_messagegroup_list_view);
	            
	            // The holder rides on the row view, so a recycled convertView skips the
	            // findViewById lookups.
	            convertView.setTag(holder);
	        } else {
	            holder = (MessageGroupViewHolder) convertView.getTag();
	        }
	        
	        MsgGroup item = (MsgGroup) getItem(position);
	        // Tagged on every bind, so MessageGroupImageCallback drops a late load for an earlier item.
	        holder.headIcon.setTag(item);
	        // For example, position 3 in neither list with success false shows the default avatar
	        // and starts no request.
	        if (loadedIds.indexOf(currentPosition) != -1 || pendingIds.indexOf(currentPosition) != -1 || item.success) {
		        if (!TextUtils.isEmpty(item.icon)) {
		            try {
				        // A non-null result is shown at once and its position added to pendingIds;
				        // on null the default avatar stays until the callback sets the image.
				        Bitmap bmp = imageLoader.loadBitmap(item.icon, new MessageGroupImageCallback(this, item, holder));
				        if (bmp != null) {
				        	holder.headIcon.setImageBitmap(bmp);
			            	// Added on every bind that gets a bitmap, so a position can appear
			            	// more than once; indexOf still finds it.
			            	pendingIds.add(currentPosition);
				        } else {
				        	holder.headIcon.setImageResource(R.drawable.blank_boy);
				        }
		            } catch(OutOfMemoryError e) {
		            	holder.headIcon.setImageResource(R.drawable.blank_boy);
		            } catch(Exception e) {
		            	holder.headIcon.setImageResource(R.drawable.blank_boy);
		            }
		        } else {
		            holder.headIcon.setImageResource(R.drawable.blank_boy);
		        }
	        } else {
	        	holder.headIcon.setImageResource(R.drawable.blank_boy);
	        }
	        holder.headIcon.setOnClickListener(new MessageUserClickListener(this, item));
	        holder.owner.setText(item.nickName);
	        holder.message.setText(item.lastMsg);
	        // INVISIBLE rather than GONE, so the row keeps the mark's space whether or not
	        // anything is unread.
	        if (item.newMsgCount == 0)
	        	holder.newMark.setVisibility(View.INVISIBLE);
	        else
	        	holder.newMark.setVisibility(View.VISIBLE);
	        
	        // The date is shown relative to the adapter's lastUpdate rather than as an absolute
	        // time.
	        holder.date.setText(ScreenUtil.formatRelativeTime(lastUpdate, item.lastMsgTime));
	        
	        // Listeners are rebuilt on each bind because a recycled row changes item and position.
	        convertView.setOnClickListener(new MessageDetailClickListener(this, item, position));
	        convertView.setOnKeyListener(new MessageDetailKeyListener(this, item, position));
	        convertView.setOnLongClickListener(new MessageDeleteLongClickListener(this, item));
	        
	        // Only isQiji equal to 1 selects the highlight background; any other value gets the
	        // normal one.
	        if (item.isQiji == 1)
	        	holder.container.setBackgroundResource(R.drawable.selector_listview_item_highlight);
	        else
	        	holder.container.setBackgroundResource(R.drawable.selector_listview_item_manual);
	        
	        // Padding is set after the background because setting a background resource can
	        // replace the view's padding with the drawable's own; the values are pixels.
	        holder.container.setPadding(13, 13, 13, 13);
    	}
        return convertView;
	}

    @Override
    public int getItemViewType(int position) {
    	// Positions at or past items.size() are the footer, e.g. with 5 items position 5 returns
    	// 0.
    	return position < items.size() ? VIEW_TYPE_ITEM : 0;
    }
    
    @Override
    public int getViewTypeCount() {
    	return VIEW_TYPE_COUNT;
    }
}
