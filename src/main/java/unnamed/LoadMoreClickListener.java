package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageSpecialList;

/**
 * The button of an empty special list: loads the page the list is at.
 */
public class LoadMoreClickListener implements View.OnClickListener {

    final PageSpecialList page;

    public LoadMoreClickListener(PageSpecialList page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        PageSpecialList.getHandler(page).sendEmptyMessage(1);
    }
}
