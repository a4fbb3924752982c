/*
 * Starts and stops LoadContactsTask for the safety-report page, letting at most one load run at a
 * time.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageReportSafety;

public class ContactsLoader {
    private boolean running;
    private LoadContactsTask task;
    final PageReportSafety page;

    public ContactsLoader(PageReportSafety page) {
        super();
        this.page = page;
        this.running = false;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Ignored while a load runs. LoadContactsTask clears running through setRunning when it
     * completes or is cancelled, which lets start work again.
     */
    public void start() {
        if(!this.running) {
            this.running = true;
            this.task = new LoadContactsTask(this.page);
            LoadContactsTask task = this.task;
            Void[] inParams = new Void[0];
            task.execute(inParams);
        }
    }

    /**
     * Cancels only an unfinished task. A finished task keeps its reference, but running is still
     * cleared.
     */
    public void stop() {
        if(this.running || this.task != null) {
            this.running = false;
            if(this.task != null && this.task.getStatus() != AsyncTask.Status.FINISHED) {
                this.task.cancel(true);
                this.task = null;
            }
        }
    }
}
