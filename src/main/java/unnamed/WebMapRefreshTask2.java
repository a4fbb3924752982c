/*
 * A timer task that posts message 1 to the page's handler, where WebMapMessageHandler2 dismisses
 * the progress on the handler's thread.
 */
package unnamed;

import com.quararex.qieke.PageAddPoiWebMap;

import java.util.TimerTask;

public class WebMapRefreshTask2 extends TimerTask {
    final PageAddPoiWebMap activity;

    public WebMapRefreshTask2(PageAddPoiWebMap A) {
        this.activity = A;
    }

    @Override
    public void run() {
        PageAddPoiWebMap.getHandler(activity).sendEmptyMessage(1);
    }
}
