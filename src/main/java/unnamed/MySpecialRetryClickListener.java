package unnamed;

import android.view.View;

import com.quararex.qieke.PageMySpecial;

/**
 * A {@link View.OnClickListener} for {@link PageMySpecial}.
 */
public class MySpecialRetryClickListener implements View.OnClickListener {

    final PageMySpecial page;

    /**
     * Constructor that registers the {@link PageMySpecial}.
     *
     * @param page the registering {@link PageMySpecial}
     */
    public MySpecialRetryClickListener(PageMySpecial page) {
        this.page = page;
    }

    /**
     * Retry posts the same message 2 as refresh, so a retry also restarts from the first page.
     */
    @Override
    public void onClick(View v) {
        // trigger reload when clicked
        PageMySpecial.getHandler(page).sendEmptyMessage(2);
    }

}
