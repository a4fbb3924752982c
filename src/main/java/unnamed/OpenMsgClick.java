/*
 * Click listener that first logs a Button, Click, Notification event with value 0 for the tab
 * group, then starts PageMSG, so the event is recorded before the activity opens.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMSG;
import com.quararex.qieke.PageMainTabGroup;

public class OpenMsgClick implements View.OnClickListener {

    final PageMainTabGroup tabGroup;

    public OpenMsgClick(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }
    
    @Override
    public void onClick(View view) {
        PageMainTabGroup.logEvent(tabGroup, "Button",
                "Click", "Notification",
                0);
        Intent intent = new Intent(tabGroup, PageMSG.class);
        tabGroup.startActivity(intent);
    }
}
