package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMayorshipList;

public class MayorshipListTask extends AsyncTask<Void, Void, InCommonResult> {

    private PageMayorshipList mayorshipList;
    private String query;
    private Exception error;

    public MayorshipListTask(PageMayorshipList mayorshipList) {
        super();
        this.mayorshipList = mayorshipList;
    }

    /**
     * The query is built on the UI thread, before the background load uses it.
     */
    @Override
    protected void onPreExecute() {
        if (mayorshipList != null) {
            query = PageMayorshipList.getQuery(mayorshipList);
        }
    }

    @Override
    protected InCommonResult doInBackground(Void... params) {
        InCommonResult result;
        if (mayorshipList == null) {
            result = new InCommonResult();
        } else {
            try {
                // The first page is saved to the cache, later pages are not.
                result = ImageRequestManager.getInstance().getPoiListChecked(query, false,
                        PageMayorshipList.getPage(mayorshipList) == 0,
                        PageMayorshipList.getLoadingFlags(mayorshipList));
            } catch (Exception e) {
                error = e;
                result = new InCommonResult();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(InCommonResult result) {
        if (mayorshipList != null) {
            mayorshipList.onLoadFinished(result, error);
            mayorshipList = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (mayorshipList != null) {
            mayorshipList.stopLoading();
            mayorshipList = null;
            super.onCancelled();
        }
    }
}
