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
     * Empties the hot word layout and leaves the search box text as it is.
     */
    public void onClick(View v)
    {
        PageSearchSpecial.getHotWordLayout(page).clear();
    }
}
