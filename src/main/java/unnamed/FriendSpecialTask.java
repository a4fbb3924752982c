/*
 * Fetches a friend's specials for PageFriendSpecial. onPreExecute calls loadData, and its return
 * value becomes the key for getFriendSpecialsDetail. That call also gets whether the page index is
 * 0 and the page's loading flags. The result and any exception go to handleResult, and a cancel
 * calls reset on the page.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendSpecial;

/**
 * Task for getting friend's specials.
 * 
 *
 */
public class FriendSpecialTask extends AsyncTask<Void, Void, FriendSpecialResult> {

    private Exception error;
    private PageFriendSpecial page;
    
    private String specialKey;
    
    public FriendSpecialTask(PageFriendSpecial page) {
        super();
        this.page=page;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            specialKey=PageFriendSpecial.loadData(page);
        }
    }

    @Override
    protected FriendSpecialResult doInBackground(Void... arg0) {
        // With no page no result object is built, since onPostExecute skips delivery when page is
        // null.
        if (page == null) {
            return null;
        }
        else {
            try {
                // The third argument is true only on page index 0, which FriendSpecialHandler sets
                // by zeroing the page before a full reload.
                FriendSpecialResult apiResult = ImageRequestManager.getInstance().getFriendSpecialsDetail(specialKey, false,
                        PageFriendSpecial.getPage(page) == 0, PageFriendSpecial.getLoadingFlags(page));
                return apiResult;
            }
            catch (Exception e) {
                // The exception is kept for handleResult alongside an empty FriendSpecialResult.
                error=e;
                return new FriendSpecialResult();
            }
        }
    }

    @Override
    protected void onPostExecute(FriendSpecialResult apiResult) {
        if (page != null) {
            PageFriendSpecial.handleResult(page, apiResult,error);
            page=null; 
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            PageFriendSpecial.reset(page);
            page=null; 
            super.onCancelled();
        }
    }
}
