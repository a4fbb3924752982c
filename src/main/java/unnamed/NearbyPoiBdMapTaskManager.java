/*
 * Tracks the page's single NearbyPoiBdMapLoadTask: startLoad creates and executes a new task only
 * while running is false, and cancelLoad clears the flag and drops the task.
 */
package unnamed;

import com.quararex.qieke.PageNearbyPOIBDMap;

/**
 * A {@link NearbyPoiBdMapTaskManager} controls the task of {@link PageNearbyPOIBDMap}.
 */
public class NearbyPoiBdMapTaskManager {

    private NearbyPoiBdMapLoadTask loadTask;

    private boolean running = false;

    public NearbyPoiBdMapTaskManager() {
        // default constructor
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void startLoad(PageNearbyPOIBDMap page) {
        if (!running) {
            running = true;
            loadTask = new NearbyPoiBdMapLoadTask(page);
            loadTask.execute();
        }
    }

    public void cancelLoad() {
        if (running && loadTask != null) {
            running = false;
            // Cancelling with interruption makes the task run onCancelled, which hides the loading
            // view instead of delivering a result.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

}
