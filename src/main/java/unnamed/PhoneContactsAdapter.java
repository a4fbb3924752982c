/*
 * Contact list with a checkbox on every row. checkedMap maps each position to a Boolean; setItems
 * fills it, and row clicks update it. Logged-in entries get a single relatives tag on row 0. Other
 * entries are grouped by sessionId, with the tag shown on the first row of each group.
 * getSelectedPhones, getSelectedNames and countChecked all read checkedMap in key insertion order.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 通讯录列表
 */
public class PhoneContactsAdapter extends BaseAdapter {
	/** View的类型一共只有两种：有联系人，和无联系人 */
	private final static int ITEM_COUNT = 2;
	/**
	 * getItemViewType returns type 1 for every position inside the list, so type 0 applies only to
	 * positions past the end.
	 */
	private final static int VIEW_TYPE_EMPTY = 0;
	private final static int VIEW_TYPE_SET_PROFILE_OPEN = 1;
	private LayoutInflater inflater;
	/** 当前Activity的上下文 */
	private Context context;
	/** 联系人集合 */
	private ArrayList items;
	/** 打钩记录 */
	Map checkedMap;
	/** 打钩了的联系人个数 */
	private int checkedCount = 0;
	private CallbackHandler handler;

	public PhoneContactsAdapter(Context context, CallbackHandler handler) {
		this.context = context;
		// A LinkedHashMap keeps keys in insertion order. Since setItems inserts 0 upward, the
		// selection helpers walk rows in position order.
		checkedMap = new LinkedHashMap(); // 打钩的联系人记录
		inflater = LayoutInflater.from(this.context);
		this.handler = handler;
	}

	/** 设置联系人列表 */
	@SuppressWarnings("unchecked")
	public void setItems(ArrayList items) {
		this.items = items;
		// Every position from 0 to size-1 is set to unchecked, so getView always finds an entry to
		// unbox.
		for (int i = 0; i < items.size(); i++) {
			checkedMap.put(i, false);
		}
	}

	/** 获得列表的总个数 */
	public int getCount() {
		// setItems must run before the list asks for a count, because items starts out null.
		return items.size();
	}

	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public int getItemViewType(int arg0) {
		return arg0 < items.size() ? VIEW_TYPE_SET_PROFILE_OPEN : VIEW_TYPE_EMPTY;
	}

	public int getViewTypeCount() {
		return ITEM_COUNT;
	}

	/** 获得被选中的联系人集合 */
	public ArrayList getSelectedPhones() {
		ArrayList phones = new ArrayList();
		for (Object obj : checkedMap.keySet()) {
			// 遍历被选中的联系人
			if ((Boolean) checkedMap.get(obj)) {
				// A checked row adds its phone only if getAuthSecret is non-empty.
				if (!TextUtils.isEmpty((CharSequence) ((AuthInfo) items.get((Integer) obj)).getAuthSecret())) {
					phones.add(((AuthInfo) items.get((Integer) obj)).getAuthSecret());
				}

			}
		}
		return phones;
	}

	/** 获得被选中的联系人姓名的拼接字符串，格式如：姓名 <号码>, 姓名 <号码>, */
	public String getSelectedNames() {
		StringBuilder names = new StringBuilder();
		for (Object obj : checkedMap.keySet()) {
			// 遍历被选中的联系人
			if ((Boolean) checkedMap.get(obj)) {
				if (!TextUtils.isEmpty((CharSequence) ((AuthInfo) items.get((Integer) obj)).getAuthSecret())) {
					// For example, checked rows named A with 1 and B with 2 give "A <1>, B <2>, ",
					// with the trailing separator kept.
					names.append(((AuthInfo) items.get((Integer) obj)).getAutoId() + " <"
							+ ((AuthInfo) items.get((Integer) obj)).getAuthSecret() + ">, ");
				}

			}
		}
		return names.toString();
	}

	/** 统计打钩了的联系人个数 */
	public int countChecked() {
		// The count is rebuilt from checkedMap on each call, not kept in step with clicks.
		checkedCount = 0;
		for (Object obj : checkedMap.keySet()) {
			if ((Boolean) checkedMap.get(obj)) {
				checkedCount++;
			}
		}
		return checkedCount;
	}

	/**
	 * 获得view
	 * 
	 * @param convertView
	 *            为null说明不是复用的view（如果非空，说明是view复用）
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ContactViewHolder2 mViewHolder;
		if (convertView == null) {
			mViewHolder = new ContactViewHolder2(this);
			convertView = inflater.inflate(R.layout.item_addfriends_byphone_list, null);
			mViewHolder.row = (RelativeLayout) convertView.findViewById(R.id.row);
			mViewHolder.tagText = (TextView) convertView.findViewById(R.id.tv_tag);
			mViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			mViewHolder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
			mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.multiple_checkbox);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ContactViewHolder2) convertView.getTag();
		}

		final AuthInfo info = (AuthInfo) items.get(position);

		if (info.isLoggedIn() && position == 0) {
			// 显示列表第一行的分类标签：亲友
			mViewHolder.tagText.setVisibility(View.VISIBLE);
			mViewHolder.tagText.setText(R.string.report_safety_title_relatives);
		} else if (info.isLoggedIn()) {
			// 除了第一行之外，隐藏各行的分类标签
			mViewHolder.tagText.setVisibility(View.GONE);
		} else {
			// 通讯录条目
			boolean isHeader = false;
			// Row 0 has no row before it. The " " placeholder then differs from most session ids,
			// so row 0 usually starts a group.
			String preSessionId = (position - 1) >= 0 ? ((AuthInfo) items.get(position - 1)).getSessionId() : " ";

			String currSessionId = ((AuthInfo) items.get(position)).getSessionId();
			// A tag is shown right after a logged-in row or when the session id changes. For
			// example, previous "B" and current "B" show no tag, while previous "B" and current
			// "C" show "C".
			if ((position >= 1 && ((AuthInfo) items.get(position - 1)).isLoggedIn()) || !currSessionId.equals(preSessionId)) {
				isHeader = true;
			}
			if (!isHeader) {
				mViewHolder.tagText.setVisibility(View.GONE);
			} else {
				mViewHolder.tagText.setVisibility(View.VISIBLE);
				mViewHolder.tagText.setText(currSessionId);
			}

		}
		mViewHolder.nameText.setText(info.getAutoId());
		mViewHolder.numberText.setText(info.getAuthSecret());

		// Restores the stored state so a recycled row does not keep the previous row's check.
		mViewHolder.checkBox.setChecked((Boolean) checkedMap.get(position));
		// Each bind attaches a new listener with the current position and holder.
		mViewHolder.row.setOnClickListener(new ContactCheckClickListener(this, mViewHolder, position));

		return convertView;
	}
}
