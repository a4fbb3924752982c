package unnamed;

import com.quararex.qieke.PageSearchTab;

public class TabSearchCallback implements SearchCallback
{    
    final PageSearchTab tab;

    public TabSearchCallback(PageSearchTab t)
    {
        super();
        tab = t;
    }

    /**
     * Each time a search begins, the hot word layout is emptied.
     */
    public void onSearch()
    {
        PageSearchTab.getHotWordLayout(tab).clear();
    }
}
