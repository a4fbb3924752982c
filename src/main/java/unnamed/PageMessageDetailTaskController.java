/*
 * Tracks a message load task and a delete task for PageMessageDetail, each guarded by its own
 * flag, plus an idle flag that startLoad clears. Starting while the matching flag is set does
 * nothing. Cancelling stops only an unfinished task and then clears that flag.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMessageDetail;

public class PageMessageDetailTaskController {
	private boolean loading = false;

	private boolean deleting = false;
	private boolean idle = true;

	private PageMessageLoadTask loadTask;
	public void setDeleting(boolean deleting) {
	    this.deleting = deleting;
	}

	private PageMessageDeleteTask deleteTask;
	
	public boolean isLoading(){
		return loading;
	}
	
	public void setLoading(boolean loading){
		this.loading = loading;
	}
	
	public boolean isIdle() {
		return idle;
	}

	public void setIdle(boolean idle) {
		this.idle = idle;
	}

	public PageMessageDetailTaskController() {
	}

	public void startDelete(PageMessageDetail page) {
		// deleting stays true after the task ends normally until setDeleting clears it, so no
		// second delete can start before then.
		if (!deleting) {
			deleting = true;
			deleteTask = new PageMessageDeleteTask(page);
			deleteTask.execute();
		}
	}

	public void cancelDelete() {
		if (deleting) {
			if (deleteTask != null) {
				if (deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
					deleting = false;
					deleteTask.cancel(true);
					deleteTask = null;
				}
			}
		}
	}

    public void startLoad(PageMessageDetail page) {
        if (!loading) {
            loading = true;
            idle = false;
            loadTask = new PageMessageLoadTask(page);
            loadTask.execute();
        }
    }
    
    public void cancelLoad() {
        if (loading) {
            if (loadTask != null) {
                if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    loading = false;
                    // A cancelled load also leaves idle false; only setIdle sets it back to true.
                    idle = false;
                    loadTask.cancel(true);
                    loadTask = null;
                }
            }
        }
    }
    
    
}
