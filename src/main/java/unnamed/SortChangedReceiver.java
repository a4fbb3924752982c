/*
 * Handles two broadcast actions for the tab group. The sort-changed action selects the type at the
 * index in its adapter_select_index extra, 0 if absent, and then closes the sort panel. The start
 * action sends message 13 to the tab group handler, but only while no types are loaded yet. Any
 * other action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.qieke.PageMainTabGroup;

public class SortChangedReceiver extends BroadcastReceiver {

    final PageMainTabGroup tabGroup;

    public SortChangedReceiver(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.quararex.qieke.intent.action.sort_changed")) {
            if (intent != null) {
                int index = intent.getIntExtra(
                        "adapter_select_index", 0);
                // The selection is made before the sort panel closes.
                PageMainTabGroup.selectSpeType(tabGroup, index);
            }
            tabGroup.closeSortPanel();
        } else if (intent.getAction().equals(
                "com.qieke.action.start_res_sort_list")) {
            // Only request the sort list when no types are loaded yet
            if (PageMainTabGroup.getSpeTypes(tabGroup).size() > 0) {
                return;
            } else {
                PageMainTabGroup.getHandler(tabGroup).sendEmptyMessage(13);
            }
        }
    }

}
