/*
 * Loads friend channel counts in the background for a PageFriendChannel. The channel key is read
 * from the page on the UI thread in onPreExecute and used in doInBackground for
 * getFriendCountDetail. The result and any caught exception go back through onReceiveCountResult.
 * A cancel calls onCountTaskCancelled instead.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.qieke.PageFriendChannel;

/**
 * Task for getting friend channel counts.
 * 
 *
 */
public class FriendCountTask extends AsyncTask<Void, Void, ChannelResult> {

    private Exception error;
    private PageFriendChannel page;
    
    private String channelKey;
    
    public FriendCountTask(PageFriendChannel page) {
        super();
        this.page=page;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            channelKey=PageFriendChannel.getChannelKey(page);
        }
    }

    @Override
    protected ChannelResult doInBackground(Void... arg0) {
        // A missing page or a null or empty key yields an empty ChannelResult with no error, so
        // onPostExecute still reports to a present page.
        if (page == null || TextUtils.isEmpty(channelKey)) {
            return new ChannelResult();
        }
        else {
            try {
                ChannelResult apiResult = ImageRequestManager.getInstance().getFriendCountDetail(channelKey,
                        false,true);
                return apiResult;
            }
            catch (Exception e) {
                // The exception is kept for onReceiveCountResult, and an empty result is returned
                // so the page always gets a non-null object.
                error=e;
                return new ChannelResult();
            }
        }
    }

    @Override
    protected void onPostExecute(ChannelResult apiResult) {
        if (page != null) {
            PageFriendChannel.onReceiveCountResult(page, apiResult,error); 
            // Dropping the reference keeps the finished task from holding the activity.
            page=null; 
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (page != null) {
            PageFriendChannel.onCountTaskCancelled(page);
            page=null; 
        }
    }
}
