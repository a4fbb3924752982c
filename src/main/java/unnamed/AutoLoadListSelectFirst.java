/*
 * Runnable that, when run, moves the given auto-load list's selection to adapter position 1, the
 * second position rather than the first.
 */
package unnamed;

import com.quararex.qieke.widget.AutoLoadRefreshListView;

public class AutoLoadListSelectFirst implements Runnable {
    final AutoLoadRefreshListView listView;

    public AutoLoadListSelectFirst(AutoLoadRefreshListView autoLoadRefreshListView) {
        this.listView = autoLoadRefreshListView;
    }

    @Override
    public void run() {
        this.listView.setSelection(1);
    }
}
