/*
 * Binds ExchangePhone friend requests to rows with avatar, nickname and accept and deny buttons.
 * Each bind tags the avatar with its item, picks a placeholder or starts an icon load whose result
 * FriendRequestIconCallback applies while that tag still matches, and attaches fresh listeners:
 * button clicks become handler messages and a row tap opens the requester's profile. getView has
 * no footer branch, so every position it is given is cast to ExchangePhone.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.basetype.ExchangePhone;
import com.quararex.uvanmobile.R;

/**
 * 用戶列表Adapter
 */
public class FriendRequestAdapter extends BaseListAdapter {

    
	private AsyncImageLoader imageLoader = new AsyncImageLoader(false);
	
	private int currentPosition;
	
	public FriendRequestAdapter(Context context, CallbackHandler handler) {
		super(context, handler);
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
		
    	FriendRequestViewHolder holder;

        if (convertView == null) {
            holder = new FriendRequestViewHolder(this);
            convertView = inflater.inflate(R.layout.item_friends_request_list, null);
            
            //Get the UI
            holder.nicknameView = (TextView) convertView.findViewById(R.id.item_friends_request_list_nickname);
            holder.headIcon    = (ImageView) convertView.findViewById(R.id.item_friends_request_list_headicon);
            holder.acceptButton = (Button) convertView.findViewById(R.id.item_friends_request_list_btn_accept);
            holder.denyButton = (Button) convertView.findViewById(R.id.item_friends_request_list_btn_deny);
            
            convertView.setTag(holder);
        } else {
            holder = (FriendRequestViewHolder) convertView.getTag();
        }
        
        
        //Property
        final ExchangePhone item = (ExchangePhone) getItem(position);
        holder.headIcon.setTag(item);
        
      //Portrait
        if (loadedIds.indexOf(currentPosition) == -1 && pendingIds.indexOf(currentPosition) == -1 && item.success == false) {
        	holder.headIcon.setImageResource(R.drawable.blank_boy);
		} else if (TextUtils.isEmpty(item.icon35)) {
			holder.headIcon.setImageResource(R.drawable.blank_boy);
		} else {
			try {  	            
				Bitmap bitmap = imageLoader.loadBitmap(item.icon35, new FriendRequestIconCallback(this, item, holder));
				if (bitmap != null) {
					holder.headIcon.setImageBitmap(bitmap);
					// A cache hit records the position in pendingIds, which lets later binds of it
					// reach the loader.
					pendingIds.add(currentPosition);
				} else {
					holder.headIcon.setImageResource(R.drawable.blank_boy);
				}
			} catch (OutOfMemoryError e) {
				holder.headIcon.setImageResource(R.drawable.blank_boy);
			} catch (Exception e) {
				holder.headIcon.setImageResource(R.drawable.blank_boy);
			}
		}
        
		
        //Nickname
        holder.nicknameView.setText(item.nickName);
    	
    	
        // Both branches set the background and both listeners, so a recycled row never keeps the
        // previous request's buttons. Source confirms selects the confirmed listeners (codes 103,
        // 104); anything else, including null, selects the plain ones (101, 102).
        if ("confirms".equals(item.source)) {
        	holder.acceptButton.setBackgroundResource(R.drawable.selector_bt_download);
        	holder.acceptButton.setOnClickListener(new ConfirmedAcceptClickListener(this, item));
        	holder.denyButton.setOnClickListener(new ConfirmedDenyClickListener(this, item));
        } else {
        	holder.acceptButton.setBackgroundResource(R.drawable.selector_bt_accept);
        	holder.acceptButton.setOnClickListener(new AcceptClickListener(this, item));
        	holder.denyButton.setOnClickListener(new DenyClickListener(this, item));
        }
        
        // Replaced on every bind so the tap opens the current request's profile.
        convertView.setOnClickListener(new FriendProfileClickListener(this, item));
    	
        return convertView;
	}



}
