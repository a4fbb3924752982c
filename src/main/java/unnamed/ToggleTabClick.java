/*
 * Switches the workspace between screens 0 and 1 once sorting is ready: one minus the current
 * screen maps 0 to 1 and 1 to 0.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMainTabGroup;

public class ToggleTabClick implements View.OnClickListener {

    final PageMainTabGroup tabGroup;

    public ToggleTabClick(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }
    
    @Override
    public void onClick(View v) {
        if (tabGroup.isSortReady()) {
            PageMainTabGroup.getWorkspace(tabGroup).snapToScreen(1 - PageMainTabGroup.getWorkspace(tabGroup).getCurrentScreen());
        }
    }

}
