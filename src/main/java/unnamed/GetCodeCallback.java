/*
 * Handles the server's reply to a validation-code request. On the one result code checked below,
 * it stores the phone, marks the code as requested and shows the "getting code" tip. Any other
 * code shows the server's full message instead. Both paths set the countdown to -1 and refresh the
 * code button.
 */
package unnamed;

import android.widget.Toast;

import com.quararex.qieke.PageValidateCode;
import com.quararex.uvanmobile.R;

public class GetCodeCallback implements DetailedCallback {

    public GetCodeCallback(PageValidateCode page) {
        activity = page;
    }

    final PageValidateCode activity;

    @Override
    public void onResult(int code, String fullMessage, String phone,
            String snKey) {
        // Every reply is logged as a warning with its code and the message ErrorCodes gives for
        // it, whatever the outcome.
        Logger.getInstance().warn(PageValidateCode.getTag(),
                "code : " + code + " , " + ErrorCodes.getMessage(code));
        if (code == -10801102) {
            PageValidateCode.setPhoneNumber(activity, phone);
            PageValidateCode.setCodeRequested(activity, true);
            Toast.makeText(activity,
                    R.string.validatecode_getting_tip,
                    Toast.LENGTH_SHORT).show();
            PageValidateCode.setCountdownSeconds(activity, -1);
            PageValidateCode.updateCodeButton(activity);
        } else {
            Toast.makeText(activity, fullMessage, Toast.LENGTH_SHORT).show();
            PageValidateCode.setCountdownSeconds(activity, -1);
            PageValidateCode.updateCodeButton(activity);
        }
    }
}
