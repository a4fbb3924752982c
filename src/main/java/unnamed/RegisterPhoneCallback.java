/*
 * Handles the server's answer to registering a phone number. On success, sn, mobile and snKey from
 * the "data" object go to the page to finish registration. A failure shows the server's message.
 * When the phone already belongs to a user, a code-100 response is parsed, saved as the login, and
 * the page closes with OK. Success and exists replies are logged as events first.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.quararex.qieke.PageValidateCode;
import com.quararex.qieke.basetype.User;

import org.json.JSONObject;

/**
 * 查询phone 是否是用户
 */
public class RegisterPhoneCallback implements LoginCallback {
    public RegisterPhoneCallback(PageValidateCode t) {
        activity = t;
    }

    final PageValidateCode activity;

    @Override
    public void onSuccess(ServerResponse data) {
        PageValidateCode.logEvent(activity,"Response", "Return",
                "Register_phone_success",0);

        JSONObject body = data.getBody();
        if (body != null) {
            JSONObject objData = body.optJSONObject("data");
            if (objData != null) {
                // optString never returns null, so fields missing from the data object still reach
                // finishRegistration as non-null strings.
                String sn = objData.optString("sn");
                String mobile = objData.optString("mobile");
                String snKey = objData.optString("snKey");

                // Without a body or data object, registration is not finished, but the progress is
                // still dismissed below.
                PageValidateCode.finishRegistration(activity, sn, snKey, mobile, null);
            }

        }
        OpenApiLogin.dismissProgress();
    }

    @Override
    public void onFailure(String fullMessage) {
        Toast.makeText(activity, fullMessage, Toast.LENGTH_SHORT).show();
        OpenApiLogin.dismissProgress();
    }

    @Override
    public void onExists(ServerResponse response) {
        PageValidateCode.logEvent(activity, "Response", "Return",
                "Register_phone_exist", 0);
        // Only a code-100 response logs in. Anything else dismisses the progress and returns.
        if (response == null || !response.isCode100()) {
            OpenApiLogin.dismissProgress();
            return;
        }
        // Parsing and saving share one try, so if either throws, the error is only logged and the
        // page stays open.
        try {
            User user = User.parseUser(response.getBody());
            User.saveLogin(user, 0, null, null, false, activity);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } catch (Exception e) {
            Logger.getInstance().error(PageValidateCode.getTag(), e);
        }
    }
}
