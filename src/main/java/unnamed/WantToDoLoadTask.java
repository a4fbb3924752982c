package unnamed;

import android.os.AsyncTask;

import com.quararex.uvanmobile.PageWantToDo;

/**
 * Loads one page of a PageWantToDo tab: the page builds the request (and shows the cached first
 * page), the reply goes back to it, the first page is cached. Only the recent tab keeps the
 * server's "more pages" flag: its list is the one that loads further pages.
 */
public class WantToDoLoadTask extends AsyncTask<Void, Void, InCommonResult> {

    final PageWantToDo page;
    final int tab;
    private String url;
    private Exception error;

    public WantToDoLoadTask(PageWantToDo page, int tab) {
        this.page = page;
        this.tab = tab;
    }

    @Override
    protected void onPreExecute() {
        url = page.loadToDoList(tab);
    }

    @Override
    protected InCommonResult doInBackground(Void... params) {
        try {
            return ConfigManager.getInstance().loadTips(url, false, PageWantToDo.getRecentPage() == 0,
                    tab == 0 ? PageWantToDo.getRecentLoadingFlag(page) : new boolean[1]);
        } catch (Exception e) {
            error = e;
            return new InCommonResult();
        }
    }

    @Override
    protected void onPostExecute(InCommonResult result) {
        page.onLoadFinished(result, error, tab);
    }

    @Override
    protected void onCancelled() {
        page.stopLoading(tab);
    }
}
