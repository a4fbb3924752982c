package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageExplore;

/**
 * Shows or hides the row of section buttons.
 */
public class MixerClickListener implements View.OnClickListener {

    final PageExplore page;

    public MixerClickListener(PageExplore page) {
        this.page = page;
    }

    public void onClick(View view) {
        if (PageExplore.getSectionButtonsParent(page).getVisibility() == View.VISIBLE) {
            PageExplore.getSectionButtonsParent(page).setVisibility(View.GONE);
        } else {
            PageExplore.getSectionButtonsParent(page).setVisibility(View.VISIBLE);
        }
    }
}
