/*
 * Checks the new password typed into the dialog: a non-empty value with printable characters
 * closes the password dialog and starts the change task, anything else shows a hint dialog. The
 * page's reference to the password dialog is cleared either way.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.quararex.qieke.PageSettings;
import com.quararex.uvanmobile.R;

public class PasswordDialogListener implements DialogInterface.OnClickListener {
	public PasswordDialogListener(PageSettings page, EditText input) {
		this.page = page;
		this.passwordInput = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.getSystemService(Context.INPUT_METHOD_SERVICE);
        String newPassword = passwordInput.getText().toString();
        // TextUtils.isGraphic is true when any character is printable, so "   " is rejected while
        // " a " passes.
        if (!TextUtils.isEmpty(newPassword) && TextUtils.isGraphic(newPassword)) {
            PageSettings.getPasswordDialog(page).dismiss();
            ErrorCodes.startTask(page, newPassword, true, page);
        } else {
        	final AlertDialogHelper hint = new AlertDialogHelper(page, R.string.common_hint, R.string.setting_new_password_is_empty, false);
        	hint.show2();
        }
        PageSettings.setPasswordDialog(page, null);
	}

	final PageSettings page;
	final EditText passwordInput;
}
