package unnamed;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the older version's list adapters: items holds the positions of the rows on screen,
 * the rows whose images are to be loaded.
 */
public abstract class ListItemsAdapter extends BaseAdapter {

    protected ArrayList items;

    public void setItems(ArrayList items) {
        this.items = items;
    }
}
