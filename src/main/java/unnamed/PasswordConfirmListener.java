package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TableLayout;

/**
 * Reads the dynamic password (the single field, or one digit per key character, ids from 10) and
 * logs the account in with it. An empty entry asks again.
 */
class PasswordConfirmListener implements DialogInterface.OnClickListener {
    final DynamicPasswordDialog dialog;
    final TableLayout layout;

    PasswordConfirmListener(DynamicPasswordDialog dialog, TableLayout layout) {
        this.dialog = dialog;
        this.layout = layout;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        StringBuilder password = new StringBuilder();
        int count = NetworkTypeChecker.isNotEmpty(dialog.challenge) ? 1 : dialog.dynamicKey.length();
        for (int i = 0; i < count; i++) {
            EditText field = (EditText) layout.findViewById(10 + i);
            if (field != null) {
                password.append(field.getText().toString().trim());
            }
        }
        if (password.length() < count) {
            AlertDialog.Builder tmpDialog = new AlertDialog.Builder(dialog.context);
            tmpDialog.setMessage("\u8BF7\u8F93\u5165\u52A8\u6001\u5BC6\u7801");
            tmpDialog.setPositiveButton("\u786E\u5B9A", new DynamicKeyConfirmListener(this));
            tmpDialog.show();
        } else {
            VerifyRequest request = new VerifyRequest(dialog.extraData, password.toString(), true, dialog.context, "",
                    dialog.needsInput);
            new LoginTask(dialog.context, true, dialog.callback, true, false, dialog.needsInput, request)
                    .execute(new String[0]);
        }
    }
}
