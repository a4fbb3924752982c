/*
 * Closes the tab group for any broadcast it receives, whatever the action: it logs the intent,
 * sets quit-on-exit to false and finishes the activity.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.qieke.PageMainTabGroup;

public class TabGroupCloseReceiver extends BroadcastReceiver {

    final PageMainTabGroup tabGroup;
    
    public TabGroupCloseReceiver(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.getInstance()
                .debug(PageMainTabGroup.getLogTag(), "onReceive: " + intent);
        PageMainTabGroup.setQuitOnExit(tabGroup, false);
        tabGroup.finish();
    }

}
