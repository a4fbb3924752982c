/*
 * Leaderboard list adapter built on BaseListAdapter: positions below items.size() show a
 * LeaderBoard entry, and any later position yields the shared footerView. Each item row keeps its
 * views in a LeaderBoardHolder tag and tags its photo with its entry, so a late avatar callback
 * can check whether the row still shows that entry. The avatar is requested from AsyncImageLoader
 * only when allowed by loadedIds, pendingIds or avatarLoaded. Clicking a row opens either the
 * current user's page or another user's page through LeaderBoardClickListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.qieke.basetype.LeaderBoard;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.widget.CustomImageViewWithIcon;
import com.quararex.uvanmobile.R;

public class LeaderBoardAdapter extends BaseListAdapter
{
	private int currentPosition;
	private String lastWeekLabel;
	private AsyncImageLoader imageLoader;
	/**
	 * The item type is 1 and the footer type is 0, so TYPE_COUNT of 2 covers both values that
	 * getItemViewType returns.
	 */
	public static int TYPE_ITEM = 1;
	public static int TYPE_COUNT = 2;

	public LeaderBoardAdapter(Context context, CallbackHandler callbackhandler)
	{
		super(context, callbackhandler);
		// The label is read once; getView puts it in front of each entry's highExp.
		lastWeekLabel = activity.getString(R.string.me_leaderboard_last_7day_high_score);
		imageLoader = new AsyncImageLoader(false);
	}

	@Override
	public void clearCache()
	{
		imageLoader.clearCache();
	}

	public long getItemId(int i)
	{
		return (long)i;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{
        View view1;
		// currentPosition is a field written on each bind; below it is the key for the loadedIds
		// and pendingIds checks.
		currentPosition = i;
		if(getItemViewType(i) == 0)
		{
            view1 = footerView;
		} else
		{
			LeaderBoardHolder leaderboardholder;
			if(view == null)
			{
				leaderboardholder = new LeaderBoardHolder(this);
				view = inflater.inflate(R.layout.item_leaderboard_for_list, null);
				leaderboardholder.blurbView = (TextView)view.findViewById(R.id.item_leaderboard_list_blurb);
				leaderboardholder.meMarker = view.findViewById(R.id.item_leaderboard_list_memarker);
				leaderboardholder.usernameView = (TextView)view.findViewById(R.id.item_leaderboard_list_username);
				leaderboardholder.parentView = view.findViewById(R.id.item_leaderboard_list_parent);
				leaderboardholder.photoView = (CustomImageViewWithIcon)view.findViewById(R.id.item_leaderboard_list_userphoto);
				leaderboardholder.rankView = (TextView)view.findViewById(R.id.item_leaderboard_list_rank);
				leaderboardholder.scoreView = (TextView)view.findViewById(R.id.item_leaderboard_list_score);
				view.setTag(leaderboardholder);
			} else
			{
				leaderboardholder = (LeaderBoardHolder)view.getTag();
			}
			LeaderBoard leaderboard = (LeaderBoard)getItem(i);
			// The photo is tagged with the entry, so LeaderBoardImageCallback applies a bitmap
			// only if the recycled row still shows that same entry object.
			leaderboardholder.photoView.setTag(leaderboard);
			// The loader is asked only when the position is in loadedIds or pendingIds, or the
			// entry has avatarLoaded set, and icon35 is not empty; every other case falls back to
			// the blank_boy placeholder.
			if(loadedIds.indexOf(Integer.valueOf(currentPosition)) != -1 || pendingIds.indexOf(Integer.valueOf(currentPosition)) != -1 || leaderboard.avatarLoaded)
				if(!TextUtils.isEmpty(leaderboard.icon35))
					try
					{
						// A non-null return is shown at once and its position added to pendingIds;
						// on null the placeholder shows, and the callback may set the bitmap
						// later.
						Bitmap bitmap = imageLoader.loadBitmap(leaderboard.icon35, new LeaderBoardImageCallback(this, leaderboard, leaderboardholder));
						if(bitmap != null)
						{
							leaderboardholder.photoView.setMainBitmap(bitmap);
							pendingIds.add( Integer.valueOf( currentPosition));
						} else
							leaderboardholder.photoView.setMainImageResource(R.drawable.blank_boy);
					}
					catch( OutOfMemoryError outofmemoryerror)
					{
						leaderboardholder.photoView.setMainImageResource(R.drawable.blank_boy);
					}
					catch( Exception exception)
					{
						leaderboardholder.photoView.setMainImageResource(R.drawable.blank_boy);
					}
				else
					leaderboardholder.photoView.setMainImageResource(R.drawable.blank_boy);
			else
				leaderboardholder.photoView.setMainImageResource(R.drawable.blank_boy);
			boolean flag;
			if(leaderboard.isContactFriend == 1)
				flag = true;
			else
				flag = false;
			leaderboardholder.photoView.setIconVisible(flag);
			// The current user's row gets the visible marker, the white selector and black rank
			// text; every other row gets a hidden marker and grey text.
			if(leaderboard.userId == User.getCurrentUserId())
			{
				leaderboardholder.meMarker.setVisibility(View.VISIBLE);
				leaderboardholder.parentView.setBackgroundResource(R.drawable.selector_listview_item_white);
				leaderboardholder.rankView.setTextColor(activity.getResources().getColor(R.color.black_end));
			} else
			{
				leaderboardholder.meMarker.setVisibility(View.INVISIBLE);
				leaderboardholder.parentView.setBackgroundResource(R.drawable.selector_listview_item_manual);
				leaderboardholder.rankView.setTextColor(activity.getResources().getColor(R.color.font_text_grey));
			}
			// For example, rank 3 shows as "#3"; the blurb is the label followed by highExp.
			leaderboardholder.rankView.setText((new StringBuilder("#")).append(leaderboard.rank).toString());
			leaderboardholder.usernameView.setText(leaderboard.nickName);
			leaderboardholder.blurbView.setText((new StringBuilder(String.valueOf(lastWeekLabel))).append(String.valueOf(leaderboard.highExp)).toString());
			leaderboardholder.scoreView.setText(String.valueOf(leaderboard.exp));
			view.setOnClickListener(new LeaderBoardClickListener(this, leaderboard));
            view1 = view;
		}
		return view1;
	}

	// positions past the last item are the footer (type 0)
	public int getItemViewType(int i)
	{
		int j;
		if(i < items.size())
			j = TYPE_ITEM;
		else
			j = 0;
		return j;
	}

	public int getViewTypeCount()
	{
		return TYPE_COUNT;
	}
}
