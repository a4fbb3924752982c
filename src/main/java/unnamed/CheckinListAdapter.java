/*
 * Binds CheckIn entries to rows showing avatar, nickname and a time relative to the inherited
 * lastUpdate, with a footer row at the end. Each bind tags the avatar with the icon URL, then
 * either shows the shared placeholder or asks the image loader, whose later result
 * CheckinIconCallback applies only if the tag still matches. Tapping a row opens the user's page
 * through CheckinClickListener2.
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

import com.quararex.uvanmobile.R;

/**
 * 用戶列表Adapter
 */
public class CheckinListAdapter extends BaseListAdapter {
	
	private static String TAG = "CheckinListAdapter";
	
	private Drawable placeholderDrawable;
    private AsyncImageLoader imageLoader = new AsyncImageLoader(false);
	
    public CheckinListAdapter(Context context, CallbackHandler handler) {
		super(context, handler);
		// Loaded once from the activity's resources and reused for every row without a usable
		// icon.
		placeholderDrawable = activity.getResources().getDrawable(R.drawable.blank_boy);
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
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only the position equal to items.size() is the footer; with 5 items, positions 0 to 4
		// are rows and 5 is the footer.
		return (position == items.size() ? 0 : 1);
	}
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	if (getItemViewType(position) == 0) { // Footer row
			return footerView;
		} else { // Item row
        
	    	CheckinViewHolder holder;
	
	        if (convertView == null) {
	            holder = new CheckinViewHolder();
	            convertView = inflater.inflate(R.layout.item_checkin_list, null);
	            
	            //Get the UI
	            holder.avatar    = (ImageView) convertView.findViewById(R.id.userPhoto);
	            holder.nameView = (TextView) convertView.findViewById(R.id.userName);
	            holder.timeView   = (TextView) convertView.findViewById(R.id.timeTextView);
	            
	            convertView.setTag(holder);
	        } else {
	            holder = (CheckinViewHolder) convertView.getTag();
	        }
	        
	        
	        //Property
	        final CheckIn item = (CheckIn) getItem(position);
	        // Tagged on every bind, so CheckinIconCallback drops a late load for an earlier check-in.
	        holder.avatar.setTag(item.icon);
	        // An empty icon URL or an item not marked successful shows the placeholder and starts
	        // no load.
	        if (TextUtils.isEmpty(item.icon) || !item.success) {
     			holder.avatar.setImageDrawable(placeholderDrawable);
     		} else {
     			try {  	            
     				Bitmap bitmap = imageLoader.loadBitmap(item.icon, new CheckinIconCallback(this, item, holder));
     				// On null the row gets the blank avatar resource; a later callback can still
     				// replace it while the tag matches.
     				if (bitmap != null) {
     					holder.avatar.setImageBitmap(bitmap);
     				} else {
     					holder.avatar.setImageResource(R.drawable.blank_boy);
     				}
     			} catch (OutOfMemoryError e) {
     				holder.avatar.setImageResource(R.drawable.blank_boy);
     			} catch (Exception e) {
     				holder.avatar.setImageResource(R.drawable.blank_boy);
     			}
     		}
	        
	        
	        holder.nameView.setText(item.nickName);
	    	holder.timeView.setText(ScreenUtil.formatRelativeTime(lastUpdate, item.time));
	        

	        //Listener
	        convertView.setOnClickListener(new CheckinClickListener2(this, item)); 
			
	        return convertView;
		}
    }
}
