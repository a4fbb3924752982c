/*
 * Handler callback for the guide page's message queue. Message 1 replaces the page's
 * launch-claiming task with a fresh one and starts it. Message 21 reads a Boolean from msg.obj,
 * starts a sync task when it is true, and closes the page with result 103.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quararex.qieke.PageGuideActivity;

public class GuideMessageHandler implements Handler.Callback{

  final PageGuideActivity activity;
  
  public GuideMessageHandler(PageGuideActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        // A previous task that has not finished is cancelled first, so the old task does not keep
        // running alongside the new one.
        if(PageGuideActivity.getModel(activity) != null && PageGuideActivity.getModel(activity).getStatus() != AsyncTask.Status.FINISHED){
          PageGuideActivity.getModel(activity).cancel(true);
        }
        PageGuideActivity.setModel(activity, new ClaimLaunchTask(activity));
        PageGuideActivity.getModel(activity).execute();
        break;
      case 21:
        // A message 21 with no obj does nothing, and the page stays open.
        if(msg.obj != null){
          boolean isSuccess = (Boolean) msg.obj;
          if(isSuccess) {
            new SyncWeiboTask(activity).execute();
          }
          activity.setResult(103);
          activity.finish();
        }
        break;
      default:
        Log.e("PageGuideActivity",
            "Unknown message [" + msg.what + "] sent to queue");
    }
    // Returning false lets the Handler's own handleMessage run after this callback as well.
    return false;
  }

}
