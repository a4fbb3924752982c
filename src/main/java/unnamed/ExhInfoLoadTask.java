package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.qieke.PageFriendsWithReqAndExh;

/**
 * AsyncTask to load channel info.
 */
public class ExhInfoLoadTask extends AsyncTask<Void, Void, ChannelResult> {
    private PageFriendsWithReqAndExh page;
    private String channelKey;
    private Exception error;

    public ExhInfoLoadTask(final PageFriendsWithReqAndExh page) {
        super();
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            // The key is read on the UI thread before the background request.
            channelKey = PageFriendsWithReqAndExh.getChannelKey(page);
        }
    }

    @Override
    protected ChannelResult doInBackground(Void... params) {
        return loadChannelInfo();
    }

    protected ChannelResult loadChannelInfo() {
        ChannelResult localResult = null;
        // An empty channel key skips the request and returns an empty result with no error.
        if (page == null || TextUtils.isEmpty(channelKey)) {
            localResult = new ChannelResult();
        } else {
            try {
                localResult = ImageRequestManager.getInstance().getFriendCountDetail(channelKey,
                        false, true);
            } catch (Exception e) {
                error = e;
                localResult = new ChannelResult();
            }
        }

        return localResult;
    }

    @Override
    protected void onPostExecute(final ChannelResult result) {
        onChannelInfoLoaded(result);
    }

    protected void onChannelInfoLoaded(final ChannelResult result) {
        if (page != null) {
            // handleChannelResponse receives both the result and any stored exception.
            PageFriendsWithReqAndExh.handleChannelResponse(page, result, error);
            page = null; // to indicate the request is finished so that it's
                         // safe to access back stuff
        }
    }

    @Override
    protected void onCancelled() {
        // super.onCancelled runs before the null check, so it also runs on a repeat call.
        super.onCancelled();
        if (page != null) {
            PageFriendsWithReqAndExh.onChannelCancelled(page);
            page = null; // to indicate the request is finished so that it's
                         // safe to access back stuff
        }
    }
}
