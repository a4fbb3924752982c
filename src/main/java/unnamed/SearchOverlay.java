package unnamed;

import android.os.AsyncTask;

import com.quararex.uvanmobile.PageExplore;

/**
 * Runs the loads of PageExplore's two tabs, one of each kind at a time.
 */
public class SearchOverlay {

    final PageExplore page;
    private ExploreLoadTask recommendTask;
    private ExploreLoadTask trendingTask;

    public SearchOverlay(PageExplore page) {
        this.page = page;
    }

    public void startRecommend() {
        stopRecommend();
        recommendTask = new ExploreLoadTask(page, false);
        recommendTask.execute();
    }

    public void startTrending() {
        stopTrending();
        trendingTask = new ExploreLoadTask(page, true);
        trendingTask.execute();
    }

    public boolean isRecommendRunning() {
        return recommendTask != null && recommendTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    public boolean isTrendingRunning() {
        return trendingTask != null && trendingTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    public void stopRecommend() {
        if (isRecommendRunning()) {
            recommendTask.cancel(true);
        }
        recommendTask = null;
    }

    public void stopTrending() {
        if (isTrendingRunning()) {
            trendingTask.cancel(true);
        }
        trendingTask = null;
    }
}
