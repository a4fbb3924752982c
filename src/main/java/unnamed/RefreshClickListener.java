/*
 * Sends message 2 to the list page's handler, the value CheckInListHandler treats as a reload from
 * load mode 0.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageCheckInList;

public class RefreshClickListener implements View.OnClickListener {
    
    final PageCheckInList list;
    
    public RefreshClickListener(PageCheckInList list) {
        super();
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        PageCheckInList.getHandler(list).sendEmptyMessage(2);
    }
    
}
