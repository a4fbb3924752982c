/*
 * Click handler that starts a new load on an auto-load list, unless the list's refresh state is 4,
 * in which case the click does nothing.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.widget.AutoLoadRefreshListView;

public class AutoLoadRetryClickListener implements View.OnClickListener {
    final AutoLoadRefreshListView listView;

    public AutoLoadRetryClickListener(AutoLoadRefreshListView autoLoadRefreshListView) {
        this(autoLoadRefreshListView, (byte) 0);
    }

    private AutoLoadRetryClickListener(AutoLoadRefreshListView autoLoadRefreshListView, byte unused) {
        this.listView = autoLoadRefreshListView;
    }

    @Override
    public void onClick(View v) {
        if (AutoLoadRefreshListView.getRefreshState(this.listView) != 4) {
            // The refreshing display is shown before the refresh is signalled.
            this.listView.showRefreshing();
            this.listView.notifyRefresh();
        }
    }
}
