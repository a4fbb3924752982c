/*
 * Handles a click on the confirm button. A non-empty code from the code field is committed
 * together with the page's stored phone number; an empty field only shows a prompt to enter the
 * code.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageBindPhone;
import com.quararex.uvanmobile.R;

/**
 * 绑定新手机提交验证码监听器。
 * 
 * @see PageBindPhone
 */
public class BindPhoneVerifyListener implements View.OnClickListener
{   
    final PageBindPhone activity;

    public BindPhoneVerifyListener(PageBindPhone A)
    {
        activity = A;
    }
    
    @Override
    public void onClick(View v)
    {
        String vc = PageBindPhone.getCodeEdit(activity).getEditableText().toString();
        if (!TextUtils.isEmpty(vc))
        {
            // The phone number comes from the page, where BindPhoneSendCodeListener stored it, not
            // from the phone field.
            PageBindPhone.commitBinding(activity, vc);
        }
        else
        {
            Toast.makeText(activity, R.string.bindphone_input_validatecode, Toast.LENGTH_SHORT).show();
        }
    }
}
