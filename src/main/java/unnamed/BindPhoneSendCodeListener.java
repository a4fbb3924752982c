/*
 * Handles a click on the send-code button. It reads the phone field and, if the field is not
 * empty, stores the number on the page, requests a code for it and locks code input until the
 * request succeeds. If the field is empty, it shows a prompt instead.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageBindPhone;
import com.quararex.uvanmobile.R;

/**
 * 绑定新手机发送验证码监听器。
 * 
 * @see PageBindPhone
 */
public class BindPhoneSendCodeListener implements View.OnClickListener
{   
    final PageBindPhone activity;

    public BindPhoneSendCodeListener(PageBindPhone A)
    {
        activity = A;
    }

    /**
     * 请求验证码，同时失能验证码输入。
     */
    @Override
    public void onClick(View v)
    {
        String phone = PageBindPhone.getPhoneEdit(activity).getEditableText().toString();
        if (!TextUtils.isEmpty(phone))
        {
            PageBindPhone.setPhone(activity, phone);
            // Input stays disabled until BindCodeRequestTask re-enables it after a successful
            // code-100 response.
            PageBindPhone.requestValidateCode(activity, phone);
            PageBindPhone.setCodeInputEnabled(activity, false);
        }
        else
        {
            Toast.makeText(activity, R.string.validatecode_input_phone, Toast.LENGTH_SHORT).show();
        }
    }
}
