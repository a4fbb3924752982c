/*
 * Click listener that opens PageSearchSpecial from the tab group with a plain intent, no extras
 * and no result expected.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMainTabGroup;
import com.quararex.qieke.PageSearchSpecial;

public class OpenSearchSpecialClick implements View.OnClickListener {

    final PageMainTabGroup tabGroup;

    public OpenSearchSpecialClick(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }
    
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(tabGroup, PageSearchSpecial.class);
        tabGroup.startActivity(intent);
    }

}
