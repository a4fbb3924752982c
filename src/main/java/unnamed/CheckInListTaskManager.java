/*
 * Allows at most one list load task per manager by guarding startLoad with the loading flag. The
 * flag is set on start and cleared only by cancelLoad or by an outside setLoading call. Unless
 * whoever handles the result resets it, every later startLoad is skipped.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageCheckInList;

public class CheckInListTaskManager {
    
    final PageCheckInList list;
    
    private CheckInListLoadTask task;
    
    private boolean loading;
    
    private boolean mRefreshEnabled;
    
    public CheckInListTaskManager(PageCheckInList list) {
        super();
        this.list = list;
        loading = false;
        mRefreshEnabled = true;
    }

    public boolean getRefreshEnabled(){
        return mRefreshEnabled;
    }

    public void setRefreshEnabled(boolean cache){
        mRefreshEnabled = cache;
    }

    public boolean getLoading(){
        return loading;
    }

    public void setLoading(boolean loading){
        this.loading = loading;
    }

    public void startLoad(PageCheckInList list){
        if (!loading){
            loading = true;
            task = new CheckInListLoadTask(list);
            task.execute();
        }
    }

    public void cancelLoad(){
        // Nothing happens when no load is flagged or when the task has already finished.
        if (loading && task != null && task.getStatus() != AsyncTask.Status.FINISHED){
            loading = false;
            task.cancel(true);
            task = null;
        }
    }

}
