/*
 * Keeps at most one BdMapPoiLoadTask running for the map page and shows the page's progress
 * dialog, handing it the task, each time a load starts.
 */
package unnamed;

import com.quararex.qieke.PagePOIFeedBackBDMap;

public class BdMapPoiLoader {
    final PagePOIFeedBackBDMap page;
    private boolean running;

    private BdMapPoiLoadTask loadTask;

    public BdMapPoiLoader(PagePOIFeedBackBDMap poifeedbackbdmap) {
        page = poifeedbackbdmap;
        running = false;
    }

    public void setRunning(boolean r) {
        running = r;
    }
    
    public void startLoad(PagePOIFeedBackBDMap activity) {
        if (!running) {
            running = true;
            loadTask = new BdMapPoiLoadTask(activity);
            loadTask.execute();
            PagePOIFeedBackBDMap.showProgressDialog(page, PagePOIFeedBackBDMap.getUploadingText(page), loadTask);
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
