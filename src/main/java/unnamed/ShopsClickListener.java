package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageExplore;

/**
 * Opens the explore section of shopping (venue type 123, sub-type 0).
 */
public class ShopsClickListener implements View.OnClickListener {

    final PageExplore page;

    public ShopsClickListener(PageExplore page) {
        this.page = page;
    }

    public void onClick(View view) {
        PageExplore.openSection(page, 123, 0, 0);
    }
}
