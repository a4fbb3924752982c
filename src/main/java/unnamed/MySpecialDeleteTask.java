package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMySpecial;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

/**
 * An {@link AsyncTask} that deletes the special asynchronously.
 */
public class MySpecialDeleteTask extends AsyncTask<Void, Void, ApiResult> {

    /**
     * Built on the UI thread in onPreExecute. The background call only reads this cached value.
     */
    private String deleteUrl;

    private Exception error;

    private PageMySpecial page;

    private int groupIndex;

    private int childIndex;

    private int itemIndex;

    private MyProgressDialog progressDialog;

    /**
     * Constructs a new {@link MySpecialDeleteTask} from an initiating {@link PageMySpecial}.
     *
     * @param page the initiating {@link PageMySpecial}
     */
    public MySpecialDeleteTask(PageMySpecial page, int groupIndex, int childIndex, int itemIndex) {
        this.page = page;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
        this.itemIndex = itemIndex;
    }

    @Override
    protected void onPreExecute() {
        if (page == null) {
            return;
        }
        deleteUrl = PageMySpecial.buildDeleteParams(page, groupIndex, childIndex, itemIndex);
        // The dialog is created and shown before the background request starts, and it is closed
        // again on delivery or cancellation.
        progressDialog = new MyProgressDialog(page, page.getString(R.string.me_special_del_ing), this);
        progressDialog.show();
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return loadInBackground();
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        deliverResult(result);
    }

    /**
     * Performs the delete request.
     *
     * @return the loaded {@link ApiResult}
     */
    protected ApiResult loadInBackground() {
        try {
            return ImageRequestManager.getInstance().checkStatus(deleteUrl);
        } catch (Exception e) {
            // On failure an empty ApiResult is delivered, and the exception goes to the page with
            // it.
            error = e;
            return new ApiResult();
        }
    }

    /**
     * Delivers the specified {@link ApiResult} to the registering {@link PageMySpecial}.
     *
     * @param result the specified {@link ApiResult}
     */
    protected void deliverResult(ApiResult result) {
        if (page == null) {
            // page reference has been removed
            return;
        }
        // The page gets the result before the dialog closes. Of the three indexes, only the group
        // index is passed back.
        PageMySpecial.onDeleteResult(page, result, error, groupIndex);
        // Once the activity is finishing, the dialog is not touched.
        if (progressDialog != null && !page.isFinishing()) {
            progressDialog.cancel();
        }
        page = null;
    }

    @Override
    protected void onCancelled() {
        if (page == null) {
            // page reference has been removed
            return;
        }
        // The page hears about the cancellation first, and then the dialog is closed.
        PageMySpecial.resetListState(page);
        if (progressDialog != null && !page.isFinishing()) {
            progressDialog.cancel();
        }
        page = null;
        super.onCancelled();
    }

}
