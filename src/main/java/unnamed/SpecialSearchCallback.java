package unnamed;

import com.quararex.qieke.PageSearchSpecial;

public class SpecialSearchCallback implements SearchCallback
{
    final PageSearchSpecial page;
    
    public SpecialSearchCallback(PageSearchSpecial p)
    {
        super();
        page = p;
    }

    /**
     * Each time a search begins, the hot word layout is emptied.
     */
    public void onSearch()
    {
        PageSearchSpecial.getHotWordLayout(page).clear();
    }
}
