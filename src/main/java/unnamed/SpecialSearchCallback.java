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
     * Each shake shows the next page of hot words.
     */
    public void onSearch()
    {
        PageSearchSpecial.getHotWordLayout(page).nextPage();
    }
}
