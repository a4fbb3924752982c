package unnamed;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;

import java.util.List;

/**
 * Item Overlay implementation. Drawing of an icon in the map is done by using its bottom center as
 * geopoint location.
 */
public abstract class ItemOverlayBase extends ItemizedOverlay {
    /**
     * Read by subclasses in createItem; null until setItems is given a list.
     */
    protected List items = null;

    /**
     * Constructor with an icon.
     *
     * @param icon The icon.
     */
    public ItemOverlayBase(Drawable icon) {
        // Anchors the icon's bottom center at each item's point.
        super(boundCenterBottom(icon));
    }

    @Override
    public int size() {
        return (items == null) ? 0 : items.size();
    }

    /**
     * Sets the overlay items.
     *
     * @param items The items.
     */
    public void setItems(List items) {
        // A null list is ignored and the current items are kept.
        if (items != null) {
            this.items = items;

            // Items will get populated only after "populate()" is called
            super.populate();
        }
    }
}
