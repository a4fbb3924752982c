/*
 * Keeps at most one FeedBackDetailLoadTask running for the detail page and shows the page's
 * progress dialog, handing it the task. Callers can read or reset the running flag.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePOIFeedBackDetail;

public class FeedBackDetailLoader {
    final PagePOIFeedBackDetail page;
    private boolean running;

    private FeedBackDetailLoadTask loadTask;

    public FeedBackDetailLoader(PagePOIFeedBackDetail activity) {
        page = activity;
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean r) {
        running = r;
    }
    
    public void startLoad(PagePOIFeedBackDetail activity) {
        if (!running) {
            running = true;
            loadTask = new FeedBackDetailLoadTask(activity);
            loadTask.execute();
            PagePOIFeedBackDetail.showProgressDialog(page, PagePOIFeedBackDetail.getUploadingText(page), loadTask);
        }
    }

    public void cancelLoad() {
        if (running) {
            if (loadTask != null) {
                // A finished task is left alone, so running stays true after a normal finish.
                // startLoad can run again only after setRunning(false) resets it.
                if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    running = false;
                    loadTask.cancel(true);
                    loadTask = null;
                }
            }
        }
    }
}
