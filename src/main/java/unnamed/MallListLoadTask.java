package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMallList;

/**
 * Loads the next page of mall specials and hands it to the page.
 */
public class MallListLoadTask extends AsyncTask<Void, Void, InCommonResult> {
    private PageMallList page;
    private String url;
    private Exception error;

    public MallListLoadTask(PageMallList page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            // Built on the UI thread, which also puts the page into its loading state.
            url = page.buildRequestUrl();
        }
    }

    @Override
    protected InCommonResult doInBackground(Void... params) {
        if (page == null) {
            return new InCommonResult();
        }
        try {
            // The page's flag array receives "hasNext" for auto-loading.
            return ImageRequestManager.getInstance().getSpecialList(url, PageMallList.getLoadingFlags(page), false, false);
        } catch (Exception e) {
            error = e;
            return new InCommonResult();
        }
    }

    @Override
    protected void onPostExecute(InCommonResult result) {
        if (page != null) {
            page.onLoadFinished(result, error);
            page = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            page.stopLoading();
            page = null;
            super.onCancelled();
        }
    }
}
