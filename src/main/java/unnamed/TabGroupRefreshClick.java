/*
 * Refresh click that, while the sort panel is hidden and types are loaded, passes the loaded types
 * back to setSpeTypesForGroup with false; otherwise the click does nothing.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMainTabGroup;

public class TabGroupRefreshClick implements View.OnClickListener {

    final PageMainTabGroup tabGroup;

    public TabGroupRefreshClick(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }
    
    @Override
    public void onClick(View view) {
        if (!PageMainTabGroup.isSortVisible(tabGroup)) {
            if (PageMainTabGroup.getSpeTypes(tabGroup).size() > 0) {
                PageMainTabGroup.setSpeTypesForGroup(tabGroup,
                        PageMainTabGroup.getSpeTypes(tabGroup), false);
            }
        }
    }

}
