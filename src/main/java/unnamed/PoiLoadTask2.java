/*
 * Submits the page's venue to the server off the main thread while a progress dialog is shown.
 * loadPoi puts the venue's coordinates, accuracy, text fields and three category codes into the
 * request URL. deliverResult hands the response or the caught exception to the page, then closes
 * the dialog. After a cancel, onCancelled tells the page that submission stopped instead. Both
 * paths clear page, so they act only once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddPoiForWebMap;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class PoiLoadTask2 extends AsyncTask<Void, Integer, PoiResult2> {
    /**
     * Created only when page is non-null in onPreExecute; the task itself is passed to it.
     */
    private MyProgressDialog progressDialog;

    private Exception exception;

    private PageAddPoiForWebMap page;

    public PoiLoadTask2(PageAddPoiForWebMap page) {
        super();
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            progressDialog = new MyProgressDialog(page, page.getString(R.string.page_add_poi_ing), this);
            progressDialog.show();
        }
    }

    @Override
    protected PoiResult2 doInBackground(Void... params) {
        return loadPoi();
    }

    @Override
    protected void onPostExecute(PoiResult2 result) {
        deliverResult(result);
    }

    protected PoiResult2 loadPoi() {
        if (page == null) {
            return new PoiResult2();
        }
        try {
            // Every field is read on the background thread from the live venue, so it reflects the
            // venue's state when the task runs, not when it was queued.
            String latStr = String.valueOf(PageAddPoiForWebMap.getPoi(page).lat);
            String lngStr = String.valueOf(PageAddPoiForWebMap.getPoi(page).lng);
            String accuracyStr = String.valueOf(PageAddPoiForWebMap.getAccuracy(page));
            String desc = PageAddPoiForWebMap.getPoi(page).description;
            String poiName = PageAddPoiForWebMap.getPoi(page).poiName;
            // Indexed by the selected category. SubmitClickListener2 refuses to submit while this
            // or the sub-category is -1, which here would throw and be caught below.
            int typeFirst = PageAddPoiForWebMap.getCategoryIcons(page)[PageAddPoiForWebMap.getSelectedCategory(page)];
            // Two-level lookup: the row is the selected category and the column the selected
            // sub-category, e.g. [1][3].
            int typeSecond = PageAddPoiForWebMap.getSubCategoryIcons(page)[PageAddPoiForWebMap.getSelectedCategory(page)][PageAddPoiForWebMap.getSelectedSubCategory(page)];
            // A category id of -1, which SubCategoryClickListener sets when there is no third
            // level, is sent as 0. Any other id is sent unchanged, e.g. 42 stays 42.
            int typeThird = PageAddPoiForWebMap.getCategoryId(page) == -1 ? 0 : PageAddPoiForWebMap.getCategoryId(page);
            String tel = PageAddPoiForWebMap.getPoi(page).tel;
            String addr = PageAddPoiForWebMap.getPoi(page).address;

            String url = QKApiUtil.addPoiUrl(latStr, lngStr, accuracyStr, desc, poiName, typeFirst, typeSecond, typeThird, tel, addr);
            return ImageRequestManager.getInstance().getPoiDetail(url);
        } catch (Exception e) {
            exception = e;
        }
        // Failure path: an empty PoiResult2, with the recorded exception passed alongside it.
        return new PoiResult2();
    }

    protected void deliverResult(PoiResult2 result) {
        if (page != null) {
            // The page is notified before the dialog is closed.
            PageAddPoiForWebMap.onSubmitResult(page, result, exception);
            if (progressDialog != null && progressDialog.isShowing()) {
                // Dismisses only a dialog still showing and attached to a window. Dismiss can
                // still throw IllegalArgumentException, which dismissDialog logs instead of
                // propagating.
                if (progressDialog.getWindow() != null) {
                    dismissDialog();
                }
            }
            page = null;
        }
    }

    @Override
    protected void onCancelled() {
        // Runs in place of onPostExecute after a cancel, so the page receives either
        // stopSubmitting or onSubmitResult.
        if (page != null) {
            PageAddPoiForWebMap.stopSubmitting(page);
            if (progressDialog != null && progressDialog.isShowing()) {
                if (progressDialog.getWindow() != null) {
                    dismissDialog();
                }
            }
            page = null;
            super.onCancelled();
        }
    }

    private void dismissDialog() {
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException ex) {
            Logger.getInstance().error(PageAddPoiForWebMap.getLogTag(), ex);
        }
    }
}
