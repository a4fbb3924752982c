/*
 * On click, opens the activity's search through onSearchRequested, with no tracking event.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialSearchResult;

public class SearchResultSearchButtonListener
    implements View.OnClickListener
{

    final PageSpecialSearchResult result;

    public SearchResultSearchButtonListener(PageSpecialSearchResult pagespecialsearchresult)
    {
        result = pagespecialsearchresult;
    }

    @Override
    public void onClick(View view)
    {
        result.onSearchRequested();
    }
}
