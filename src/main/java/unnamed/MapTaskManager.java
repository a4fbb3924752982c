package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsMap;

public class MapTaskManager {
    final PageFriendsMap map;
    private boolean loading;
    private MapLoadTask2 loadTask;

    public MapTaskManager(final PageFriendsMap map) {
        this.map = map;
        loading = false;
    }

    public void setLoading(final boolean loading) {
        this.loading = loading;
    }

    public void loadMap(final PageFriendsMap map) {
        // One map load at a time. Requests made while loading are dropped.
        if (loading) {
            return;
        }

        loading = true;
        loadTask = new MapLoadTask2(map);
        loadTask.execute();
    }

    public void cancelMapLoad() {
        if (!loading || loadTask == null) {
            return;
        }

        if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            return;
        }

        // Cleared before cancel so that loadMap can start a new task immediately.
        loading = false;

        loadTask.cancel(true);
        loadTask = null;
    }
}
