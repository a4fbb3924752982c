/*
 * Owns the request-list page's three background jobs, the list fetch, the page request and the
 * send, each with a busy flag and its running task. A start is ignored while its flag is set. The
 * flag is cleared only by the matching cancel or by its setter, so the code handling each task's
 * result must reset it or later starts stay ignored. A new task is created for every start, since
 * an AsyncTask executes only once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageRequestList;

public class RequestListLoader {
    /**
     * Read and written only through isEnabled and setEnabled in this class; starts true.
     */
    private boolean enabled;
    private boolean loading;
    private FetchRequestsTask requestTask;
    private boolean pageLoading;
    private FetchRequestPageTask pageTask;
    private boolean sending;
    private SendRequestsTask sendTask;
    final PageRequestList page;

    public RequestListLoader(PageRequestList page) {
        super();
        this.page = page;
        this.loading = false;
        this.pageLoading = false;
        this.sending = false;
        this.enabled = true;
    }

    public boolean isLoading() {
        return this.loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPageLoading(boolean loading) {
        this.pageLoading = loading;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void startRequest(PageRequestList page) {
        if(!this.loading) {
            this.loading = true;
            this.requestTask = new FetchRequestsTask(page);
            FetchRequestsTask stu = this.requestTask;
            Void[] params = new Void[0];
            stu.execute(params);
        }
    }

    /**
     * Acts only on an unfinished task. After a task has completed, loading stays set and this
     * method leaves it alone, so only setLoading(false) clears it then.
     */
    public void cancelRequest() {
        if(this.loading && this.requestTask != null && this.requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.loading = false;
            this.requestTask.cancel(true);
            this.requestTask = null;
        }
    }

    public void startPage(PageRequestList page, int pageIndex, int pageSize) {
        if(!this.pageLoading) {
            this.pageLoading = true;
            this.pageTask = new FetchRequestPageTask(page);
            // Packs exactly two values, index then size, which matches the count
            // FetchRequestPageTask checks for.
            this.pageTask.execute(new Integer[] {Integer.valueOf(pageIndex),Integer.valueOf(pageSize)});
        }
    }

    public void cancelPage() {
        if(this.pageLoading && this.pageTask != null && this.pageTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.pageLoading = false;
            this.pageTask.cancel(true);
            this.pageTask = null;
        }
    }

    public void startSend(PageRequestList page) {
        if(!this.sending) {
            this.sending = true;
            this.sendTask = new SendRequestsTask(page);
            SendRequestsTask stu = this.sendTask;
            Void[] voidParams = new Void[0];
            stu.execute(voidParams);
        }
    }

    public void cancelSend() {
        if(this.sending && this.sendTask != null && this.sendTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.sending = false;
            this.sendTask.cancel(true);
            this.sendTask = null;
        }
    }

}
