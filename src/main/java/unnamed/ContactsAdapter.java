/*
 * Shows AuthInfo entries as selectable rows grouped under session-id headers, and keeps each row's
 * checked state in a map keyed by position. setItems must run before the list draws, because it
 * both supplies the items and seeds the map. After that, getView reads the map, and
 * CheckBoxClickListener writes to it on each tap. getSelectedItems and countChecked walk the same
 * map to report which rows are checked.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContactsAdapter extends BaseAdapter {
    private ArrayList items;
    /**
     * A LinkedHashMap keeps keys in insertion order, so after setItems puts 0, 1, 2 and so on,
     * iteration follows list order.
     */
    Map checkedStates;

    private LayoutInflater inflater;
    private CallbackHandler host;
    private Context context;
    private int checkedCount = 0;

    public ContactsAdapter(Context context, CallbackHandler host) {
        this.context = context;
        this.checkedStates = new LinkedHashMap();
        this.inflater = LayoutInflater.from(context);
        this.host = host;
    }

    /**
     * Sets every position of the new list to false, so calling this again also drops any earlier
     * selection for those positions.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        // initial all checkbox state with the same 'false' value.
        for (int i = 0; i < items.size(); i++) {
            this.checkedStates.put(i, false);
        }
    }

    public int getCount() {
        // Throws while items is still null, that is, before setItems has been called.
        return this.items.size();
    }

    public Object getItem(int index) {
        return this.items.get(index);
    }

    public long getItemId(int index) {
        return index;
    }

    public int getItemViewType(int position) {
        if (position < this.items.size())
            return 1;
        else
            return 0;
    }

    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Collects getAuthSecret from each checked item in map order. Example: states {0:true,
     * 1:false, 2:true} yield the values of items 0 and 2, in that order.
     */
    public ArrayList getSelectedItems() {
        ArrayList list = new ArrayList();

        for (Iterator it = checkedStates.keySet().iterator(); it.hasNext();) {
            Integer position = (Integer) it.next();
            if (((Boolean) checkedStates.get(position)).booleanValue()) {
                AuthInfo info = (AuthInfo) items.get(position);
                list.add(info.getAuthSecret());
            }
        }
        return list;
    }

    /**
     * Recounts from the map on every call instead of tracking taps, and also stores the result in
     * checkedCount.
     */
    public int countChecked() {
        checkedCount = 0;

        for (Iterator it = checkedStates.keySet().iterator(); it.hasNext();) {
            Integer position = (Integer) it.next();
            if (((Boolean) checkedStates.get(position)).booleanValue()) {
                checkedCount++;
            }
        }
        return checkedCount;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ContactViewHolder holder;

        if (view == null) {
            holder = new ContactViewHolder(ContactsAdapter.this);
            view = inflater.inflate(R.layout.item_addfriends_byphone_list, null);

            holder.container = (RelativeLayout) view.findViewById(R.id.row);
            holder.tagView = (TextView) view.findViewById(R.id.tv_tag);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.numberView = (TextView) view.findViewById(R.id.tv_number);
            holder.checkBox = (CheckBox) view.findViewById(R.id.multiple_checkbox);
            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) view.getTag();
        }

        AuthInfo authInfo = (AuthInfo) items.get(position);
        // the group tag is shown only on the first item of each group
        String previousTag = " ";
        // Row 0 compares against a single space, so its tag shows unless its session id is exactly
        // that. Example: session ids A, A, B show the tag on rows 0 and 2 only.
        int preIndex = position - 1;
        if (preIndex >= 0) {
            AuthInfo preInfo = (AuthInfo) items.get(preIndex);
            previousTag = preInfo.getSessionId();
        }
        // The session id must be non-null, since equals is called on it.
        String currentTag = ((AuthInfo) items.get(position)).getSessionId();
        if (!currentTag.equals(previousTag)) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(currentTag);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        holder.nameView.setText(authInfo.getAutoId());
        holder.numberView.setText(authInfo.getAuthSecret());
        // Unboxing needs an entry for this position; setItems creates one for each index of the
        // list it was given.
        holder.checkBox.setChecked(((Boolean) checkedStates.get(position)).booleanValue());
        // A new listener on each bind captures this holder and position, so a recycled row toggles
        // the state of the item it shows now.
        holder.container.setOnClickListener(new CheckBoxClickListener(ContactsAdapter.this, holder, position));

        return view;
    }

}
