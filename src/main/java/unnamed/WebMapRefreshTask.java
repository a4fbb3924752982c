/*
 * On each timer run, which happens on the Timer's own thread, sends empty message 2 to the web map
 * page's handler so that the page's tick runs on the handler's thread.
 */
package unnamed;

import com.quararex.qieke.PageSearchPOIWebMap;

import java.util.TimerTask;

public class WebMapRefreshTask extends TimerTask
{
    final PageSearchPOIWebMap map;
    
    public WebMapRefreshTask(PageSearchPOIWebMap m)
    {
        super();
        map = m;
    }

    @Override
    public void run()
    {
        PageSearchPOIWebMap.getMessageHandler(map).sendEmptyMessage(2);
    }
}
