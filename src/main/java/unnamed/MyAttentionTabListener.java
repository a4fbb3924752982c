package unnamed;

import com.quararex.qieke.PageMyAttention;
import com.quararex.qieke.QKApplication;

/**
 * A {@link TabSelectionListener} for {@link PageMyAttention}.
 */
public class MyAttentionTabListener implements TabSelectionListener {

    final PageMyAttention attention;

    /**
     * Constructor that registers the {@link PageMyAttention}.
     *
     * @param attention the registering {@link PageMyAttention}
     */
    public MyAttentionTabListener(PageMyAttention attention) {
        this.attention = attention;
    }

    @Override
    public void onTabSelected(int tabIndex) {
        if (PageMyAttention.getSelectedTab(attention) == tabIndex) {
            // ignore attempt to select current tab
            return;
        }
        // cancel the running load of the current mode
        if (PageMyAttention.isBrandTabActive(attention)) {
            // The load for the mode being left is cancelled before the selected tab changes, so
            // its late result cannot land on the new tab.
            PageMyAttention.getTaskManager(attention).cancelAttentionLoad();
        } else {
            PageMyAttention.getTaskManager(attention).cancelFollowLoad();
        }
        PageMyAttention.setSelectedTab(attention, tabIndex);
        // reload the new tab unless its flag is set
        if (!PageMyAttention.getTaskManager(attention).getTabFlag(PageMyAttention.getSelectedTab(attention))) {
            PageMyAttention.getHandler(attention).sendEmptyMessage(3);
        } else {
            // A set flag skips the reload and only shows the tab's loaded list.
            PageMyAttention.updateEmptyStateFor(attention, null);
        }
        // Location updates run only on the mall tab.
        if (PageMyAttention.isBrandTabActive(attention)) {
            ((QKApplication) attention.getApplication()).stopLocation();
        } else {
            ((QKApplication) attention.getApplication()).startLocation(true);
        }
    }

}
