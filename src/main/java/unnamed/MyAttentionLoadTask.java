package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMyAttention;

/**
 * An {@link AsyncTask} that loads the attention items asynchronously.
 */
public class MyAttentionLoadTask extends AsyncTask<Void, Void, InCommonResult> {

    /**
     * Read on the UI thread in onPreExecute, so the background thread never fetches the key from
     * the page.
     */
    private String requestKey;

    private Exception error;

    /**
     * Cleared after delivery or cancellation, so the page gets at most one callback from this
     * task.
     */
    private PageMyAttention page;

    /**
     * Constructs a new {@link MyAttentionLoadTask} from an initiating {@link PageMyAttention}.
     *
     * @param page the initiating {@link PageMyAttention}
     */
    public MyAttentionLoadTask(PageMyAttention page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page == null) {
            return;
        }
        // cache data for background task to use
        requestKey = PageMyAttention.loadBrandList(page);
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
            // Page 0 passes true as the third argument and any other page passes false. The
            // remaining arguments are the same.
            if (PageMyAttention.getFirstPage(page) == 0) {
                return ImageRequestManager.getInstance().getBrandList(requestKey, false, true, PageMyAttention.getAttentionFlags(page));
            } else {
                return ImageRequestManager.getInstance().getBrandList(requestKey, false, false, PageMyAttention.getAttentionFlags(page));
            }
        } catch (Exception e) {
            // A failure still returns an empty result, and the exception reaches the page with it
            // on delivery.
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
        // The error is null unless the background call threw.
        PageMyAttention.onFirstTabLoaded(page, result, error);
        page = null;
    }

    @Override
    protected void onCancelled() {
        if (page == null) {
            // page reference has been removed
            return;
        }
        // Cancellation reports to the page only once, because the reference is cleared afterwards.
        PageMyAttention.resetFirstTab(page);
        page = null;
        super.onCancelled();
    }

}
