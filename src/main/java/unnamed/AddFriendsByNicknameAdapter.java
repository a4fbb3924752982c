/*
 * Binds user search results to list rows and adds a footer row after the last item. getView reuses
 * rows through AddFriendsViewHolder. Each row shows a placeholder icon until its position is in
 * loadedIds or pendingIds or its item is marked success, and only then loads the icon
 * asynchronously. The row's buttons and label depend on whether the user is the current user and
 * on friendState. Button clicks post messages to the shared handler, and a click on the whole row
 * opens a profile page.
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

import com.quararex.qieke.basetype.User;
import com.quararex.uvanmobile.R;

public class AddFriendsByNicknameAdapter extends BaseListAdapter {

	/**
	 * Type 1 marks a user row and type 0 the footer, so getViewTypeCount reports two types.
	 */
	public static int TYPE_ITEM = 1;
	public static int TYPE_COUNT = 2;

	private boolean showIgnoreButton = true;//是否显示忽略按钮
	private boolean showSourceInfo = true;//是否显示用户来源信息

	private AsyncImageLoader imageLoader;

	/**
	 * showIgnore decides whether rows in friendState 0 get an ignore button; source info stays on
	 * until setShowSourceInfo(false) is called.
	 */
	public AddFriendsByNicknameAdapter(Context context, CallbackHandler handler,boolean showIgnore) {
		super(context, handler);
		imageLoader = new AsyncImageLoader(false);
		this.showIgnoreButton = showIgnore;
	}
	
	/**
	 * 设置是否显示用户来源
	 * @param show true为显示
	 */
	public void setShowSourceInfo(boolean show){
		showSourceInfo = show;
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
		// Positions at or past items.size() get the shared footerView instead of a recycled user
		// row.
		if (getItemViewType(position) == 0) {
			convertView = footerView;
		} else {
			AddFriendsViewHolder holder = null;
			if (convertView == null) {
				holder = new AddFriendsViewHolder();
				convertView = inflater.inflate(R.layout.item_addfriends_by_nickname, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.item_addfriends_by_nickname_usericon);
				holder.username = (TextView) convertView.findViewById(R.id.item_addfriends_by_nickname_username);
				holder.poiname = (TextView) convertView.findViewById(R.id.item_addfriends_by_nickname_poiname);
				holder.comeFromIcon = (ImageView) convertView.findViewById(R.id.item_addfriends_by_nickname_comefrom);
				holder.comeFromInfo = (TextView) convertView.findViewById(R.id.item_addfriends_by_nickname_comefrominfo);
				holder.addButton = (Button) convertView.findViewById(R.id.item_addfriends_by_nickname_add_friends);
				holder.acceptButton = (Button) convertView.findViewById(R.id.item_addfriends_by_nickname_accept);
				holder.ignoreButton = (Button) convertView.findViewById(R.id.item_addfriends_by_nickname_ignore);
				holder.friendsLabel = (TextView) convertView.findViewById(R.id.item_addfriends_by_nickname_friends);
				convertView.setTag(holder);
			} else {
				holder = (AddFriendsViewHolder) convertView.getTag();
			}
			
			final UserInfo item = (UserInfo) getItem(position);
			// The tag lets AddFriendsIconCallback drop a late bitmap if this recycled view now
			// shows another item.
			holder.icon.setTag(item);
			
			// No load starts for a row that is neither loaded, pending nor marked success
			// (SeparatedListAdapter.markItemsSelected sets success), so that row keeps the
			// placeholder.
			if((loadedIds.indexOf(position) == -1) &&
					(pendingIds.indexOf(position)  == -1) &&
					!item.success){
				holder.icon.setImageResource(R.drawable.blank_boy); //没准备好前先显示空图片
			}else{ //已经在异步加载了，或已经加载完成了
				if (!TextUtils.isEmpty(item.icon)) {
					try {
						// A non-null result is shown at once and its position added to pendingIds.
						// A null result shows the placeholder until the callback delivers the
						// bitmap, and only if the row still shows this item.
						Bitmap bm = imageLoader.loadBitmap(item.icon, new AddFriendsIconCallback(this, item, holder));
						if (bm != null) {
							holder.icon.setImageBitmap(bm);
							pendingIds.add(position);
						} else {
							holder.icon.setImageResource(R.drawable.blank_boy);
						}
					} catch (OutOfMemoryError er) {
						holder.icon.setImageResource(R.drawable.blank_boy);
					} catch (Exception e) {
						holder.icon.setImageResource(R.drawable.blank_boy);
					}
				} else {
					holder.icon.setImageResource(R.drawable.blank_boy);
				}
			}

			// With a contact name the label reads nick(contact): nickName "A" and contactName "B"
			// give "A(B)".
			if (TextUtils.isEmpty(item.contactName)) {
				holder.username.setText(item.nickName);
			} else {
				holder.username.setText(item.nickName + "("+item.contactName+")");
			}
			
			// The place name shows only when source info is enabled and poiName is non-empty.
			if(showSourceInfo){
				if (!TextUtils.isEmpty(item.poiName)) {
					holder.poiname.setText(item.poiName);
					holder.poiname.setVisibility(View.VISIBLE);
				} else {
					holder.poiname.setVisibility(View.GONE);
				}
			}else{
				holder.poiname.setVisibility(View.GONE);
			}
			
			// Codes 1 to 3 pick one of three small source icons; any other value hides the icon.
			switch (item.comeFrom) {
			case 1:
				holder.comeFromIcon.setVisibility(View.VISIBLE);
				holder.comeFromIcon.setImageResource(R.drawable.ic_sina_small);
				break;
			case 2:
				holder.comeFromIcon.setVisibility(View.VISIBLE);
				holder.comeFromIcon.setImageResource(R.drawable.ic_phone_small);
				break;
			case 3:
				holder.comeFromIcon.setVisibility(View.VISIBLE);
				holder.comeFromIcon.setImageResource(R.drawable.ic_email_small);
				break;
			default:
				holder.comeFromIcon.setVisibility(View.GONE);
				break;
			}
			if (!TextUtils.isEmpty(item.comeFromInfo)) {
				holder.comeFromInfo.setVisibility(View.VISIBLE);
				holder.comeFromInfo.setText(item.comeFromInfo);
			} else {
				holder.comeFromInfo.setVisibility(View.GONE);
			}
			
			// Every branch below sets all four of add, accept, ignore and the label, because a
			// recycled row may still show another user's buttons.
			if (item.userId == User.getCurrentUserId()) {
				holder.addButton.setVisibility(View.GONE);
				holder.acceptButton.setVisibility(View.GONE);
				holder.ignoreButton.setVisibility(View.GONE);
				
				holder.friendsLabel.setVisibility(View.VISIBLE);
				holder.friendsLabel.setText(R.string.addfriends_this_is_me);
			} else {
				// State 1 shows only the accept button.
				if (item.friendState == 1) {// 待接受
					holder.friendsLabel.setVisibility(View.GONE);
					
					holder.addButton.setVisibility(View.GONE);
					holder.ignoreButton.setVisibility(View.GONE);
					
					// 显示接受按钮
					holder.acceptButton.setVisibility(View.VISIBLE);
					holder.acceptButton.setOnClickListener(new AcceptFriendClickListener(this, item));
				} else if (item.friendState == 2) {
					// State 2 shows only the friends label.
					holder.addButton.setVisibility(View.GONE);
					holder.acceptButton.setVisibility(View.GONE);
					holder.ignoreButton.setVisibility(View.GONE);
					
					holder.friendsLabel.setVisibility(View.VISIBLE);
					holder.friendsLabel.setText(R.string.me_friends);
				} else if(item.friendState == 0) { // 可加好友
					// State 0 shows the add button, plus the ignore button when showIgnoreButton
					// is set.
					holder.friendsLabel.setVisibility(View.GONE);
					holder.acceptButton.setVisibility(View.GONE);
					
					// 显示加好友按钮
					holder.addButton.setVisibility(View.VISIBLE);
					holder.addButton.setOnClickListener(new AddFriendClickListener(this, item));
					
					if(showIgnoreButton){//显示忽略按钮
						// 显示忽略按钮
						holder.ignoreButton.setVisibility(View.VISIBLE);
						holder.ignoreButton.setOnClickListener(new IgnoreFriendClickListener(this, item));
					}else{
						holder.ignoreButton.setVisibility(View.GONE);
					}
				
				} else {
					// Any other state shows only the request-sent label.
					holder.addButton.setVisibility(View.GONE);
					holder.acceptButton.setVisibility(View.GONE);
					holder.ignoreButton.setVisibility(View.GONE);
					
					holder.friendsLabel.setVisibility(View.VISIBLE);
					holder.friendsLabel.setText(R.string.me_friends_has_send_request);
				}
			}
			
			// A fresh listener on each bind captures the current item, so a recycled row opens the
			// right profile.
			convertView.setOnClickListener(new OpenUserProfileListener(this, item));
			
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// With 5 items, positions 0-4 are type 1 and position 5, the footer, is type 0.
		return position < items.size() ? TYPE_ITEM : 0;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

}
