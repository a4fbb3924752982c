package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quararex.qieke.PageLoginSina;

/**
 * Handles messages for PageLoginSina. Only message 1, which starts a login, is known.
 */
public class PageLoginSinaHandler implements Handler.Callback {
    final PageLoginSina sina;
    public PageLoginSinaHandler(PageLoginSina sina) {
        // The byte argument is ignored; both constructors only store the activity.
        this(sina, (byte)0);
    }
    private PageLoginSinaHandler(PageLoginSina sina, byte unused) {
        super();
        this.sina = sina;
    }
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                {
                    // cancel(true) makes the old task end in onCancelled, so a superseded login
                    // delivers no result.
                    if (PageLoginSina.getLoginTask(sina) != null && PageLoginSina.getLoginTask(sina).getStatus() != AsyncTask.Status.FINISHED) {
                        PageLoginSina.getLoginTask(sina).cancel(true);
                    }
                    // SinaLoginTask reads the credentials itself in onPreExecute, which runs
                    // during execute.
                    PageLoginSina.setLoginTask(sina, new SinaLoginTask(sina));
                    PageLoginSina.getLoginTask(sina).execute(new Void[0]);
                    break;
                }
            default:
                {
                    Log.e("PageLoginSina", "Unknown message [" + msg.what + "] sent to queue");
                    break;
                }
        }
        return false;
    }
}
