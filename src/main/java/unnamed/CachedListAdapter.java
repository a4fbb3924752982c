/*
 * Base adapter over a raw item list. getCount and getItem read that list directly and report zero
 * or null while no list is set, and getView returns null. It also holds header and footer lists, a
 * flag, a weak-keyed map sized by cacheSize, and a set.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class CachedListAdapter extends BaseAdapter {
    public ArrayList items;
    public ArrayList headers;
    public ArrayList footers;
    public boolean flag;
    public final int cacheSize;
    public WeakHashMap weakCache;
    public Set set;

    public CachedListAdapter() {
        cacheSize = 12;
        // The map's initial capacity matches cacheSize of 12. Because it is a WeakHashMap, an
        // entry drops out once its key is no longer strongly reachable.
        weakCache = new WeakHashMap(12);
        set = new HashSet();

        resetLists();
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    /**
     * Swaps both header and footer lists for new empty ones; the constructor calls this, so
     * neither list is null afterwards.
     */
    public void resetLists() {
        headers = null;
        headers = new ArrayList();
        footers = null;
        footers = new ArrayList();
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int index) {
        // Once a list is set, an out-of-range index throws from ArrayList.get; only a missing list
        // yields null.
        return items == null ? null : items.get(index);
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        return null;
    }

}
