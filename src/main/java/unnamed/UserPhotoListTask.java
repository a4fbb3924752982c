/*
 * Loads a user's photo list off the UI thread and gives the result to the list page. onPreExecute
 * reads the request parameter from the page on the UI thread, before loadPhotos uses it in the
 * background. deliverResult then passes the result and any error to the page, or the page is told
 * the load was cancelled.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageUserPhotoList;

/**
 * 加载用户图片列表任务
 */
public class UserPhotoListTask extends AsyncTask {

    public UserPhotoListTask(PageUserPhotoList t) {
        activity = t;
    }

    private Exception error;
    private PageUserPhotoList activity;
    private String requestParam;

    @Override
    protected void onPreExecute() {
        requestParam = PageUserPhotoList.getRequestParam(activity);
    }

    /**
     * 加载用户图片列表
     * <p>
     * 通过requestParam从服务器获取所有的图片
     */
    protected InCommonResult loadPhotos() {
        InCommonResult rst = null;
        try {
            // On an exception an empty result is returned and the error kept, so deliverResult
            // always receives an object.
            rst = ImageRequestManager.getInstance().getPhotoList(requestParam, false, true);
        } catch (Exception e) {
            error = e;
            rst = new InCommonResult();
        }
        return rst;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadPhotos();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((InCommonResult) result);
    }

    protected void deliverResult(InCommonResult res) {
        if (activity != null) {
            PageUserPhotoList.onPhotoListLoaded(activity, res, error);
        }
        // The page reference is dropped after delivery or cancellation whether or not it was set,
        // so a second callback does nothing.
        activity = null;
    }

    @Override
    protected void onCancelled() {
        if (activity != null) {
            PageUserPhotoList.onLoadCancelled(activity);

        }
        activity = null;
    }


}
