/*
 * Joins several adapters into one list, with each titled section preceded by a header row drawn by
 * headerAdapter. Sections keep their insertion order in a LinkedHashMap. getCount, getItem,
 * getView and getItemViewType all walk them the same way, subtracting each section's size from the
 * position until it lands inside one. An empty title becomes NO_TITLE, and that section has no
 * header row. A ForwardingDataSetObserver on every section turns any change in one section into a
 * change of the whole list.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observer;

public class SeparatedListAdapter extends BaseAdapter {

	/**
	 * Maps each section title to its adapter; iteration follows the order in which titles were
	 * first added.
	 */
	public final Map sectionAdapters = new LinkedHashMap();
	public final ArrayAdapter headerAdapter;
	private DataSetObserver observer = new ForwardingDataSetObserver(this);

	public SeparatedListAdapter(Context context) {
		headerAdapter = new ArrayAdapter(context, R.layout.item_separated_list_header);
	}

	public void addSection(String sectionTitle, Adapter adapter) {
		if (TextUtils.isEmpty(sectionTitle)) {
			sectionTitle = "NO_TITLE";
		}
		// Headers are added only for new titles, so header index n stays the n-th key of the map;
		// putting an existing title again replaces its adapter in place.
		if (!sectionAdapters.containsKey(sectionTitle)) {
			headerAdapter.add(sectionTitle);
		}
		sectionAdapters.put(sectionTitle, adapter);
		// Adapters that implement java.util.Observer are also registered with the
		// ImageRequestManager singleton.
		if (adapter instanceof Observer) {
			ImageRequestManager.getInstance().addObserver((Observer) adapter);
		}
		adapter.registerDataSetObserver(observer);
	}
	
	/**
	 * 标记被选中的内容为已选中
	 * @param result ArrayList 选中列表
	 */
	public void markItemsSelected(ArrayList result){
		// Each entry is an Integer position in the combined list. Header rows (type 0) are
		// skipped, and other items are cast to BaseResult and flagged success.
		int size = result.size();
		for(int i = 0; i < size; i++){
			if(getItemViewType((Integer)result.get(i)) != 0){
				BaseResult base = (BaseResult)getItem((Integer)result.get(i));
				if(base != null){
					base.success = true;
				}
			}
		}
	}
	
	/**
	 * Re-adds every section that implements Observer to ImageRequestManager, mirroring what
	 * addSection does for each one.
	 */
	public void registerObservers(){
		if(!sectionAdapters.isEmpty()){
			Iterator it = sectionAdapters.values().iterator();
			while(it.hasNext()){
				Adapter adapter = (Adapter)it.next();
				if (adapter instanceof Observer) {
					ImageRequestManager.getInstance().addObserver((Observer) adapter);
				}
			}
		}
	}
	
	/**
	 * Removes every section that implements Observer from ImageRequestManager, the reverse of
	 * registerObservers.
	 */
	public void unregisterObservers(){
		if(!sectionAdapters.isEmpty()){
			Iterator it = sectionAdapters.values().iterator();
			while(it.hasNext()){
				Adapter adapter = (Adapter)it.next();
				if (adapter instanceof Observer) {
					ImageRequestManager.getInstance().removeObserver((Observer) adapter);
				}
			}
		}
	}
	
	/**
	 * Calls clearCache on every section that implements LoadStateListener; other sections are left
	 * alone.
	 */
	public void refreshSubAdapters(){
		if(!sectionAdapters.isEmpty()){
			Iterator it = sectionAdapters.values().iterator();
			while(it.hasNext()){
				Adapter adapter = (Adapter)it.next();
				if(adapter instanceof LoadStateListener){
					((LoadStateListener)adapter).clearCache();
				}
			}
		}
	}

	/**
	 * Sum of the section sizes plus one header row per titled section. A titled section A with 3
	 * items and an untitled one with 2 give 3+1+2 = 6.
	 */
	public int getCount() {
		int total = 0;
		Iterator sections = sectionAdapters.keySet().iterator();
		while (sections.hasNext()) {
			String section = (String) sections.next();
			total += ((Adapter) sectionAdapters.get(section)).getCount();
			if (!section.equalsIgnoreCase("NO_TITLE")) {
				total++;
			}
		}
		return total;
	}

	/**
	 * In the example above, 0 is the title "A" and 1-3 are A's items 0-2. For 4, A's size of 4 is
	 * subtracted, leaving 0, the untitled section's first item. Positions past the end return
	 * null.
	 */
	public Object getItem(int position) {
		Iterator sections = sectionAdapters.keySet().iterator();
		while (sections.hasNext()) {
			String section = (String) sections.next();
			Adapter adapter = (Adapter) sectionAdapters.get(section);
			if (section.equalsIgnoreCase("NO_TITLE")) {
				int size = adapter.getCount();
				if (position >= size) {
					position -= size;
				} else {
					return adapter.getItem(position);
				}
			} else {
				int size = adapter.getCount() + 1;
				if (position == 0) {
					return section;
				}
				if (position >= size) {
					position -= size;
				} else {
					return adapter.getItem(position - 1);
				}
			}
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// sectionnum counts the sections passed, untitled ones included. This matches the header
		// index because NO_TITLE also gets a header entry.
		int sectionnum = 0;
		Iterator sections = sectionAdapters.keySet().iterator();
		while (sections.hasNext()) {
			String section = (String) sections.next();
			Adapter adapter = (Adapter) sectionAdapters.get(section);
			if (section.equalsIgnoreCase("NO_TITLE")) {
				int size = adapter.getCount();
				if (position >= size) {
					position -= size;
					sectionnum++;
				} else {
					return adapter.getView(position, convertView, parent);
				}
			} else {
				int size = adapter.getCount() + 1;
				if (position == 0) {
					// Header rows come from headerAdapter at this section's index, which lines up
					// because headers follow the map order.
					return headerAdapter.getView(sectionnum, convertView, parent);
				}
				if (position >= size) {
					position -= size;
					sectionnum++;
				} else {
					return adapter.getView(position - 1, convertView, parent);
				}
			}
		}
		return null;
	}

	public int getItemViewType(int position) {
		// Type 0 is shared by all headers; each section's types are shifted past those of earlier
		// sections. If A reports 2 types, A's rows map to 1-2 and the next section starts at 3. -1
		// means past the end.
		int typeOffset = 1; // 0 留给头部
		Iterator sections = sectionAdapters.keySet().iterator();
		while (sections.hasNext()) {
			String section = (String) sections.next();
			Adapter adapter = (Adapter) sectionAdapters.get(section);
			if (section.equalsIgnoreCase("NO_TITLE")) {
				int size = adapter.getCount();
				if (position >= size) {
					position -= size;
					typeOffset += adapter.getViewTypeCount();
				} else {
					return typeOffset + adapter.getItemViewType(position);
				}
			} else {
				int size = adapter.getCount() + 1;
				if (position == 0) {
					return 0;
				}
				if (position >= size) {
					position -= size;
					typeOffset += adapter.getViewTypeCount();
				} else {
					return typeOffset + adapter.getItemViewType(position - 1);
				}
			}
		}
		return -1;
	}

	public int getViewTypeCount() {
		// One header type plus each section's type count, matching the offsets used in
		// getItemViewType.
		int total = 1; // 单独列出ViewType
		for (Adapter adapter : (Collection<Adapter>) sectionAdapters.values()) {
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	public boolean isEnabled(int position) {
		// No row is enabled for list selection, so clicks rely on listeners that section adapters
		// set on the row views, as the adapters here do.
		return false;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isEmpty() {
		return getCount() == 0;
	}

}
