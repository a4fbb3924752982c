/*
 * Watches the verification-code field and enables the confirm button only while PageBindPhone
 * reports that a code has been entered.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.qieke.PageBindPhone;

/**
 * 绑定新手机验证码输入监听器。
 * 
 * @see PageBindPhone
 */
public class CodeTextWatcher implements TextWatcher
{   
    final PageBindPhone activity;

    public CodeTextWatcher(PageBindPhone A)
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
     * 有验证码输入则使能，反之则失能确定按钮。
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        // The result of hasCodeInput decides the state, not the Editable passed in; the state is
        // recomputed after every edit.
        PageBindPhone.getCommitButton(activity).setEnabled(PageBindPhone.hasCodeInput(activity));
    }
}
