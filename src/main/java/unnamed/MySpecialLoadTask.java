package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMySpecial;

/**
 * An {@link AsyncTask} that loads the special items asynchronously.
 */
public class MySpecialLoadTask extends AsyncTask<Void, Void, InCommonResult> {

    /**
     * Taken from the page on the UI thread before the background call runs.
     */
    private String requestKey;

    private Exception error;

    private PageMySpecial page;

    /**
     * Constructs a new {@link MySpecialLoadTask} from an initiating {@link PageMySpecial}.
     *
     * @param page the initiating {@link PageMySpecial}
     */
    public MySpecialLoadTask(PageMySpecial page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page == null) {
            return;
        }
        // cache data for background task to use
        requestKey = PageMySpecial.getRequestString(page);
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
        // Returns null here instead of an empty result. Delivery then does nothing, because the
        // page is null.
        if (page == null) {
            // page reference has been removed
            return null;
        }
        try {
            // Page 0 passes true as the third argument (save to cache), and any later page passes false.
            return ImageRequestManager.getInstance().getMySpecialList(requestKey, false, (PageMySpecial.getPage(page) == 0), PageMySpecial.getLoadingFlags(page));
        } catch (Exception e) {
            error = e;
            // The exception is kept, and an empty result is delivered in place of data.
            return new InCommonResult();
        }
    }

    /**
     * Delivers the specified {@link InCommonResult} to the registering {@link PageMySpecial}.
     *
     * @param result the specified {@link InCommonResult}
     */
    protected void deliverResult(InCommonResult result) {
        if (page == null) {
            // page reference has been removed
            return;
        }
        // The page reference is dropped after this, so only one result is delivered.
        PageMySpecial.onLoadResult(page, result, error);
        page = null;
    }

    @Override
    protected void onCancelled() {
        if (page == null) {
            // page reference has been removed
            return;
        }
        // Reported once, then the page reference is cleared.
        PageMySpecial.resetState(page);
        page = null;
        super.onCancelled();
    }

}
