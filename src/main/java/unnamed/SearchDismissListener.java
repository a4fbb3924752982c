package unnamed;

import android.app.SearchManager;
import android.view.View;

import com.quararex.uvanmobile.PageExplore;

/**
 * Shows the list header's search box again when the search dialog closes.
 */
public class SearchDismissListener implements SearchManager.OnDismissListener {

    final PageExplore page;

    public SearchDismissListener(PageExplore page) {
        this.page = page;
    }

    public void onDismiss() {
        PageExplore.getHeaderSearchContainer(page).setVisibility(View.VISIBLE);
    }
}
