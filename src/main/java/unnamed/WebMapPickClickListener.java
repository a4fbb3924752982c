/*
 * On click, opens the web map screen with the page's current venue in the "venue" extra and waits
 * for a result.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageAddPoiForWebMap;
import com.quararex.qieke.PageAddPoiWebMap;

public class WebMapPickClickListener implements View.OnClickListener {
    final PageAddPoiForWebMap page;

    public WebMapPickClickListener(PageAddPoiForWebMap page) {
        super();
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(page, PageAddPoiWebMap.class);
        intent.putExtra("venue", PageAddPoiForWebMap.getPoi(page));
        // Request code 2 differs from the 1 that AddressPickTouchListener uses, so the two results
        // can be told apart.
        page.startActivityForResult(intent, 2);
    }
}
