package unnamed;

import android.os.AsyncTask;

import com.quararex.uvanmobile.PageAction;

import org.json.JSONObject;

/**
 * Loads the action that PageAction shows (getActivity) and hands it to the page. A cancelled load
 * (PageAction's time-out) only resets the page.
 */
public class ActionLoadTask extends AsyncTask<Void, Void, ActionResult> {

    final PageAction page;
    private String url;
    private Exception error;

    public ActionLoadTask(PageAction page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        url = PageAction.getActivityData(page);
        PageAction.getSubmitHelper(page).setShowing(true);
    }

    @Override
    protected ActionResult doInBackground(Void... params) {
        ActionResult result = new ActionResult();
        try {
            HttpRequestManager requestManager = HttpRequestManager.getInstance();
            result.status = requestManager.parseResult(url, requestManager.requestString(url, false));
            if (result.status != null && result.status.isCode100()) {
                JSONObject data = result.status.getBody().optJSONObject("data");
                if (data != null) {
                    result.action = ActionInfo.fromJson(data);
                }
            }
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(ActionResult result) {
        PageAction.handleActionResult(page, result, error);
    }

    @Override
    protected void onCancelled() {
        PageAction.resetForm(page);
    }
}
