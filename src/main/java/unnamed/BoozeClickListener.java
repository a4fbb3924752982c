package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageExplore;

/**
 * Opens the explore section of nightlife (venue type 147, sub-type 0).
 */
public class BoozeClickListener implements View.OnClickListener {

    final PageExplore page;

    public BoozeClickListener(PageExplore page) {
        this.page = page;
    }

    public void onClick(View view) {
        PageExplore.openSection(page, 147, 0, 0);
    }
}
