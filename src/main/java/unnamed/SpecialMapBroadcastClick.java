/*
 * Click listener that broadcasts the special_map action from the tab group with no extras;
 * whichever receivers registered for it respond.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMainTabGroup;

public class SpecialMapBroadcastClick implements View.OnClickListener {

    final PageMainTabGroup tabGroup;

    public SpecialMapBroadcastClick(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("com.quararex.qieke.intent.action.special_map");
        tabGroup.sendBroadcast(intent);
    }

}
