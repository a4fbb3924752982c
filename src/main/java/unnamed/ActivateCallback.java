/*
 * Handles messages on a Handler queue for a PageActivateUser page. Message 1 replaces the page's
 * activation task with a new ActivateUserTask2 and runs it; any other code is only logged as a
 * warning.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageActivateUser;

public class ActivateCallback implements Handler.Callback {
    final PageActivateUser       page;


    public ActivateCallback(PageActivateUser page) {
        this.page = page;
    }

    /**
     * Returns false in every case, so the Handler still passes the message on to its own
     * handleMessage after this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // cancel a still running activation task and start a new one
                if (PageActivateUser.getActivateTask(page) != null
                    && PageActivateUser.getActivateTask(page).getStatus() != AsyncTask.Status.FINISHED) {
                    PageActivateUser.getActivateTask(page).cancel(true);
                }
                // The old task is cancelled with interruption before it is replaced, so an
                // unfinished earlier task does not keep running beside the new one. A finished
                // task is simply dropped.
                PageActivateUser.setActivateTask(page, new ActivateUserTask2(page));
                PageActivateUser.getActivateTask(page).execute();
                break;
            default:
                Logger.getInstance().warn(PageActivateUser.getTag(), "Unknown message [" + msg.what + "] sent to queue");
                break;
        }
        return false;
    }

}
