package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendSpecial;

/**
 * Task for getting friend's specials.
 * 
 *
 */
public class FriendSpecialTask extends AsyncTask<Void, Void, SpecialListResult> {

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
            // The key is read on the UI thread before the request starts.
            specialKey=PageFriendSpecial.getSpecialKey(page);
        }
    }

    @Override
    protected SpecialListResult doInBackground(Void... arg0) {
        if (page == null) {
            // Returns null here, but onPostExecute ignores it because there is no page.
            return null;
        }
        else {
            try {
                SpecialListResult apiResult = ImageRequestManager.getInstance().getFriendSpecials(specialKey, false,
                        PageFriendSpecial.getRange(page) == 0, PageFriendSpecial.getLastSpecialId(page));
                return apiResult;
            }
            catch (Exception e) {
                error=e;
                return new SpecialListResult();
            }
        }
    }

    @Override
    protected void onPostExecute(SpecialListResult apiResult) {
        if (page != null) {
            PageFriendSpecial.onReceiveSpecials(page, apiResult,error);
            page=null; 
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            PageFriendSpecial.onSpecialTaskCancelled(page);
            page=null; 
            super.onCancelled();
        }
    }
}
