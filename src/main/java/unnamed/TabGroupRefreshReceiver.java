/*
 * Broadcast receiver that calls refreshTabs on the tab group for every intent it gets, without
 * checking the action or extras.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.qieke.PageMainTabGroup;

public class TabGroupRefreshReceiver extends BroadcastReceiver {

    final PageMainTabGroup tabGroup;

    public TabGroupRefreshReceiver(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PageMainTabGroup.refreshTabs(tabGroup);
    }

}
