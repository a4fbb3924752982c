/*
 * Sends message 2 to the list page's handler, the same message RefreshClickListener sends, so both
 * clicks take one path.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageCheckInList;

public class RetryClickListener2 implements View.OnClickListener {
    
    final PageCheckInList list;

    public RetryClickListener2(PageCheckInList list) {
        super();
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        PageCheckInList.getHandler(list).sendEmptyMessage(2);
    }
    
}
