/*
 * Downloads a static road-map image centred on the page's venue, with a marker at the same point,
 * and hands the bitmap and any caught exception to the page. The URL is built on the background
 * thread from the venue's current coordinates. page is cleared after delivery or cancellation, so
 * the page is notified only once.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quararex.qieke.PageAddPoiForWebMap;

public class StaticMapTask extends AsyncTask<Void, Integer, Bitmap> {
    private PageAddPoiForWebMap page;

    private Exception exception;

    public StaticMapTask(PageAddPoiForWebMap page) {
        super();
        this.page = page;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadMap();
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        deliverBitmap(result);
    }

    protected Bitmap loadMap() {
        if (page != null) {
            try {
                String center = "center=" + PageAddPoiForWebMap.getPoi(page).lat + "," + PageAddPoiForWebMap.getPoi(page).lng;
                // Width is getRetryCount minus 16 and height is fixed at 170; e.g. 336 gives
                // "&size=320x170".
                String size = "&size=" + (PageAddPoiForWebMap.getRetryCount(page) - 16) + "x170";
                // Only the marker value is URL-encoded, e.g. "31.2,121.4,midred". The center value
                // is appended as is.
                String markers = "&markers=" + ScreenUtil.urlEncode(PageAddPoiForWebMap.getPoi(page).lat + "," + PageAddPoiForWebMap.getPoi(page).lng + ",midred");

                return ImageRequestManager.getInstance()
                        .loadBitmap("http://ditu.google.cn/staticmap?" + center
                                + "&zoom=16" + size
                                + "&maptype=roadmap&mobile=true" + markers
                                + "&sensor=false&format=jpg", false);
            } catch (Exception e) {
                exception = e;
            }
        }
        // Null both on failure and when page was already cleared.
        return null;
    }

    protected void deliverBitmap(Bitmap bitmap) {
        if (page != null) {
            page.onMapImageLoaded(bitmap, exception);
            page = null;
        }
    }

    @Override
    protected void onCancelled() {
        // Runs in place of onPostExecute after a cancel, so the page receives either
        // stopMapLoading or onMapImageLoaded.
        if (page != null) {
            page.stopMapLoading();
            page = null;
            super.onCancelled();
        }
    }
}
