package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddFriendsByNickname;

/**
 * Searches users by the nickname typed on the page (do=findUser) and reports to the page once.
 */
public class NicknameSearchTask extends AsyncTask<Void, Void, InCommonResult> {
    private PageAddFriendsByNickname page;
    private String url;
    private Exception error;

    public NicknameSearchTask(PageAddFriendsByNickname page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            // Read on the UI thread; this also takes the page's loading count.
            url = PageAddFriendsByNickname.buildSearchUrl(page);
        }
    }

    @Override
    protected InCommonResult doInBackground(Void... params) {
        if (page == null) {
            return new InCommonResult();
        }
        try {
            return ImageRequestManager.getInstance().getMessages(url);
        } catch (Exception e) {
            error = e;
            return new InCommonResult();
        }
    }

    @Override
    protected void onPostExecute(InCommonResult result) {
        if (page != null) {
            PageAddFriendsByNickname.onSearchResult(page, result, error);
            page = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            PageAddFriendsByNickname.resetSearch(page);
            page = null;
            super.onCancelled();
        }
    }
}
