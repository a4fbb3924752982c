/*
 * Keeps the message page's send button enabled only while the text field is not empty, updating it
 * after every edit. The other two TextWatcher callbacks are left empty, because only the final
 * text matters.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.quararex.qieke.PageEditTextMsg;

public class PageEditTextMsgWatcher implements TextWatcher {

    final PageEditTextMsg page;
    public PageEditTextMsgWatcher(PageEditTextMsg page) {
        this.page = page;
    }

	@Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 重置发送按钮状态
        PageEditTextMsg.getSendButton(page).setEnabled(!TextUtils.isEmpty(s));
    }

}
