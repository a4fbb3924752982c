package unnamed;

import android.view.View;

import com.quararex.qieke.PageMySpecial;

/**
 * A {@link View.OnClickListener} for {@link PageMySpecial}.
 */
public class MySpecialRefreshClickListener implements View.OnClickListener {

    final PageMySpecial page;

    /**
     * Constructor that registers the {@link PageMySpecial}.
     *
     * @param page the registering {@link PageMySpecial}
     */
    public MySpecialRefreshClickListener(PageMySpecial page) {
        this.page = page;
    }

    /**
     * Message 2 reloads from page 0. When the last known location is stale, it first waits for a
     * fix.
     */
    @Override
    public void onClick(View v) {
        // trigger reload when clicked
        PageMySpecial.getHandler(page).sendEmptyMessage(2);
    }

}
