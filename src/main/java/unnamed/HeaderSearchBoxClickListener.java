package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageExplore;

/**
 * Opens the search dialog from the search box in the recommend list's header, which the dialog
 * replaces until SearchDismissListener shows it again.
 */
public class HeaderSearchBoxClickListener implements View.OnClickListener {

    final PageExplore page;

    public HeaderSearchBoxClickListener(PageExplore page) {
        this.page = page;
    }

    public void onClick(View view) {
        PageExplore.getHeaderSearchContainer(page).setVisibility(View.INVISIBLE);
        page.onSearchRequested();
    }
}
