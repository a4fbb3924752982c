package unnamed;

import android.view.View;

import com.quararex.qieke.PageSearchSpecial;

public class ClearClickListener implements View.OnClickListener
{
    final PageSearchSpecial page;
    
    public ClearClickListener(PageSearchSpecial p)
    {
        super();
        page = p;
    }

    /**
     * Shows the next page of hot words and leaves the search box text as it is.
     */
    public void onClick(View v)
    {
        PageSearchSpecial.getHotWordLayout(page).nextPage();
    }
}
