package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsWithReqAndExh;

/**
 * AsyncTask to load exchange list.
 */
public class ExhListLoadTask extends AsyncTask<Void, Void, InCommonResult> {
    private PageFriendsWithReqAndExh page;
    private String exhKey;
    private Exception error;

    public ExhListLoadTask(final PageFriendsWithReqAndExh page) {
        super();
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            // The key is read on the UI thread before the background request.
            exhKey = PageFriendsWithReqAndExh.getExhListKey(page);
        }
    }

    @Override
    protected InCommonResult doInBackground(Void... params) {
        return loadExhList();
    }

    protected InCommonResult loadExhList() {
        InCommonResult localResult = null;
        if (page == null) {
            localResult = new InCommonResult();
        } else {
            try {
                // Never asks for a refresh, unlike the friends list, which refreshes when its type
                // is 0.
                localResult = ImageRequestManager.getInstance().getUserList(exhKey, false, false,
                        PageFriendsWithReqAndExh.getLoadFlags(page));
            } catch (Exception e) {
                error = e;
                localResult = new InCommonResult();
            }
        }
        return localResult;
    }

    @Override
    protected void onPostExecute(final InCommonResult result) {
        onExhListLoaded(result);
    }

    protected void onExhListLoaded(final InCommonResult result) {
        if (page != null) {
            // Flag 0 of the load-flags array is cleared before the response is handled. The cancel
            // path leaves it unchanged.
            PageFriendsWithReqAndExh.getLoadFlags(page)[0] = false;
            PageFriendsWithReqAndExh.handleListResponse(page, result, error);
            page = null; // to indicate the request is finished so that it's
                         // safe to access back stuff
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            // Cancelling reports through onListCancelled. A repeat call does nothing once page is
            // null.
            PageFriendsWithReqAndExh.onListCancelled(page);
            page = null; // to indicate the request is finished so that it's
                         // safe to access back stuff
            super.onCancelled();
        }
    }
}
