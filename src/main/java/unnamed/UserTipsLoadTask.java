package unnamed;

import android.os.AsyncTask;

import com.quararex.uvanmobile.PageTipList;

/**
 * Loads one page of a PageTipList tab: the page builds the request (and shows the cached first
 * page), the reply goes back to it, the first page is cached.
 */
public class UserTipsLoadTask extends AsyncTask<Void, Void, InCommonResult> {

    final PageTipList page;
    final boolean recent;
    private String url;
    private Exception error;

    public UserTipsLoadTask(PageTipList page, boolean recent) {
        this.page = page;
        this.recent = recent;
    }

    @Override
    protected void onPreExecute() {
        url = PageTipList.loadTipsPageOf(page, recent);
    }

    @Override
    protected InCommonResult doInBackground(Void... params) {
        try {
            if (recent) {
                return ConfigManager.getInstance().loadTips(url, false,
                        PageTipList.getRecentPage(page) == 0, PageTipList.getRecentLoaded(page));
            }
            return ConfigManager.getInstance().loadTips(url, false,
                    PageTipList.getPopularPage(page) == 0, PageTipList.getPopularLoaded(page));
        } catch (Exception e) {
            error = e;
            return new InCommonResult();
        }
    }

    @Override
    protected void onPostExecute(InCommonResult result) {
        PageTipList.onTipsLoaded(page, result, error, recent);
    }

    @Override
    protected void onCancelled() {
        PageTipList.onLoadFailed(page, recent);
    }
}
