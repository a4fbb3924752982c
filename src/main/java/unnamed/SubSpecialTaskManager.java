/*
 * Keeps at most one venue load and one brand load running for a PageSubSpecialList page, and
 * stores one SubSpecial value through static accessors. Each start method sets its running flag
 * and launches a new task only when the flag is clear. Each cancel method cancels an unfinished
 * task only while the flag is set. Nothing here clears a flag after a task finishes, so the
 * setters must be called before a second start will run.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSubSpecialList;
import com.quararex.qieke.basetype.SubSpecial;

public class SubSpecialTaskManager {
    private VenueLoadTask venueTask;

    private BrandLoadTask brandTask;

    private SubSpecial subSpecial;

    private boolean venueRunning;

    private boolean brandRunning;

    public static SubSpecial getSubSpecial(SubSpecialTaskManager manager) {
        return manager.subSpecial;
    }

    /**
     * Returns the value just stored, so a caller can assign it and use it in one expression.
     */
    public static SubSpecial setSubSpecial(SubSpecialTaskManager manager, SubSpecial subSpecial) {
        manager.subSpecial = subSpecial;
        return subSpecial;
    }

    public boolean isVenueRunning() {
        return venueRunning;
    }

    public void setVenueRunning(boolean running) {
        this.venueRunning = running;
    }

    public void startVenueTask(PageSubSpecialList page) {
        if (!venueRunning) {
            venueRunning = true;
            venueTask = new VenueLoadTask(page);
            venueTask.execute();
        }
    }

    public void cancelVenueTask() {
        if (venueRunning) {
            // A finished task is not cancelled, and venueRunning stays true until
            // setVenueRunning(false) is called.
            if (venueTask != null && venueTask.getStatus() != AsyncTask.Status.FINISHED) {
                venueRunning = false;
                venueTask.cancel(true);
                venueTask = null;
            }
        }
    }

    public void setBrandRunning(boolean running) {
        brandRunning = running;
    }

    public void startBrandTask(PageSubSpecialList page) {
        if (!brandRunning) {
            brandRunning = true;
            brandTask = new BrandLoadTask(page);
            brandTask.execute();
        }
    }

    public void cancelBrandTask() {
        if (brandRunning) {
            // A finished task is not cancelled, and brandRunning stays true until
            // setBrandRunning(false) is called.
            if (brandTask != null && brandTask.getStatus() != AsyncTask.Status.FINISHED) {
                brandRunning = false;
                brandTask.cancel(true);
                brandTask = null;
            }
        }
    }
}
