/*
 * Runnable with the same effect: each run sets the wrapped auto-load list's selection to adapter
 * position 1, skipping position 0.
 */
package unnamed;

import com.quararex.qieke.widget.AutoLoadRefreshListView;

public class AutoLoadListSelectFirstDelayed implements Runnable {
    final AutoLoadRefreshListView listView;

    public AutoLoadListSelectFirstDelayed(AutoLoadRefreshListView autoLoadRefreshListView) {
        this.listView = autoLoadRefreshListView;
    }

    @Override
    public void run() {
        this.listView.setSelection(1);
    }
}
