/*
 * Records a Button/Click event labelled Poilist_search, then opens the activity's search.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialSearchResult;

public class SearchResultSearchClickListener
    implements View.OnClickListener
{

    final PageSpecialSearchResult result;

    public SearchResultSearchClickListener(PageSpecialSearchResult pagespecialsearchresult)
    {
        result = pagespecialsearchresult;
    }

    @Override
    public void onClick(View view)
    {
        result.trackEvent("Button", "Click", "Poilist_search", 0);
        result.onSearchRequested();
    }
}
