/*
 * Binds Tip items to rows in one of two modes set by setShowUserInfo: the author's avatar and
 * name, or the venue name with a local POI icon. The avatar and tip photo load only for positions
 * found in the inherited loadedIds or pendingIds lists, or for tips marked success; other rows
 * show placeholders. A score from 1 to 10 shows a rating bar and label. Positions past the items
 * return the footer view.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.quararex.qieke.basetype.Tip;
import com.quararex.qieke.widget.CustomImageViewWithIcon;
import com.quararex.uvanmobile.R;

public class TipListAdapter extends BaseListAdapter {
	public static int VIEW_TYPE_ITEM = 1;
	public static int VIEW_TYPE_COUNT = VIEW_TYPE_ITEM + 1;
	/**
	 * Format that takes the author's nickname; it is used only in user-info mode.
	 */
	private String userNameFormat;
	/**
	 * Rating labels, indexed by rating minus one.
	 */
	private String[] ratingTexts;
	/**
	 * Position of the most recent getView call, read by the load checks within that same call.
	 */
	private int position;
	private boolean showUserInfo = false;
	public void setShowUserInfo(boolean showUserInfo) {
		this.showUserInfo = showUserInfo;
	}
	
	private AsyncImageLoader imageLoader;
	public TipListAdapter(Context context, CallbackHandler hander) {
		super(context, hander);
		userNameFormat = context.getString(R.string.me_tips_author);
		ratingTexts = context.getResources().getStringArray(R.array.rating_add_tip);
		imageLoader = new AsyncImageLoader(false);
	}
	
	@Override
	public void clearCache(){
		imageLoader.clearCache();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.position = position;
		if (getItemViewType(position) == 0) {
			return this.footerView;
		} else {
			TipViewHolder holder;
			if (convertView == null) {
				holder = new TipViewHolder();
				convertView = (View) inflater.inflate(R.layout.item_user_tips, null);
				holder.body = (TextView) convertView.findViewById(R.id.item_user_tips_body);
				holder.dateAndAuthor = (TextView) convertView.findViewById(R.id.item_user_tips_dateandauthor);
				holder.icon = (CustomImageViewWithIcon) convertView.findViewById(R.id.item_user_tips_icon);
				holder.tipPhoto = (ImageView) convertView.findViewById(R.id.item_user_tips_tipphoto);
				holder.title = (TextView) convertView.findViewById(R.id.item_user_tips_title);
				holder.poiIcon = (ImageView) convertView.findViewById(R.id.item_poi_tips_icon);
				holder.ratingPrefix = (TextView) convertView.findViewById(R.id.item_user_tips_rating_prefix);
				holder.ratingLayout = (LinearLayout) convertView.findViewById(R.id.item_user_tips_rating_layout);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_user_tips_rating_bar);
				holder.ratingScore = (TextView) convertView.findViewById(R.id.item_user_tips_rating_score);
				convertView.setTag(holder);
			} else {
				holder = (TipViewHolder) convertView.getTag();
			}
			Tip tipItem = (Tip) getItem(position);
			// The Tip itself is the tag, so TipAvatarCallback can tell by identity whether this
			// view still shows the same tip when a load finishes.
			holder.icon.setTag(tipItem);
			
			if(showUserInfo) {
				holder.title.setVisibility(View.GONE);
				holder.poiIcon.setVisibility(View.GONE);
				// set icon
				holder.icon.setVisibility(View.VISIBLE);
				// Rows that are not yet loaded or pending, and not marked success, get the default
				// avatar without starting a load.
				if (loadedIds.indexOf(this.position)!=-1 || pendingIds.indexOf(this.position)!=-1 || tipItem.success) {
					if (!TextUtils.isEmpty(tipItem.icon35)) {
						try {
							// 获得图片
							Bitmap icon = imageLoader.loadBitmap(tipItem.icon35, new TipAvatarCallback(this, tipItem, holder));
							// A null result leaves the placeholder; the callback sets the avatar
							// later only if its checks pass.
							if (icon != null) {
								holder.icon.setMainBitmap(icon);
								pendingIds.add(this.position);
							} else {
								holder.icon.setMainImageResource(R.drawable.blank_boy);
							}
						} catch (OutOfMemoryError e) {
							holder.icon.setMainImageResource(R.drawable.blank_boy);
						} catch (Exception e) {
							holder.icon.setMainImageResource(R.drawable.blank_boy);
						}
					} else {
						holder.icon.setMainImageResource(R.drawable.blank_boy);
					}
				}else{
					holder.icon.setMainImageResource(R.drawable.blank_boy);
				}
				// contactFriendFlag 1 shows the friend badge on the avatar; any other value hides
				// it.
				boolean isFriend = (tipItem.contactFriendFlag == 1) ? true : false;
				holder.icon.setIconVisible(isFriend);
				holder.icon.setOnClickListener(new TipUserClickListener(this, tipItem));
			}else{
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText("@" + tipItem.poiName);
				holder.poiIcon.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.GONE);
				if (tipItem.subTypeId > 0) {
					Bitmap poiIconBmp = ImageRequestManager.getInstance()
							.loadLocalBitmap(
									activity,
									PoiUtils.iconNameForPoiType(tipItem.subTypeId));
					if (poiIconBmp != null) {
						holder.poiIcon.setImageDrawable(new BitmapDrawable(poiIconBmp));
					} else {
						holder.poiIcon.setImageResource(R.drawable.ic_poi_default);
					}
				} else {
					holder.poiIcon.setImageResource(R.drawable.ic_poi_default);
				}
			}
			// Scores outside 1..10 hide the rating. Within that range the rating is a one-based
			// index into ratingTexts, so ceilHalf must yield at least 1 and no more than the array
			// length; e.g. a rating of 3 shows ratingTexts[2].
			if (tipItem.score > 0 && tipItem.score <= 10) {
				holder.ratingPrefix.setVisibility(View.VISIBLE);
				holder.ratingLayout.setVisibility(View.VISIBLE);
				int rating = ScreenUtil.ceilHalf(tipItem.score);
				holder.ratingBar.setRating(rating);
				holder.ratingScore.setText(ratingTexts[rating - 1]);
			} else {
				holder.ratingPrefix.setVisibility(View.GONE);
				holder.ratingLayout.setVisibility(View.GONE);
			}
			holder.body.setText(tipItem.msg);
			if(showUserInfo){
				holder.dateAndAuthor.setText(String.format(userNameFormat, tipItem.nickName));
			}
			if (!TextUtils.isEmpty(tipItem.smallImgUrl)) {
				holder.tipPhoto.setVisibility(View.VISIBLE);
				// The same load gate as the avatar: rows not yet loaded, pending or marked success
				// show the camera placeholder.
				if (loadedIds.indexOf(this.position)!=-1 || pendingIds.indexOf(this.position)!=-1 || tipItem.success) {
					LazyImage image = ImageRequestManager.getInstance().getCacheEntry(
							tipItem.smallImgUrl);
					try {
						// A cached image is shown directly; on a cache miss, notifyChanged is
						// called for the URL and the camera placeholder is shown meanwhile.
						if (image != null) {
							holder.tipPhoto.setImageDrawable(new BitmapDrawable(image.getBitmap()));
							pendingIds.add(this.position);
						} else {
							ImageRequestManager.getInstance().notifyChanged(tipItem.smallImgUrl);
							holder.tipPhoto.setImageResource(R.drawable.bg_empty_camera);
						}
					} catch (OutOfMemoryError e) {
						holder.tipPhoto.setImageResource(R.drawable.bg_empty_camera);
					} catch (Exception e) {
						holder.tipPhoto.setImageResource(R.drawable.bg_empty_camera);
					}
				}else{
					holder.tipPhoto.setImageResource(R.drawable.bg_empty_camera);
				}
			} else {
				holder.tipPhoto.setVisibility(View.GONE);
			}
			// The photo listener is set even when the photo is hidden; a GONE view receives no
			// clicks.
			holder.tipPhoto.setOnClickListener(new TipPhotoClickListener(this, tipItem));
			// The row itself is not clickable; only the photo, and the avatar in user-info mode,
			// have listeners.
			convertView.setClickable(false);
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
