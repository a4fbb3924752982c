package unnamed;

import android.view.View;

import com.quararex.qieke.PageMallList;

public class MallListRefreshClickListener implements View.OnClickListener {
    final PageMallList page;

    public MallListRefreshClickListener(PageMallList page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Message 0 loads the list again.
        PageMallList.getHandler(page).sendEmptyMessage(0);
    }
}
