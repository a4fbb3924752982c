/*
 * Routes the search result page's messages; unknown codes do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageSpecialSearchResult;

public class SearchResultHandler
    implements Handler.Callback
{
    public SearchResultHandler(PageSpecialSearchResult pagespecialsearchresult) {
        this(pagespecialsearchresult, (byte)0);
}
    private SearchResultHandler(PageSpecialSearchResult pagespecialsearchresult, byte b) {
        result = pagespecialsearchresult;
    }

    final PageSpecialSearchResult result;


    @Override
    public boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
            PageSpecialSearchResult.showResultState(result, true, null);
            PageSpecialSearchResult.getLoadingHelper(result).start();
            break;

        case 1:
            // Message 1 (the back-to-top menu item) scrolls the list to the top; no task starts.
            PageSpecialSearchResult.resetListScroll(result);
            break;

        // Message 200 (load more) shows the title progress before loading.
        case 200: 
            PageSpecialSearchResult.getTitleBar(result).showProgress();
            PageSpecialSearchResult.getLoadingHelper(result).start();
            break;

        default:
            break;
        }
        // Returning false lets the Handler's own message handling run as well.
        return false;
    }

}
