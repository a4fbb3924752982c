package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quararex.qieke.PageLoginEntry;
import com.quararex.qieke.PageWebView;

/**
 * Dispatches messages for PageLoginEntry. Message 1 restarts the launch task, 2 opens a link in
 * PageWebView and 3 runs the pending action. Any other code is only logged.
 */
public class PageLoginEntryHandler implements Handler.Callback {
    final PageLoginEntry entry;
    public PageLoginEntryHandler(PageLoginEntry entry) {
        super();
        this.entry = entry;
    }
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                {
                    // An unfinished earlier launch task is cancelled first, so only the newest one
                    // is left running.
                    if (PageLoginEntry.getLaunchTask(entry) != null && PageLoginEntry.getLaunchTask(entry).getStatus() != AsyncTask.Status.FINISHED) {
                        PageLoginEntry.getLaunchTask(entry).cancel(true);
                    }
                    PageLoginEntry.setLaunchTask(entry, new ClaimLaunchTask2(entry));
                    PageLoginEntry.getLaunchTask(entry).execute(new Void[0]);
                    break;
                }
            case 2:
                {
                    final String linkUrl = String.valueOf(msg.obj);
                    // String.valueOf turns a null obj into the text "null", so that value is
                    // rejected along with an empty one.
                    if (!TextUtils.isEmpty(linkUrl) && !linkUrl.equalsIgnoreCase("null")) {
                        try {
                            final Intent adIntent = new Intent(entry, PageWebView.class);
                            adIntent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", linkUrl);
                            entry.startActivity(adIntent);
                        } catch (Exception e) {
                            // A failure to start the page is logged and the message is still
                            // consumed.
                            Logger.getInstance().error(PageLoginEntry.getTag(), e);
                        }
                    }
                    break;
                }
            case 3:
                {
                    PageLoginEntry.handlePendingAction(entry);
                    break;
                }
            default:
                {
                    Log.e(PageLoginEntry.getTag(), "Unknown message [" + msg.what + "] sent to queue");
                    break;
                }
        }
        // Returning false lets the owning Handler's own handleMessage run as well.
        return false;
    }
}
