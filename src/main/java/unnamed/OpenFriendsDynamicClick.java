/*
 * Click listener that opens PageFriendsDynamicList from the tab group with a plain intent, no
 * extras and no result expected.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFriendsDynamicList;
import com.quararex.qieke.PageMainTabGroup;

public class OpenFriendsDynamicClick implements View.OnClickListener {

    final PageMainTabGroup tabGroup;

    public OpenFriendsDynamicClick(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(tabGroup, PageFriendsDynamicList.class);
        tabGroup.startActivity(intent);
    }

}
