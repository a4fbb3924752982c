package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageExplore;

/**
 * Opens the search dialog from the search box above the section buttons.
 */
public class SearchBoxClickListener implements View.OnClickListener {

    final PageExplore page;

    public SearchBoxClickListener(PageExplore page) {
        this.page = page;
    }

    public void onClick(View view) {
        page.onSearchRequested();
    }
}
