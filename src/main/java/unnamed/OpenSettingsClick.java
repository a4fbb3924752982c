/*
 * Click listener that opens PageSettings for a result, so the tab group later receives its outcome
 * under request code 1.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMainTabGroup;
import com.quararex.qieke.PageSettings;

public class OpenSettingsClick implements View.OnClickListener {

    final PageMainTabGroup tabGroup;

    public OpenSettingsClick(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }
    
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(tabGroup, PageSettings.class);
        tabGroup.startActivityForResult(intent, 1);
    }

}
