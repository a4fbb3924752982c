package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quararex.qieke.widget.CustomImageViewWithIcon;
import com.quararex.uvanmobile.R;

/**
 * List adapter for the older version's tips and to-dos (TipItem), drawn like the program's
 * TipListAdapter. Mode 1 shows each row's author (a venue's list); otherwise the venue name.
 */
public class TipItemAdapter extends BaseListAdapter {
	private String userNameFormat;
	private String[] ratingTexts;
	private int mode = 0;

	public TipItemAdapter(Context context, CallbackHandler handler) {
		super(context, handler);
		userNameFormat = context.getString(R.string.me_tips_author);
		ratingTexts = context.getResources().getStringArray(R.array.rating_add_tip);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			return this.footerView;
		}
		TipViewHolder holder;
		if (convertView == null) {
			holder = new TipViewHolder();
			convertView = inflater.inflate(R.layout.item_user_tips, null);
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
			holder.icon.setVisibility(View.GONE);
			holder.poiIcon.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (TipViewHolder) convertView.getTag();
		}
		TipItem tip = (TipItem) getItem(position);

		if (mode == 1) {
			holder.title.setVisibility(View.GONE);
			holder.dateAndAuthor.setText(String.format(userNameFormat, tip.authorName));
		} else {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText("@" + tip.poiName);
			holder.dateAndAuthor.setText(ScreenUtil.formatDate(tip.date));
		}
		// Scores 1 to 10 show as half of the score, rounded up, in stars.
		if (tip.rating > 0 && tip.rating <= 10) {
			holder.ratingPrefix.setVisibility(View.VISIBLE);
			holder.ratingLayout.setVisibility(View.VISIBLE);
			int rating = ScreenUtil.ceilHalf(tip.rating);
			holder.ratingBar.setRating(rating);
			holder.ratingScore.setText(ratingTexts[rating - 1]);
		} else {
			holder.ratingPrefix.setVisibility(View.GONE);
			holder.ratingLayout.setVisibility(View.GONE);
		}
		holder.body.setText(tip.body);
		if (!TextUtils.isEmpty(tip.photoThumbUrl)) {
			holder.tipPhoto.setVisibility(View.VISIBLE);
			// Only rows on screen (loadedIds) or already drawn (pendingIds) show the cached photo.
			LazyImage image = isIdLoaded(position)
					? ImageRequestManager.getInstance().getCacheEntry(tip.photoThumbUrl) : null;
			if (image != null && image.getBitmap() != null) {
				holder.tipPhoto.setImageDrawable(new BitmapDrawable(image.getBitmap()));
				pendingIds.add(position);
			} else {
				ImageRequestManager.getInstance().notifyChanged(tip.photoThumbUrl);
				holder.tipPhoto.setImageResource(R.drawable.bg_empty_camera);
			}
		} else {
			holder.tipPhoto.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions at or beyond items.size() are the footer, type 0.
		if (position < items.size())
			return 1;
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
