package unnamed;

import android.view.View;

import com.quararex.qieke.PageMayorshipList;

public class MayorshipRefreshClickListener implements View.OnClickListener {

    final PageMayorshipList mayorshipList;

    public MayorshipRefreshClickListener(PageMayorshipList mayorshipList) {
        super();
        this.mayorshipList = mayorshipList;
    }

    @Override
    public void onClick(View view) {
        // Message 2 reloads the list from page 0.
        PageMayorshipList.getHandler(mayorshipList).sendEmptyMessage(2);
    }
}
