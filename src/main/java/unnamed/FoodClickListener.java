package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageExplore;

/**
 * Opens the explore section of food (venue type 72, sub-type 0).
 */
public class FoodClickListener implements View.OnClickListener {

    final PageExplore page;

    public FoodClickListener(PageExplore page) {
        this.page = page;
    }

    public void onClick(View view) {
        PageExplore.openSection(page, 72, 0, 0);
    }
}
