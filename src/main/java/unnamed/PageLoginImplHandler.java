package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quararex.qieke.PageLoginImpl;

/**
 * Handles messages for PageLoginImpl. Only message 1, which starts a login, is known.
 */
public class PageLoginImplHandler implements Handler.Callback {
    final PageLoginImpl activity;
    public PageLoginImplHandler(PageLoginImpl activity) {
        // The byte argument is ignored; both constructors only store the activity.
        this(activity, (byte)0);
    }
    private PageLoginImplHandler(PageLoginImpl activity, byte unused) {
        super();
        this.activity = activity;
    }
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                {
                    // cancel(true) makes the old task end in onCancelled instead of onPostExecute,
                    // so a superseded login delivers no result.
                    if (PageLoginImpl.getLoginTask(activity) != null && PageLoginImpl.getLoginTask(activity).getStatus() != AsyncTask.Status.FINISHED) {
                        PageLoginImpl.getLoginTask(activity).cancel(true);
                    }
                    // The credentials are read when the message is handled, not when the task
                    // later runs.
                    PageLoginImpl.setLoginTask(activity, new LoginTask2(activity, PageLoginImpl.getAccountEdit(activity).getText().toString(), PageLoginImpl.getPasswordEdit(activity).getText().toString()));
                    PageLoginImpl.getLoginTask(activity).execute(new Void[0]);
                    break;
                }
            default:
                {
                    Log.e("PageLoginImpl", "Unknown message [" + msg.what + "] sent to queue");
                    break;
                }
        }
        // Returning false lets the owning Handler's own handleMessage run as well.
        return false;
    }
}
