package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.qieke.PageMainTabGroup;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the user's mobile number: asks the server for the sign SMS (port and text, getSmsSign)
 * and sends it from this phone, so the server learns the number from the message.
 */
public class SdtSignTask extends AsyncTask<Void, Void, ApiResult> {

    private PageMainTabGroup tabGroup;

    private Exception error;

    public SdtSignTask(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        ApiResult result;
        try {
            List<SortableNameValuePair> list = new ArrayList<SortableNameValuePair>();
            list.add(new SortableNameValuePair("do", "getSmsSign"));
            result = ImageRequestManager.getInstance().checkStatus(QKApiUtil.buildUrl(list));
        } catch (Exception e) {
            error = e;
            result = new ApiResult();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        if (tabGroup == null) {
            return;
        }
        if (result.response != null && result.response.isOk() && result.response.isCode100()) {
            JSONObject data = result.response.getBody().optJSONObject("data");
            if (data != null && SmsUtil.isSimReady()) {
                String port = data.optString("port");
                String content = data.optString("content");
                if (!TextUtils.isEmpty(port) && !TextUtils.isEmpty(content)) {
                    SmsUtil.sendSms(content, port);
                }
            }
        }
        if (error != null) {
            Logger.getInstance().warn(PageMainTabGroup.getLogTag(), error);
            error = null;
        }
        tabGroup = null;
    }

    @Override
    protected void onCancelled() {
        tabGroup = null;
        super.onCancelled();
    }
}
