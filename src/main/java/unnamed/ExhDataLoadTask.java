package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsWithReqAndExh;

/**
 * AsyncTask to load exchange data.
 */
public class ExhDataLoadTask extends AsyncTask<Void, Void, ExhResult> {
    private PageFriendsWithReqAndExh page;
    private String exhId;
    private Exception error;

    public ExhDataLoadTask(final PageFriendsWithReqAndExh page) {
        super();
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            // The id is read on the UI thread before the background request.
            exhId = PageFriendsWithReqAndExh.getExhId(page);
        }
    }

    @Override
    protected ExhResult doInBackground(Void... params) {
        return loadExhData();
    }

    /**
     * Never returns null. A missing page or a failure gives an empty result, and the exception is
     * kept in error.
     */
    protected ExhResult loadExhData() {
        ExhResult localResult = null;
        if (page == null) {
            localResult = new ExhResult();
        } else {
            try {
                localResult = ImageRequestManager.getInstance().getExchangePhone(exhId);
            } catch (Exception e) {
                error = e;
                localResult = new ExhResult();
            }
        }
        return localResult;
    }

    @Override
    protected void onPostExecute(final ExhResult result) {
        onExhDataLoaded(result);
    }

    protected void onExhDataLoaded(final ExhResult result) {
        if (page != null) {
            // handleExhResponse receives both the result and any stored exception.
            PageFriendsWithReqAndExh.handleExhResponse(page, result, error);
            page = null; // to indicate the request is finished so that it's
                         // safe to access back stuff
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            // Cancelling reports through onExhCancelled. A repeat call does nothing once page is
            // null.
            PageFriendsWithReqAndExh.onExhCancelled(page);
            page = null; // to indicate the request is finished so that it's
                         // safe to access back stuff
            super.onCancelled();
        }
    }
}
