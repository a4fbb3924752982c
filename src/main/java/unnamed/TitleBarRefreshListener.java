/*
 * On click, reloads the POI event list by sending empty message 0 to the page's handler, the code
 * PoiEventHandlerCallback answers with startLoad.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PagePoiEventList;

public class TitleBarRefreshListener implements View.OnClickListener {

    final PagePoiEventList page;

    public TitleBarRefreshListener(PagePoiEventList page) {

        this.page = page;
    }

    @Override
    public void onClick(View v) {

        PagePoiEventList.getHandler(page).sendEmptyMessage(0);
    }
}
