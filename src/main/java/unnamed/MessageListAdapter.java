/*
 * Binds the messages of one conversation thread to list rows, reusing the conversation row layout,
 * with a footer row after the last message. setGroup must run before any data row is bound,
 * because getView reads the thread's user name and icon. Messages with params are rendered as HTML
 * after token replacement, and the rest as plain text with links detected. Icon loads go through
 * MessageUserImageCallback, whose constructor tags the icon view with itself.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.basetype.User;
import com.quararex.qieke.util.HtmlViewUtil;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

public class MessageListAdapter extends BaseListAdapter {
	private static int VIEW_TYPE_ITEM = 1;
	private static int VIEW_TYPE_COUNT = 2;
	
	private int currentPosition = 0;
	
    /**
     * The thread whose messages fill the list, set by setGroup.
     */
    private MsgThread thread;
    private AsyncImageLoader imageLoader = new AsyncImageLoader(false);

    public MessageListAdapter(Context activity, CallbackHandler handler) {
        super(activity, handler);
    }
    
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setGroup(MsgThread t) {
		this.thread = t;
		// A new list is built, so later changes to the adapter's items do not alter thread.msgs.
		ArrayList<Object> list = new ArrayList<Object>();
		list.addAll(thread.msgs);
		setItems(list);
	}

	@Override
	public void clearCache() {
        imageLoader.clearCache();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// View type 0 is the footer row
		if (getItemViewType(position) == 0) {
			convertView = this.footerView;
		} else {
	        MessageViewHolder holder;
	        if (convertView == null) {
	            // Same layout as conversation rows; this holder has no container field, and row
	            // backgrounds are left unchanged.
	            convertView = inflater.inflate(R.layout.item_messagegroup_list, null);
	            holder = new MessageViewHolder();
	            
	            holder.headIcon = (ImageView) convertView.findViewById(R.id.item_messagegroup_list_headicon);
	            holder.owner = (TextView) convertView.findViewById(R.id.item_messagegroup_list_owner);
	            holder.newMark = (ImageView) convertView.findViewById(R.id.item_messagegroup_list_newmark);
	            holder.message = (TextView) convertView.findViewById(R.id.item_messagegroup_list_message);
	            holder.date = (TextView) convertView.findViewById(R.id.item_messagegroup_list_date);
	            
	            convertView.setTag(holder);
	        } else {
	            holder = (MessageViewHolder) convertView.getTag();
	        }
	        
	        String iconUrl = null;
	        Message2 item = (Message2) getItem(position);
	        // Messages from the current user show the "me" label and the current user's icon;
	        // every other message shows the thread's other party.
	        if (item.senderId == User.getCurrentUserId()) {
	        	holder.owner.setText(R.string.me);
	        	iconUrl = User.getCurrentIcon35();
	        } else {
	        	holder.owner.setText(thread.userName);
	        	iconUrl = thread.userIcon;
	        }
	        
	        // Cleared on every bind, so MessageUserImageCallback drops a late load for an earlier request.
	        holder.headIcon.setTag(null);
	        // Icons are fetched only when the position is listed or the message reports success;
	        // otherwise the default avatar shows with no request.
	        if (loadedIds.indexOf(currentPosition) != -1 || pendingIds.indexOf(currentPosition) != -1 || item.success) {
		        if (!TextUtils.isEmpty(iconUrl)) {
		            try {
				        // The callback is built, and so tags the icon view, before loadBitmap
				        // runs, so the tag already names the newest request when a result arrives.
				        Bitmap bmp = imageLoader.loadBitmap(iconUrl, new MessageUserImageCallback(this, iconUrl, holder));
				        if (bmp != null) {
				        	holder.headIcon.setImageBitmap(bmp);
			            	// Adds the position on each successful bind, so duplicates can
			            	// accumulate; indexOf still matches.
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
	        
	        // A non-empty params collection means the template holds tokens; replaceTokens fills
	        // them and HtmlViewUtil sets the text, with autolinking switched off first.
	        if (item.params != null && !item.params.isEmpty()) {
		        holder.message.setAutoLinkMask(0);
		        String content = Message2.replaceTokens(item.template, item.params);
		        new HtmlViewUtil(holder.message, handler, 5, content).applyHtml();
	        } else {
	        	// Recycled rows can switch between the two kinds, so the link mask is set on every
	        	// bind. Plain templates detect all Linkify patterns: web, email, phone and map.
	        	holder.message.setAutoLinkMask(Linkify.ALL);
	        	holder.message.setText(item.template);
	        }
	        
	        // Unlike the conversation list, a read message's mark is GONE and takes no space.
	        if (item.isNew)
	        	holder.newMark.setVisibility(View.VISIBLE);
	        else
	        	holder.newMark.setVisibility(View.GONE);
	        
	        // An absolute send time, not a time relative to the last update.
	        holder.date.setText(ScreenUtil.formatTimestamp(item.sendTime));
	        
	        // This list sets no key listener, unlike the conversation list.
	        convertView.setOnClickListener(new MessageGroupClickListener(this, item));
	        convertView.setOnLongClickListener(new MessageLongClickListener(this, item));
		}
        return convertView;
	}

    @Override
    public int getItemViewType(int position) {
    	// With 4 messages, position 4 is the footer and returns 0.
    	return position < items.size() ? VIEW_TYPE_ITEM : 0;
    }
    
    @Override
    public int getViewTypeCount() {
    	return VIEW_TYPE_COUNT;
    }
}
