package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.qieke.error.APIFailedException;
import com.quararex.uvanmobile.PageAddTip;
import com.quararex.uvanmobile.R;

/**
 * Handler callback of PageAddTip: takes AddTipTask's outcome. A tip sent drops the saved draft
 * and closes the page with RESULT_OK; a failure is shown and the page stays.
 */
public class AddTipHandlerCallback implements Handler.Callback {

    public static final int MESSAGE_DONE = 1;
    public static final int MESSAGE_FAILED = 2;

    final PageAddTip page;

    public AddTipHandlerCallback(PageAddTip page) {
        this.page = page;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != MESSAGE_DONE && msg.what != MESSAGE_FAILED) {
            return false;
        }
        PageAddTip.hideProgress(page);
        PageAddTip.dismissProgressDialog(page);
        Exception error = null;
        if (msg.what == MESSAGE_FAILED) {
            error = (Exception) msg.obj;
        } else {
            ApiResult result = (ApiResult) msg.obj;
            if (result.response != null && result.response.isOk()) {
                result.response.saveAutoLogin(page);
                if (result.response.isCode100()) {
                    // The draft saved on back has been sent: drop it.
                    if (PageAddTip.getTempTip(page) != null) {
                        PageAddTip.getCache(page).saveCacheFlag("KEY_TIP_TEMP", true);
                    }
                    Toast.makeText(page, R.string.common_operation_success, Toast.LENGTH_SHORT).show();
                    page.setResult(Activity.RESULT_OK);
                    page.finish();
                } else if (!result.response.isSpecialCode()) {
                    error = new APIFailedException(result.response.getMessage());
                } else {
                    result.response.handleResponse(page, result.response);
                }
            } else {
                Toast.makeText(page, R.string.common_request_failed, Toast.LENGTH_SHORT).show();
            }
        }
        if (error != null) {
            ErrorHandler.showError(page, error);
        }
        return true;
    }
}
