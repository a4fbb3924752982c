package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageActivateUser;
import com.quararex.uvanmobile.R;

/**
 * Checks the nickname as the register page does, then asks the page's handler to activate.
 */
public class CompleteClickListener implements View.OnClickListener {

    final PageActivateUser page;

    public CompleteClickListener(PageActivateUser page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        String nickname = PageActivateUser.getNicknameEdit(page).getText().toString();
        int error = 0;
        if (TextUtils.isEmpty(nickname)) {
            error = R.string.register_nickname_required;
        } else if (!ScreenUtil.isAlphanumericOrChinese(nickname)) {
            error = R.string.register_nickname_invalid;
        } else if (ScreenUtil.getByteLength(nickname) < 4 || ScreenUtil.getByteLength(nickname) > 14) {
            error = R.string.register_nickname_wrong_length;
        }
        if (error != 0) {
            Toast.makeText(page, error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Message 1 starts the activation task.
        PageActivateUser.getHandler(page).sendEmptyMessage(1);
    }

}
