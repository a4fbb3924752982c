package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsList;

/**
 * AsyncTask to load a list of friends.
 */
public class FriendsListLoadTask extends AsyncTask<Void, Void, InCommonResult> {
    private PageFriendsList friendsList;
    private String listKey;
    private Exception error;

    public FriendsListLoadTask(final PageFriendsList pageFriendsList) {
        super();
        this.friendsList = pageFriendsList;
    }

    @Override
    protected void onPreExecute() {
        if (friendsList != null) {
            // The key is read on the UI thread before doInBackground starts.
            listKey = PageFriendsList.getListKey(friendsList);
        }
    }

    @Override
    protected InCommonResult doInBackground(Void... params) {
        return loadFriends();
    }

    /**
     * Never returns null. A missing page or a thrown exception yields an empty result, and the
     * exception is kept in error for handleResponse.
     */
    protected InCommonResult loadFriends() {
        InCommonResult localResult = null;
        if (friendsList == null) {
            localResult = new InCommonResult();
        } else {
            try {
                // Only list type 0 asks getUserList for a refresh.
                boolean refresh = PageFriendsList.getListType(friendsList) == 0;
                localResult = ImageRequestManager.getInstance().getUserList(
                        listKey,
                        false,
                        refresh,
                        PageFriendsList.getLoadFlags(friendsList));
            } catch (Exception e) {
                error = e;
                localResult = new InCommonResult();
            }
        }
        return localResult;
    }

    @Override
    protected void onPostExecute(final InCommonResult result) {
        onFriendsLoaded(result);
    }

    protected void onFriendsLoaded(final InCommonResult result) {
        if (friendsList != null) {
            PageFriendsList.handleResponse(friendsList, result, error);
            friendsList = null; // to indicate the request is finished so that
                                // it's safe to access back stuff
        }
    }

    @Override
    protected void onCancelled() {
        // After cancel, onPostExecute is not called, so this is the only cleanup on that path. The
        // null check keeps it to one call.
        if (friendsList != null) {
            PageFriendsList.onLoadCancelled(friendsList);
            friendsList = null; // to indicate the request is finished so that
                                // it's safe to access back stuff

            super.onCancelled();
        }
    }
}
