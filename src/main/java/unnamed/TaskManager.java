/*
 * Starts and cancels the page's three background jobs: location lookup, venue submission and map
 * image loading. Each job has a flag that is raised on start. While it is raised, further start
 * calls do nothing, until a cancel or the matching setter clears it.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddPoiForWebMap;

public class TaskManager {
    private boolean geocoding;
    private boolean loadingPoi;
    private boolean loadingMap;

    final PageAddPoiForWebMap page;
    
    private GeocodeTask geocodeTask;
    private PoiLoadTask2 poiTask;
    private StaticMapTask mapTask;

    public TaskManager(PageAddPoiForWebMap page) {
        super();
        this.page = page;
        
        geocoding = false;
        loadingPoi = false;
        loadingMap = false;
    }
    
    
    /**
     * Besides a cancel, clearing a flag here is the only way to let the matching start method run
     * again.
     */
    public void setLoadingMap(boolean loadingMap) {
        this.loadingMap = loadingMap;
    }

    public void setGeocoding(boolean geocoding) {
        this.geocoding = geocoding;
    }

    public void setSubmitting(boolean loadingPoi) {
        this.loadingPoi = loadingPoi;
    }
    
    /**
     * The page argument, not the field, is handed to the new task, which reports back to it.
     */
    public void startGeocoding(PageAddPoiForWebMap page, double lat, double lng) {
        if (!geocoding) {
            geocoding = true;
            geocodeTask = new GeocodeTask(page);
            // The coordinates become execute's arguments, read by GeocodeTask as params[0] and
            // params[1].
            geocodeTask.execute(lat, lng);
        } // else ignore if already active
    }

    public void cancelGeocoding() {
        if (geocoding) {
            // Cancels only a task still pending or running. If it already finished, the flag stays
            // true and the task reference is kept.
            if (geocodeTask != null && geocodeTask.getStatus() != AsyncTask.Status.FINISHED) {
                geocoding = false;
                // cancel(true) may interrupt the background thread; the task's onCancelled then
                // tells the page the job stopped.
                geocodeTask.cancel(true);
                geocodeTask = null;
            } // else ignore if already finished
        }
    }

    public void startLoadingPoi(PageAddPoiForWebMap page) {
        if (!loadingPoi) {
            loadingPoi = true;
            poiTask = new PoiLoadTask2(page);
            poiTask.execute();
        }
    }

    public void cancelLoadingPoi() {
        if (loadingPoi) {
            // Same rule as for geocoding: a finished submit task leaves loadingPoi true.
            if (poiTask != null && poiTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadingPoi = false;
                poiTask.cancel(true);
                poiTask = null;
            } // else ignore if already finished
        }
    }
    
    public void startLoadingMap(PageAddPoiForWebMap page) {
        if (!loadingMap) {
            loadingMap = true;
            mapTask = new StaticMapTask(page);
            mapTask.execute();
        } // else ignore if already active
    }

    public void cancelLoadingMap() {
        if (loadingMap) {
            // Same rule again: a finished map task leaves loadingMap true.
            if (mapTask != null && mapTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadingMap = false;
                mapTask.cancel(true);
                mapTask = null;
            } // else ignore if already finished
        }
    }
}
