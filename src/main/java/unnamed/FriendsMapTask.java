/*
 * Loads location results for the friends map. onPreExecute resets the page's helpers.
 * doInBackground builds a location URL from the page's latitude, longitude and the code
 * TypeCodeMapper gives for 4, then fetches it with getLatLng. onPostExecute passes the result and
 * any exception to handleResult, while a cancel calls dismissLoading instead.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsBDMap;

/**
 * Task for getting friends on map.
 * 
 *
 */
public class FriendsMapTask extends AsyncTask<Void, Void, PoiResult> {

    private Exception error;
    private PageFriendsBDMap page;
    
    public FriendsMapTask(PageFriendsBDMap page) {
        super();
        this.page=page;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            PageFriendsBDMap.resetHelpers(page);
        }
    }

    @Override
    protected PoiResult doInBackground(Void... arg0) {
        // Without a page an empty PoiResult is returned, and onPostExecute then skips delivery.
        if (page == null) {
            return new PoiResult();
        }
        else {

            try {
                String url = QKApiUtil.getLocationUrl(PageFriendsBDMap.getLatitude(page), PageFriendsBDMap.getLongitude(page),
                        TypeCodeMapper.codeForType(4));

                PoiResult apiResult = ImageRequestManager.getInstance().getLatLng(url);
                return apiResult;
            }
            catch (Exception e) {
                // The exception is kept for handleResult, and an empty PoiResult is returned so
                // the result is never null.
                error=e;
                return new PoiResult();
            }
        }
    }

    @Override
    protected void onPostExecute(PoiResult apiResult) {
        if (page != null) {
            PageFriendsBDMap.handleResult(page, apiResult, error);
            page= null;
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            PageFriendsBDMap.dismissLoading(page); 
            page= null;
        }
        super.onCancelled();
    }
}
