/*
 * Tracks whether a mayorship list load is running, and starts or cancels one MayorshipListTask for
 * it; an enabled flag is kept alongside it but is not read by the loading methods.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMayorshipList;

public class MayorshipListLoader {
    
final PageMayorshipList mayorshipList;
    private boolean loading;
    /**
     * Returns the enabled flag, which the constructor sets to true.
     */
    public boolean fetchMayorships()
    {
        return enabled;
    }
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    private boolean enabled;
    public boolean isLoading()
    {
        return loading;
    }
    public void setLoading(boolean loading)
    {
        this.loading = loading;
    }
    private MayorshipListTask loadTask;
    
    public MayorshipListLoader(PageMayorshipList mayorshipList) {
	this.mayorshipList = mayorshipList;
	loading = false;
	enabled = true;
    }
    public void startLoading(PageMayorshipList mayorshipList)
    {
        // A call while loading is true is ignored. The task is built from the argument page, not
        // from the field.
        if (!loading) {
    	    loading = true;
    	    loadTask = new MayorshipListTask(mayorshipList);
    	    loadTask.execute();
    	}
    }
    public void cancelLoading()
    {
        if (loading) {
    	    if (loadTask != null) {
        		// Only an unfinished task is cancelled; after a finished one, loading and loadTask
        		// stay as they are.
        		if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
        		    loading = false;
        		    loadTask.cancel(true);
        		    loadTask = null;
        		}
        	    }
    	}
    }
}
