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
        // Message 0 shows the loading state, then starts the load.
        case 0:
            PageSpecialSearchResult.showListState(result, true, null);
            PageSpecialSearchResult.getTaskController(result).start();
            break;

        case 1:
            // Message 1 only shows the load error; no task starts.
            PageSpecialSearchResult.showLoadError(result);
            break;

        // Message 200 resets the adapter before loading.
        case 200: 
            PageSpecialSearchResult.getListAdapter(result).reset();
            PageSpecialSearchResult.getTaskController(result).start();
            break;

        default:
            break;
        }
        return false;
    }

}
