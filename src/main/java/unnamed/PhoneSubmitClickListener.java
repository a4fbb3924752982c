/*
 * When the phone submit button is clicked, joins the selected country code and the typed number
 * into the full phone stored on the validation page. It also clears the code-requested flag. An
 * empty field only shows a prompt.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageValidateCode;
import com.quararex.uvanmobile.R;

/**
 * 输入手机号码后，点击按钮获取验证码
 */
public class PhoneSubmitClickListener implements View.OnClickListener {
    public PhoneSubmitClickListener(PageValidateCode t) {
        activity = t;
    }

    final PageValidateCode activity;

    @Override
    public void onClick(View v) {
        String phoneNumber = PageValidateCode.getPhoneInput(activity).getEditableText().toString();
        if (!TextUtils.isEmpty(phoneNumber)) {
            // The code is looked up with the selected country index and joined with a hyphen. For
            // example, code "86" and input "5551234" store "86-5551234".
            String code = (String) PageValidateCode.getCountryCodeMap(activity)
                    .get(PageValidateCode.getSelectedCountryIndex(activity));
            String phone = code + "-" + phoneNumber;
            PageValidateCode.setFullPhone(activity, phone);
            PageValidateCode.setCodeRequested(activity, false);
        } else {
            Toast.makeText(activity, R.string.validatecode_input_phone, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
