/*
 * On click, retries the POI event list load by sending empty message 0 to the page's handler, the
 * code PoiEventHandlerCallback answers with startLoad.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePoiEventList;

public class EmptyViewRetryListener implements View.OnClickListener {

    final PagePoiEventList page;

    public EmptyViewRetryListener(PagePoiEventList page) {

        this.page = page;
    }

    @Override
    public void onClick(View v) {

        PagePoiEventList.getHandler(page).sendEmptyMessage(0);
    }
}
