/*
 * Runnable that jumps the given list view back to its first row by selecting position 0.
 */
package unnamed;

import com.quararex.qieke.widget.AutoLoadRefreshListView;

public class ScrollToTopTask implements Runnable {

    final AutoLoadRefreshListView listView;

    public ScrollToTopTask(AutoLoadRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.setSelection(0);
    }
}
