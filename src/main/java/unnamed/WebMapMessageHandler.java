/*
 * Handles two message codes for the web map page. Message 1, posted from the page script's marker
 * callback, picks a POI from the page's list, stores its fields on the page and shows the info
 * view. Message 2, posted by WebMapRefreshTask's timer, runs the page's tick on the handler's
 * thread. Other codes are ignored, and false is always returned.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageSearchPOIWebMap;
import com.quararex.qieke.basetype.POI;

public class WebMapMessageHandler implements Handler.Callback
{
    final PageSearchPOIWebMap map;

    public WebMapMessageHandler(PageSearchPOIWebMap m)
    {
        super();
        map = m;
    }

    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        // Message 1 carries, in obj, the id of the tapped POI in the page's map. Its string
        // form must be a decimal number.
        case 1:
            // A message without obj selects nothing.
            if (null != msg.obj)
            {
                String num = String.valueOf(msg.obj);
                // An empty string is skipped because parseInt("") would throw
                // NumberFormatException. An empty list is skipped so that get is never called on
                // it.
                if (!TextUtils.isEmpty(num) && !PageSearchPOIWebMap.getPoiList(map).isEmpty())
                {
                    // The string is parsed and used as a list position, so "3" selects the fourth
                    // POI. A value outside 0 to size minus 1 throws IndexOutOfBoundsException, and
                    // a non-numeric value throws NumberFormatException.
                    POI poi = (POI) PageSearchPOIWebMap.getPoiList(map).get(Integer.parseInt(num));
                    PageSearchPOIWebMap.setPoiId(map, poi.poiId);
                    PageSearchPOIWebMap.setPoiName(map, poi.poiName);
                    PageSearchPOIWebMap.setAddress(map, poi.address);
                    PageSearchPOIWebMap.setMall(map, poi.isMall);

                    // The info view reads back the fields just stored, and WebPoiClickListener
                    // later uses the same fields.
                    PageSearchPOIWebMap.getPoiInfoView(map).setTitle(PageSearchPOIWebMap.getPoiName(map));
                    PageSearchPOIWebMap.getPoiInfoView(map).setAddress(PageSearchPOIWebMap.getAddress(map));
                    PageSearchPOIWebMap.getPoiInfoView(map).setVisibility(View.VISIBLE);
                }
            }
            break;
        case 2:
            // Arriving through the handler, the tick runs on the handler's thread rather than the
            // Timer thread.
            PageSearchPOIWebMap.onTimerTick(map);
            break;
        default:
        }
        return false;
    }
}
