package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMyAttention;

/**
 * An {@link AsyncTask} that loads the followed items asynchronously.
 */
public class MyAttentionFollowLoadTask extends AsyncTask<Void, Void, InCommonResult> {

    /**
     * Copied on the UI thread before the background call uses it.
     */
    private String requestKey;

    private Exception error;

    /**
     * Set to null once a result or a cancellation has been delivered, so later callbacks are
     * ignored.
     */
    private PageMyAttention page;

    /**
     * Constructs a new {@link MyAttentionFollowLoadTask} from an initiating {@link PageMyAttention}.
     *
     * @param page the initiating {@link PageMyAttention}
     */
    public MyAttentionFollowLoadTask(PageMyAttention page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page == null) {
            return;
        }
        // cache data for background task to use
        requestKey = PageMyAttention.loadMallList(page);
    }

    @Override
    protected InCommonResult doInBackground(Void... params) {
        return loadInBackground();
    }

    @Override
    protected void onPostExecute(InCommonResult result) {
        deliverResult(result);
    }

    /**
     * Loads the {@link InCommonResult}.
     *
     * @return the loaded {@link InCommonResult}
     */
    protected InCommonResult loadInBackground() {
        if (page == null) {
            // page reference has been removed
            return new InCommonResult();
        }
        try {
            // Page 0 passes true as the last argument and other pages pass false. The cache
            // flag argument stays false in both cases.
            if (PageMyAttention.getSecondPage(page) == 0) {
                return ImageRequestManager.getInstance().getPoiListWithCache(requestKey, PageMyAttention.getFollowFlags(page), false, true);
            } else {
                return ImageRequestManager.getInstance().getPoiListWithCache(requestKey, PageMyAttention.getFollowFlags(page), false, false);
            }
        } catch (Exception e) {
            // The exception is kept for the page, and an empty result stands in for the data.
            error = e;
            return new InCommonResult();
        }
    }

    /**
     * Delivers the specified {@link InCommonResult} to the registering {@link PageMyAttention}.
     *
     * @param result the specified {@link InCommonResult}
     */
    protected void deliverResult(InCommonResult result) {
        if (page == null) {
            // page reference has been removed
            return;
        }
        // The page receives the error alongside the result, so it can tell a failure from an empty
        // list.
        PageMyAttention.onSecondTabLoaded(page, result, error);
        page = null;
    }

    @Override
    protected void onCancelled() {
        if (page == null) {
            // page reference has been removed
            return;
        }
        // Tells the page once, then drops the reference.
        PageMyAttention.resetSecondTab(page);
        page = null;
        super.onCancelled();
    }

}
