/*
 * Holds a reference to an add-POI web-map page; the public constructor passes the page to the
 * private one, which stores it.
 */
package unnamed;

import com.quararex.qieke.PageAddPoiWebMap;

public class WebMapHolder
{
    final PageAddPoiWebMap map;

    public WebMapHolder(PageAddPoiWebMap page)
    {
        this(page, (byte) 0);
    }

    private WebMapHolder(PageAddPoiWebMap page, byte marker)
    {
        this.map = (page );
    }

}
