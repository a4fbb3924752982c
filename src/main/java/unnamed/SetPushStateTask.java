/*
 * Toggles the user's push state on the server and hands the result to the push page. onPreExecute
 * shows a loading view and disables the switch. setPushState then sends a setFriendPushState
 * request with the user id and the new state off the UI thread. deliverResult passes the result
 * and any error to the page, and cancelling only hides the loading view.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageUserPush;

import java.util.ArrayList;
import java.util.List;

public class SetPushStateTask extends AsyncTask {

    public SetPushStateTask(PageUserPush page) {
        activity = page;
    }

    /**
     * Cleared once the result is delivered or the task is cancelled, which turns both callbacks
     * into no-ops afterwards.
     */
    private PageUserPush activity;
    private Exception error;

    @Override
    protected void onPreExecute() {
        if (activity != null) {
            PageUserPush.showLoading(activity);
            PageUserPush.getPushSwitch(activity).setEnabled(false);
        }

    }

    protected ApiResult setPushState() {
        ApiResult rst = null;
        if (activity == null) {
            // Without a page, an empty result is returned, so deliverResult still receives a
            // non-null object.
            rst = new ApiResult();
        } else {
            try {
                // 切换推送状态：当前为 1 时设为 0，否则设为 1
                int state = PageUserPush.getPushState(activity) == 1 ?
                        0 : 1;
                int userID = PageUserPush.getUserId(activity);

                List<SortableNameValuePair> params = new ArrayList<SortableNameValuePair>();

                params.add(new SortableNameValuePair("do", "setFriendPushState"));


                params.add(new SortableNameValuePair("userID", String
                        .valueOf(userID)));
                // Only a current state of exactly 1 sends 0. A current state of 0, or of 2, sends
                // 1.
                params.add(new SortableNameValuePair("state", String
                        .valueOf(state)));

                String url = QKApiUtil.buildUrl(params);
                rst = ImageRequestManager.getInstance().checkStatus(url);
            } catch (Exception e) {
                // The exception is kept for deliverResult and an empty result is returned with it.
                error = e;
                rst = new ApiResult();
            }
        }
        return rst;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return setPushState();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((ApiResult) result);
    }

    protected void deliverResult(ApiResult res) {
        if (activity != null) {
            // The page receives both the result and the error, so it has to check the error before
            // relying on the result.
            PageUserPush.onPushStateChanged(activity, res, error);
            activity = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (activity != null) {
            PageUserPush.hideLoading(activity);
            activity = null;
            super.onCancelled();
        }
    }
}
