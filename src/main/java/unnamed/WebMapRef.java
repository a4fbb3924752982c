package unnamed;

import android.webkit.JavascriptInterface;

import com.quararex.qieke.PageSearchPOIWebMap;

/**
 * The "mapLatLng" object of web_map.html. A tapped marker is handed to the page's handler as
 * message 1.
 */
public class WebMapRef
{
    final PageSearchPOIWebMap map;

    public WebMapRef(PageSearchPOIWebMap m)
    {
        super();
        map = m;
    }

    /**
     * Called by the page script with the id of the tapped POI and its position in the list.
     */
    @JavascriptInterface
    public void onMarkerClick(String id, int index)
    {
        PageSearchPOIWebMap.getMessageHandler(map).obtainMessage(1, id).sendToTarget();
    }
}
