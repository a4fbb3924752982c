package unnamed;

import com.quararex.qieke.PageSearchPOIWebMap;

/**
 * Holds only a reference to the web map page and has no behaviour.
 */
public class WebMapRef
{
    final PageSearchPOIWebMap map;

    public WebMapRef(PageSearchPOIWebMap m)
    {
        super();
        map = m;
    }
}
