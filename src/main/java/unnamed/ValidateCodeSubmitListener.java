/*
 * On click, a non-empty typed code is sent to the page's submit method along with the stored
 * phone. An empty field only shows a prompt.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageValidateCode;
import com.quararex.uvanmobile.R;

/**
 * 处理验证码提交点击事件。
 * <p>
 * 提交验证码到服务器。
 */
public class ValidateCodeSubmitListener implements View.OnClickListener {
    public ValidateCodeSubmitListener(PageValidateCode t) {
        activity = t;
    }

    final PageValidateCode activity;

    @Override
    public void onClick(View v) {
        String validateCode = PageValidateCode.getCodeInput(activity).getEditableText().toString();
        // Only a zero-length string is rejected here, so a code made of spaces still goes to the
        // page.
        if (!TextUtils.isEmpty(validateCode)) {
            PageValidateCode.submitValidateCode(activity, validateCode, PageValidateCode.getPhone(activity));
        } else {
            Toast.makeText(activity, R.string.validatecode_input_validatecode, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
