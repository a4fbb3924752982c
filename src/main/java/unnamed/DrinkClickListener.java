package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageExplore;

/**
 * Opens the explore section of cafes (venue type 72, sub-type 95).
 */
public class DrinkClickListener implements View.OnClickListener {

    final PageExplore page;

    public DrinkClickListener(PageExplore page) {
        this.page = page;
    }

    public void onClick(View view) {
        PageExplore.openSection(page, 72, 95, 0);
    }
}
