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
     * Each shake shows the next page of hot words.
     */
    public void onSearch()
    {
        PageSearchTab.getHotWordLayout(tab).nextPage();
    }
}
