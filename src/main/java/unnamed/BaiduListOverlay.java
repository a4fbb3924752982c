/*
 * Base class for map overlays that keep their data in a plain list, items, and let subclasses turn
 * each entry into an overlay item in createItem. Entries are added or replaced through the
 * setters. Setters that call populate make the overlay rebuild at once, while addItemSilently and
 * setItemAt leave that to a later refresh call.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.ItemizedOverlay;

import java.util.ArrayList;
import java.util.List;

public abstract class BaiduListOverlay extends ItemizedOverlay {

    /**
     * Null until the first add, and size() reports 0 while it is null. Entries are raw objects,
     * and subclasses check their type when building items.
     */
    protected List items = null;

    public BaiduListOverlay(Drawable defaultMarker) {
        super(boundCenterBottom( defaultMarker ));
    }

    public int size() {
        return items == null ? 0 : items.size();
    }

    /**
     * A null item is ignored and leaves the current list untouched. Otherwise the list is replaced
     * by a fresh one holding only this item.
     */
    public void setSingleItem(Object item) {
        if ( item == null ) {
            return;
        }
        items = new ArrayList();
        items.add( item );
        super.populate();
    }

    public void addItem(Object item) {
        if ( items == null ) {
            items = new ArrayList();
        }
        items.add( item );
        super.populate();
    }

    public void addItemSilently(Object item) {
        if (items == null) {
            items = new ArrayList();
        }
        items.add(item);
    }

    /**
     * If there is no list yet, the item is simply added and index is ignored. Otherwise index must
     * already exist in the list. No populate call follows.
     */
    public void setItemAt(Object item, int index) {
        if ( items == null ) {
            items = new ArrayList();
            items.add( item );
        } else {
            items.set(index, item);
        }
    }

    /**
     * Triggers creation of the overlay items.
     */
    public void refresh() {
        super.populate();
    }

}
