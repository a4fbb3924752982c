/*
 * Lists sort types in two levels, adds a footer row after the last item and highlights the row at
 * selectedIndex. First-level rows show an icon, a subtype arrow and a count, and get a
 * SortOptionClickListener. Second-level rows show only name and count, and get a
 * SortBroadcastClickListener. The listeners set selectedIndex and then call postNotifyChanged,
 * which refreshes through notifyAdapterChanged so the selection survives; notifyDataSetChanged
 * clears it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.qieke.basetype.SpeType;
import com.quararex.uvanmobile.R;

public class SpecialSortAdapter extends BaseListAdapter {

	private static String TAG = "SortTypeAdapter";// 日志tag
	/**
	 * Position of the highlighted row, where -1 means none; package-private so the click listeners
	 * can set it.
	 */
	int selectedIndex = -1;

	public SpecialSortAdapter(Context context, CallbackHandler handler) {
		super(context, handler);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			convertView = footerView;
		} else {
			SortViewHolder holder = null;
			if (convertView == null) {
				holder = new SortViewHolder();
				convertView = inflater.inflate(R.layout.item_spe_sort_list, null);
				holder.container = (LinearLayout) convertView.findViewById(R.id.item_sort_parent_ll);
				holder.icon = (ImageView) convertView.findViewById(R.id.item_sort_icon_iv);
				holder.name = (TextView) convertView.findViewById(R.id.item_sort_name_tv);
				holder.numContainer = (LinearLayout) convertView.findViewById(R.id.item_sort_num_ll);
				holder.numText = (TextView) convertView.findViewById(R.id.item_sort_num_text_tv);
				holder.arrow = (ImageView) convertView.findViewById(R.id.item_sort_arrow_iv);
				convertView.setTag(holder);
			} else {
				holder = (SortViewHolder) convertView.getTag();
			}

			final SpeType item = (SpeType) getItem(position);
			if (item != null) {
				if (item.level == 1) {// 一级
					holder.icon.setVisibility(View.VISIBLE);
					// Icon -100 uses a fixed drawable; other values name a local bitmap, with a
					// default drawable if that bitmap can't be loaded.
					if (item.icon != -100) {
						Bitmap bm = ImageRequestManager.getInstance().loadLocalBitmap(activity, ScreenUtil.getSortKindIconName(item.icon));
						if (bm != null) {
							Drawable drawable = new BitmapDrawable(bm);
							holder.icon.setImageDrawable(drawable);
						} else {
							holder.icon.setImageResource(R.drawable.ic_sort_default);
						}
					} else {
						holder.icon.setImageResource(R.drawable.ic_sort_kind_app);
					}

					if (!TextUtils.isEmpty(item.typeName)) {
						holder.name.setText(item.typeName);
					} else {
						holder.name.setText("");
					}

					// INVISIBLE keeps the arrow's space on first-level rows, unlike second-level
					// rows where it is GONE.
					if (item.hasSubTypes) {// 有子类，显示小箭头
						holder.arrow.setVisibility(View.VISIBLE);
					} else {
						holder.arrow.setVisibility(View.INVISIBLE);
					}

					// A zero or negative count hides the number box.
					if (item.count > 0) {
						holder.numContainer.setVisibility(View.VISIBLE);
						holder.numText.setText(String.valueOf(item.count));
					} else {
						holder.numContainer.setVisibility(View.GONE);
					}

					holder.container.setOnClickListener(new SortOptionClickListener(this, item, position));
				} else {// 二级
					holder.icon.setVisibility(View.GONE);
					holder.arrow.setVisibility(View.GONE);

					if (!TextUtils.isEmpty(item.subTypeName)) {
						holder.name.setText(item.subTypeName);
					} else {
						holder.name.setText("");
					}

					if (item.count > 0) {
						holder.numContainer.setVisibility(View.VISIBLE);
						holder.numText.setText(String.valueOf(item.count));
					} else {
						holder.numContainer.setVisibility(View.GONE);
					}

					holder.container.setOnClickListener(new SortBroadcastClickListener(this, position, item));
				}

				// Color and selected state are set on every bind, so a recycled row never keeps an
				// old highlight.
				if (position == selectedIndex) {// 选中状态
					holder.name.setTextColor(activity.getResources().getColor(R.color.font_gold_yellow_for_sort_text));
					holder.container.setSelected(true);
				} else {
					holder.name.setTextColor(activity.getResources().getColor(R.color.font_text_white));
					holder.container.setSelected(false);
				}
			}
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position items.size() is the footer (type 0): with 4 items, positions 0-3 are rows
		// and 4 is the footer.
		return position == items.size() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public void notifyAdapterChanged() {
		// Refreshes without touching selectedIndex.
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Any direct call drops the highlight before refreshing.
		selectedIndex = -1; // 用于重置adapter
		super.notifyDataSetChanged();
	}
	
	/**
	 * 刷新列表
	 */
	public void postNotifyChanged() {
		// Without a handler nothing is refreshed; with one, the refresh runs later on the
		// handler's thread.
		if (handler != null) {
			handler.post(new SortRefreshRunnable(this));
		}
	}
}
