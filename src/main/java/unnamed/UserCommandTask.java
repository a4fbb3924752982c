package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Runs a command on the user's account (the new password of the forget-password page) and tells
 * the listener the result code; a failure is also shown when the progress is.
 */
class UserCommandTask extends AsyncTask<String, Void, Integer> {
    private final String userId;
    private final String command;
    private final SettingChangeListener listener;
    private final boolean showProgress;
    private final Context context;

    UserCommandTask(String userId, String command, SettingChangeListener listener, boolean showProgress, Context context) {
        this.userId = userId;
        this.command = command;
        this.listener = listener;
        this.showProgress = showProgress;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            SessionState.showProgress(context, "正在提交");
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        return Integer.valueOf(LoginClient.request(context, "oaUserCommand", "userId", userId, "command", command).code);
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (showProgress) {
            SessionState.dismissProgress();
            if (code.intValue() != 0) {
                Toast.makeText(context, ErrorCodes.getMessage(code.intValue()), Toast.LENGTH_SHORT).show();
            }
        }
        listener.onSettingChanged(code.intValue());
    }
}
