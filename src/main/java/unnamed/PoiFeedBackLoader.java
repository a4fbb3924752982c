/*
 * Keeps at most one PoiFeedBackLoadTask running for the feedback page and shows the page's
 * progress dialog, handing it the task.
 */
package unnamed;

import com.quararex.qieke.PagePOIFeedBack;

public class PoiFeedBackLoader {
    final PagePOIFeedBack page;
    private boolean running;

    private PoiFeedBackLoadTask loadTask;

    public PoiFeedBackLoader(PagePOIFeedBack activity) {
        page = activity;
        running = false;
    }

    public void setRunning(boolean r) {
        running = r;
    }
    
    public void startLoad(PagePOIFeedBack activity) {
        if (!running) {
            running = true;
            loadTask = new PoiFeedBackLoadTask(activity);
            loadTask.execute();
            PagePOIFeedBack.showProgressDialog(page, PagePOIFeedBack.getUploadingText(page), loadTask);
        }
    }

    public void cancelLoad() {
        if (running) {
            if (loadTask != null) {
                // running is cleared whenever a task exists, finished or not. After a normal
                // finish it stays true until setRunning(false) or this call clears it.
                running = false;
                loadTask.cancel(true);
                loadTask = null;
            }
        }
    }
}
