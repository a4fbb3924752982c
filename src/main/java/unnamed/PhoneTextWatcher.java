/*
 * Watches the phone-number field and enables the request-code button only while PageBindPhone
 * reports that a number has been entered.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.qieke.PageBindPhone;

/**
 * 绑定新手机号码输入监听器。
 * 
 * @see PageBindPhone
 */
public class PhoneTextWatcher implements TextWatcher
{   
    final PageBindPhone activity;

    public PhoneTextWatcher(PageBindPhone A)
    {
        activity = A;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        
    }

    /**
     * 有号码输入则使能，反之则失能请求验证码按钮。
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        // The result of hasPhoneInput decides the state, not the Editable passed in.
        PageBindPhone.getGetCodeButton(activity).setEnabled(PageBindPhone.hasPhoneInput(activity));
    }

}
