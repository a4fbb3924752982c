package unnamed;

import android.os.AsyncTask;

import com.quararex.uvanmobile.PageFriendsCheckinDetails;

/**
 * Loads one page of a feed's comments for PageFriendsCheckinDetails (the first page is cached)
 * and hands it to the page; the page builds the URL, and shows the cached first page, first.
 */
public class FeedCommentsLoadTask extends AsyncTask<Void, Void, DynamicDetailResult> {

    private PageFriendsCheckinDetails page;
    private final boolean[] hasMore = new boolean[1];
    private String url;
    private Exception error;

    public FeedCommentsLoadTask(PageFriendsCheckinDetails page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        url = PageFriendsCheckinDetails.fetchFeeds(page, hasMore);
    }

    @Override
    protected DynamicDetailResult doInBackground(Void... params) {
        try {
            return ImageRequestManager.getInstance().getDynamicDetail(url, hasMore, false,
                    PageFriendsCheckinDetails.getPageIndex() == 0);
        } catch (Exception e) {
            error = e;
            return new DynamicDetailResult();
        }
    }

    @Override
    protected void onPostExecute(DynamicDetailResult result) {
        if (page != null) {
            PageFriendsCheckinDetails.onFeedPageResult(page, result, error, hasMore);
            PageFriendsCheckinDetails.showPlaceholderComments(page);
            page = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            PageFriendsCheckinDetails.finishCommentLoad(page);
            page = null;
        }
    }
}
