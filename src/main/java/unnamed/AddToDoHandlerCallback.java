package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.qieke.error.APIFailedException;
import com.quararex.uvanmobile.PageAddToDo;
import com.quararex.uvanmobile.R;

/**
 * Handler callback of PageAddToDo: takes AddToDoTask's outcome. A to-do sent drops the saved
 * draft and closes the page with RESULT_OK; a failure is shown and the page stays.
 */
public class AddToDoHandlerCallback implements Handler.Callback {

    public static final int MESSAGE_DONE = 1;
    public static final int MESSAGE_FAILED = 2;

    final PageAddToDo page;

    public AddToDoHandlerCallback(PageAddToDo page) {
        this.page = page;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != MESSAGE_DONE && msg.what != MESSAGE_FAILED) {
            return false;
        }
        PageAddToDo.hideProgress(page);
        PageAddToDo.dismissProgressDialog(page);
        Exception error = null;
        if (msg.what == MESSAGE_FAILED) {
            error = (Exception) msg.obj;
        } else {
            ApiResult result = (ApiResult) msg.obj;
            if (result.response != null && result.response.isOk()) {
                result.response.saveAutoLogin(page);
                if (result.response.isCode100()) {
                    // The draft saved on back has been sent: drop it.
                    if (PageAddToDo.getTempTodo(page) != null) {
                        ImageRequestManager.getInstance().saveCacheFlag("KEY_TODO_TEMP", true);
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
