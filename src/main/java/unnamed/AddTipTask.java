package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.quararex.uvanmobile.PageAddTip;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the text of PageAddTip as a tip of its venue, with the rating and, when one was chosen,
 * the photo (multipart, the text as its "content" part; else the text in the POST body), and
 * hands the outcome to the page's handler: MESSAGE_DONE with the ApiResult, or MESSAGE_FAILED
 * with the exception.
 */
public class AddTipTask extends AsyncTask<Void, Void, ApiResult> {

    final PageAddTip page;
    private String content;
    private Exception error;

    public AddTipTask(PageAddTip page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        content = PageAddTip.getTextInput(page).getText().toString().trim();
        PageAddTip.showProgress(page);
        PageAddTip.setProgressDialog(page,
                ProgressDialog.show(page, null, page.getString(R.string.common_loading)));
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        try {
            List<SortableNameValuePair> pairs = new ArrayList<SortableNameValuePair>();
            pairs.add(new SortableNameValuePair("do", "addTip"));
            pairs.add(new SortableNameValuePair("poiID", String.valueOf(PageAddTip.getPoiId(page))));
            pairs.add(new SortableNameValuePair("score", String.valueOf(PageAddTip.getRating(page))));
            String url = QKApiUtil.buildUrl(pairs);
            byte[] photo = PageAddTip.getImageBytes(page);
            if (photo == null) {
                return ImageRequestManager.getInstance().submitField(url, "content", content);
            }
            Map<String, String> fields = new HashMap<String, String>();
            fields.put("content", content);
            HttpRequestManager requestManager = HttpRequestManager.getInstance();
            ApiResult result = new ApiResult();
            result.response = requestManager.parseResult(url,
                    requestManager.uploadImageWithParams(url, fields, photo, false, null));
            result.success = result.response != null && result.response.isCode100();
            return result;
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        if (error != null) {
            PageAddTip.getHandler(page).obtainMessage(AddTipHandlerCallback.MESSAGE_FAILED, error)
                    .sendToTarget();
        } else {
            PageAddTip.getHandler(page).obtainMessage(AddTipHandlerCallback.MESSAGE_DONE, result)
                    .sendToTarget();
        }
    }

    @Override
    protected void onCancelled() {
        PageAddTip.hideProgress(page);
        PageAddTip.dismissProgressDialog(page);
    }
}
