/*
 * Binds check-in feed entries (Dynamic objects) into list rows: author avatar, nickname, a
 * composed second line, a place or activity name, an unlock or stamp notice, time, photo and
 * comment counts, and an optional large photo. Entries live in the adapter's own items2 list,
 * filled by setItems2, and getCount adds one extra position while hasMore is set. Bitmaps come
 * either straight from the loader's return value or later through CheckinAvatarCallback and
 * CheckinPhotoCallback, which check the views' Dynamic tags. Avatar taps go to AvatarClickListener
 * and row taps to CheckinItemClickListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.Stamp;
import com.quararex.qieke.widget.CustomImageViewWithIcon;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.Date;

public class CheckinFeedAdapter extends BaseListAdapter {
	
	public static final String TAG = CheckinFeedAdapter.class.getSimpleName();
	
	private int position;
	/**
	 * One loader serves both avatars and large photos, and clearCache empties it.
	 */
	private AsyncImageLoader imageLoader = new AsyncImageLoader(false);
	/**
	 * A raw list owned by the adapter; setItems2 copies elements into it rather than keeping the
	 * caller's list.
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList items2 = new ArrayList<>();
	
	public CheckinFeedAdapter(Context myAct, CallbackHandler handler) {
		super(myAct, handler);
	}

	@Override
	public void clearCache() {
		imageLoader.clearCache();
	}

	@Override
	public int getCount() {
		// With 5 entries and hasMore true this gives 6; the extra position is the one
		// getItemViewType reports as type 0.
		if(items2 == null)
			return 0;
		else
			return hasMore ? items2.size() + 1 : items2.size();
	}

	@Override
	public Object getItem(int position) {
		if(items2 == null) {
			return null;
		} else {
			int size = items2.size();
			// Positions past the end return the last entry, so with 5 entries getItem(5) returns
			// items2.get(4).
			if(position >= size && position > 0)
				return items2.get(size - 1);
			else
				return items2.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		this.position = position;
		CheckinViewHolder2 holder;
		// A row is inflated only when no recycled view is offered; a recycled view already carries
		// its CheckinViewHolder2 in its tag.
		if(convertView == null)
		{
			holder = new CheckinViewHolder2(this);
			convertView = inflater.inflate(R.layout.item_checkin_list_feeds, null);
			holder.atSymbolView = (TextView) convertView.findViewById(R.id.tv_atsymbol);
			holder.commentIcon = (ImageView) convertView.findViewById(R.id.iv_checkinCommentIcon);
			holder.commentText = (TextView) convertView.findViewById(R.id.tv_checkinCommentText);
			holder.userPhoto = (CustomImageViewWithIcon) convertView.findViewById(R.id.iv_user_photo);
		    holder.photoIcon = (ImageView) convertView.findViewById(R.id.iv_checkinPhotoIcon);
		    holder.photoText = (TextView) convertView.findViewById(R.id.tv_checkinPhotoText);
		    holder.secondLine = (TextView) convertView.findViewById(R.id.tv_secondline);
		    holder.unlockLayout = (LinearLayout) convertView.findViewById(R.id.ll_unlock_special);
		    holder.unlockIcon = (ImageView) convertView.findViewById(R.id.iv_unlock_icon);
		    holder.unlockText = (TextView) convertView.findViewById(R.id.tv_unlock_text);
		    holder.timeView = (TextView) convertView.findViewById(R.id.tv_timeTextView);
		    holder.usernameView = (TextView) convertView.findViewById(R.id.tv_username);
		    holder.poiNameView = (TextView) convertView.findViewById(R.id.tv_poiname);
		    holder.photoLargeBackground = (LinearLayout) convertView.findViewById(R.id.photoLargeBackground);
		    holder.photoLarge = (ImageView) convertView.findViewById(R.id.photoLarge);
		    holder.crownIcon = (ImageView) convertView.findViewById(R.id.iv_crown);
		    holder.eventIcon = (ImageView) convertView.findViewById(R.id.iv_event);
		    convertView.setTag(holder);
		}
		else
		{
			holder = (CheckinViewHolder2) convertView.getTag();
		}
		
		Dynamic dynamic = (Dynamic) getItem(position);
		if(dynamic != null) {
			// Tagged on every bind, so CheckinAvatarCallback and CheckinPhotoCallback drop a late
			// load for an earlier Dynamic.
			holder.userPhoto.setTag(dynamic);
			holder.photoLarge.setTag(dynamic);
			
			//判断是否为活动
			if(dynamic.hasEvent == 0) {
				holder.eventIcon.setVisibility(View.GONE);
			}else {
				holder.eventIcon.setVisibility(View.VISIBLE);
			}
			
			//是否为群主
			if(dynamic.isOwner == 0) {
				holder.crownIcon.setVisibility(View.GONE);
			}else {
				holder.crownIcon.setVisibility(View.VISIBLE);
			}
			//昵称
		    holder.usernameView.setText(dynamic.nickName);
		    
		    //第二行内容
		    if(dynamic.type == 10) {
		    	// For type 10 the second line comes only from specialInfo.content, and eventTitle
		    	// and msg are not used; the line is hidden when content is missing or empty.
		    	if(dynamic.specialInfo != null && !TextUtils.isEmpty(dynamic.specialInfo.content)) {
		    		holder.secondLine.setText(dynamic.specialInfo.content);
		    		holder.secondLine.setVisibility(View.VISIBLE);
		    	}else {
		    		holder.secondLine.setVisibility(View.GONE);
		    	}
		    }else if(TextUtils.isEmpty(dynamic.eventTitle) && TextUtils.isEmpty(dynamic.msg)) {//处理没有活动没有匹配语
		    	// With province "A", city "B" and address "X" this builds "A , B  X". If the city
		    	// equals the province it is skipped, giving "A  X".
		    	StringBuffer sb = new StringBuffer();
		    	if(!TextUtils.isEmpty(dynamic.province)) {
		    		sb.append(dynamic.province);
		    	}
		    	if(!TextUtils.isEmpty(dynamic.city) && !dynamic.city.equals(dynamic.province)) {
		    		if(!TextUtils.isEmpty(sb)) {
		    			sb.append(" , ");
		    		}
		    		sb.append(dynamic.city);
		    	}
		    	if(!TextUtils.isEmpty(dynamic.address)) {
		    		if(!TextUtils.isEmpty(sb)) {
		    			sb.append("  ");
		    		}
		    		sb.append(dynamic.address);
		    	}
		    	if(!TextUtils.isEmpty(sb)) {
		    		holder.secondLine.setText(sb);
		    		holder.secondLine.setVisibility(View.VISIBLE);
			    }else {
			    	holder.secondLine.setVisibility(View.GONE);
			    }
		    }else if(!TextUtils.isEmpty(dynamic.eventTitle)) {
		    	// With event title "E" and msg "M" the line reads "E : M"; without msg it reads
		    	// just "E".
		    	if(!TextUtils.isEmpty(dynamic.msg)) {
		    		holder.secondLine.setText(dynamic.eventTitle + " : " + dynamic.msg);
		    		holder.secondLine.setVisibility(View.VISIBLE);
		    	}else {
		    		holder.secondLine.setText(dynamic.eventTitle);
		    		holder.secondLine.setVisibility(View.VISIBLE);
		    	}
		    }else if(!TextUtils.isEmpty(dynamic.msg)) {
		    	holder.secondLine.setText(dynamic.msg);
		    	holder.secondLine.setVisibility(View.VISIBLE);
		    }else {
		    	holder.secondLine.setVisibility(View.GONE);
		    }
		    
		    
		    //POI可见性
		    if(dynamic.type == 2) {
		    	// Type 2 shows poiName, or a fixed string when poiName is empty. Types 9 and 10
		    	// show actName, or empty text. Every other type hides both the name and the
		    	// at-symbol.
		    	holder.poiNameView.setVisibility(View.VISIBLE);
				holder.atSymbolView.setVisibility(View.VISIBLE);
		    	if(!TextUtils.isEmpty(dynamic.poiName)) {	    		
		    		holder.poiNameView.setText(dynamic.poiName);
		    	}else {
		    		holder.poiNameView.setText(R.string.page_poilist_no_name);
		    	}
		    }else if(dynamic.type == 9 || dynamic.type == 10) {
		    	holder.atSymbolView.setVisibility(View.VISIBLE);
		    	holder.poiNameView.setVisibility(View.VISIBLE);
		    	if(!TextUtils.isEmpty(dynamic.actName)) {	    		
		    		holder.poiNameView.setText(dynamic.actName);
		    	}else {
		    		holder.poiNameView.setText("");
		    	}
		    }else  {
		    	holder.poiNameView.setVisibility(View.GONE);
		    	holder.atSymbolView.setVisibility(View.GONE);
		    }
		    
		    //用户头像
		    if (loadedIds.indexOf(position) == -1 && pendingIds.indexOf(position) == -1 && !dynamic.success) {
		    	// Until this position is in loadedIds or pendingIds, or dynamic.success is true,
		    	// no load starts and the placeholder avatar shows.
		    	holder.userPhoto.setMainImageResource(R.drawable.blank_boy);
		    }else {
		    	if(TextUtils.isEmpty(dynamic.icon35)){
			    	holder.userPhoto.setMainImageResource(R.drawable.blank_boy);
		    	}else{
		    		try {
		    			Bitmap bitmap = imageLoader.loadBitmap(dynamic.icon35, new CheckinAvatarCallback(this,dynamic,holder));
		    			// A bitmap returned at once is shown and its position added to pendingIds.
		    			// On a null return the placeholder stays until CheckinAvatarCallback sets
		    			// the result, provided the row still shows this Dynamic.
		    			if (bitmap != null) {
		    				holder.userPhoto.setMainBitmap(bitmap);	
		    				pendingIds.add(position);
						} else {
							holder.userPhoto.setMainImageResource(R.drawable.blank_boy);
						}
					} catch (OutOfMemoryError | Exception e) {
						// Out-of-memory errors and any exception from loading fall back to the
						// placeholder, so the row still binds.
						holder.userPhoto.setMainImageResource(R.drawable.blank_boy);
					}
		    	}
		    }

			
			holder.userPhoto.setOnClickListener(new AvatarClickListener(this, dynamic));
			
			boolean exchange = (dynamic.isContactFriend == 1) ? true : false;
			// An isContactFriend value of 1 shows the icon on the avatar; any other value hides
			// it.
			holder.userPhoto.setIconVisible(exchange);
				
		    //解锁特殊
		    if(!TextUtils.isEmpty(dynamic.unlockSpecial)) {
		    	// unlockSpecial text takes precedence. Stamps from checkInInfo are shown only when
		    	// that text is empty, and with neither the block is hidden.
		    	holder.unlockIcon.setImageResource(R.drawable.ic_special_unlock_icon);
		    	holder.unlockText.setText(dynamic.unlockSpecial);
		    	holder.unlockLayout.setVisibility(View.VISIBLE);
		    }else if(dynamic.checkInInfo != null
						&& dynamic.checkInInfo.stamps != null
						&& dynamic.checkInInfo.stamps.size() > 0){
		    	int size = dynamic.checkInInfo.stamps.size();
		    	holder.unlockIcon.setImageResource(R.drawable.ic_stamp_unlock);
		    	holder.unlockLayout.setVisibility(View.VISIBLE);
				// Both messages name only the first stamp: one stamp picks the single-stamp
				// string, and two or more pick the plural one.
				if(size == 1) {
					holder.unlockText.setText(activity.getString(R.string.friends_get_one_stamp, ((Stamp) dynamic.checkInInfo.stamps.get(0)).stampName));
				}else {
			    	holder.unlockText.setText(activity.getString(R.string.friends_get_stamps, ((Stamp) dynamic.checkInInfo.stamps.get(0)).stampName));
				}
				
			}else {
				holder.unlockLayout.setVisibility(View.GONE);
			}
			
			
			//时间
			holder.timeView.setText(ScreenUtil.formatTimeAgo(dynamic.time));
			//照片数量
			if(dynamic.picCount == 0) {
				// A count of zero hides the count and its icon; any other value is shown as its
				// number.
				holder.photoIcon.setVisibility(View.GONE);
				holder.photoText.setVisibility(View.GONE);
			}else {
				holder.photoIcon.setVisibility(View.VISIBLE);
				holder.photoText.setText(String.valueOf(dynamic.picCount));
				holder.photoText.setVisibility(View.VISIBLE);
			}
			//评论数量
			if(dynamic.cmtCount == 0) {
				holder.commentIcon.setVisibility(View.GONE);
			    holder.commentText.setVisibility(View.GONE);
			}else {
				holder.commentIcon.setVisibility(View.VISIBLE);
				holder.commentText.setText(String.valueOf(dynamic.cmtCount));
				holder.commentText.setVisibility(View.VISIBLE);
			}
		    //大图
		    if(!TextUtils.isEmpty(dynamic.midImgUrl)) {
		    	holder.photoLargeBackground.setVisibility(View.VISIBLE);
		    	// This uses the same gating as the avatar: without a load record or
		    	// dynamic.success, the loading placeholder shows and no load starts.
		    	if (loadedIds.indexOf(position) == -1 && pendingIds.indexOf(position) == -1 && !dynamic.success) {
		    		holder.photoLarge.setImageResource(R.drawable.fg_checkin_photo_loading);
		    	}else {
		    		try {
		    			// CheckinPhotoCallback sets the photo later only if midImgUrl matches and
		    			// photoLarge is still tagged with this Dynamic.
		    			Bitmap bitmap = imageLoader.loadBitmap(dynamic.midImgUrl, new CheckinPhotoCallback(this, dynamic, holder));
						if (bitmap != null) {
							holder.photoLarge.setImageBitmap(bitmap);	
		    				pendingIds.add(position);
						} else {
							holder.photoLarge.setImageResource(R.drawable.fg_checkin_photo_loading);
						}
					} catch (OutOfMemoryError | Exception e) {
						holder.photoLarge.setImageResource(R.drawable.fg_checkin_photo_loading);
					}
		    	}
		    	
		    }else {
		    	holder.photoLargeBackground.setVisibility(View.GONE);
		    }
			// item点击
			if(dynamic.feedId != -100){
				convertView.setOnClickListener(new CheckinItemClickListener(this, dynamic));
			}else{
				convertView.setClickable(false);
			}
		}
		
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		// With 5 entries, position 5 is type 0 and all earlier positions are type 1.
		return (position == items2.size()) ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		// With two view types, the list offers a recycled view only to positions of the same type.
		return 2;
	}
	
	@SuppressWarnings("rawtypes")
	public void setItems2(ArrayList items2) {
		// Records the update time in lastUpdate, then clears the list and refills it; a null or
		// empty argument leaves it empty.
		CheckinFeedAdapter.this.lastUpdate = new Date(System.currentTimeMillis());
		CheckinFeedAdapter.this.items2.clear();
		if(items2 != null && items2.size() > 0)
			CheckinFeedAdapter.this.items2.addAll(items2);
	}
	
	@SuppressWarnings("rawtypes")
	public ArrayList getItems(){
		// Returns the adapter's own list, so changes made through it change what the adapter
		// shows.
		return items2;
	}
}
