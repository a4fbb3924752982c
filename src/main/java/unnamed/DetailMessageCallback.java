package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.uvanmobile.PageTipDetail;

/**
 * Handler callback of PageTipDetail: hands TipController's outcome to the page, MESSAGE_DONE with
 * the ApiResult, MESSAGE_FAILED with the exception.
 */
public class DetailMessageCallback implements Handler.Callback {

    public static final int MESSAGE_DONE = 1;
    public static final int MESSAGE_FAILED = 2;

    final PageTipDetail detail;

    public DetailMessageCallback(PageTipDetail detail) {
        this.detail = detail;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MESSAGE_DONE:
            detail.onTaskResult((ApiResult) msg.obj, null);
            return true;
        case MESSAGE_FAILED:
            detail.onTaskResult(new ApiResult(), (Exception) msg.obj);
            return true;
        }
        return false;
    }
}
