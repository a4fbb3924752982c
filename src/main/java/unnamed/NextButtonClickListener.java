package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageAction;

/**
 * PageAction's next button: goes on to the activation screen.
 */
public class NextButtonClickListener implements View.OnClickListener {

    final PageAction page;

    public NextButtonClickListener(PageAction page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        PageAction.openResActivity(page);
    }
}
