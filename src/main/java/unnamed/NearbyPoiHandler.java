/*
 * Handler callback that, on message 1, starts the page's loading view; other messages are ignored,
 * and returning false lets the Handler also process each message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageNearbyPOIMap;

public class NearbyPoiHandler  implements Handler.Callback
{
	final PageNearbyPOIMap page;

	public NearbyPoiHandler(PageNearbyPOIMap page)
	{
		this.page = page;
	}

	public boolean handleMessage(Message message)
	{
		switch (message.what)
		{
		default:
            break;
		case 1:
            PageNearbyPOIMap.getLoadingView(page).startLoading(page);
            break;
		}
		return false;
	}
}
