package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quararex.uvanmobile.PageAction;

/**
 * Handler callback of PageAction: 0 loads the action (not while a load runs), 1 is the time-out
 * sent 20 s after the page opened, which cancels a load still running.
 */
public class PageActionHandlerCallback implements Handler.Callback {

    final PageAction page;
    private ActionLoadTask task;

    public PageActionHandlerCallback(PageAction page) {
        this.page = page;
    }

    private boolean isLoading() {
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED && !task.isCancelled();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            if (!isLoading()) {
                task = new ActionLoadTask(page);
                task.execute();
            }
            return true;
        case 1:
            if (isLoading()) {
                task.cancel(true);
            }
            return true;
        default:
            return false;
        }
    }
}
