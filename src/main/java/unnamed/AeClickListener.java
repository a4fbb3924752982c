package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageExplore;

/**
 * Opens the explore section of arts and entertainment (venue type 142, sub-type 0).
 */
public class AeClickListener implements View.OnClickListener {

    final PageExplore page;

    public AeClickListener(PageExplore page) {
        this.page = page;
    }

    public void onClick(View view) {
        PageExplore.openSection(page, 142, 0, 0);
    }
}
