package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.quararex.uvanmobile.PageAddToDo;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the draft of PageAddToDo as a to-do of its venue (the text goes in the POST body) and
 * hands the outcome to the page's handler: MESSAGE_DONE with the ApiResult, or MESSAGE_FAILED with
 * the exception.
 */
public class AddToDoTask extends AsyncTask<Void, Void, ApiResult> {

    final PageAddToDo page;
    private Exception error;

    public AddToDoTask(PageAddToDo page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        PageAddToDo.showProgress(page);
        PageAddToDo.setProgressDialog(page,
                ProgressDialog.show(page, null, page.getString(R.string.common_loading)));
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        try {
            List<SortableNameValuePair> pairs = new ArrayList<SortableNameValuePair>();
            pairs.add(new SortableNameValuePair("do", "addToDo"));
            pairs.add(new SortableNameValuePair("poiID", String.valueOf(PageAddToDo.getPoiId(page))));
            return ImageRequestManager.getInstance().submitField(QKApiUtil.buildUrl(pairs), "content",
                    PageAddToDo.getDraftText(page));
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        if (error != null) {
            PageAddToDo.getHandler(page).obtainMessage(AddToDoHandlerCallback.MESSAGE_FAILED, error)
                    .sendToTarget();
        } else {
            PageAddToDo.getHandler(page).obtainMessage(AddToDoHandlerCallback.MESSAGE_DONE, result)
                    .sendToTarget();
        }
    }

    @Override
    protected void onCancelled() {
        PageAddToDo.hideProgress(page);
        PageAddToDo.dismissProgressDialog(page);
    }
}
