package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TableLayout;

/**
 * Reads the secure card digits (fields 10 upward, one per position asked) and logs the account in
 * with them. An incomplete entry shows the dialog again.
 */
class SecureCodeConfirmListener implements DialogInterface.OnClickListener {
    final SecureCodeDialog dialog;
    final TableLayout layout;

    SecureCodeConfirmListener(SecureCodeDialog dialog, TableLayout layout) {
        this.dialog = dialog;
        this.layout = layout;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        StringBuilder code = new StringBuilder();
        for (int j = 0; j < dialog.vLoginField.length; j++) {
            EditText field = (EditText) layout.findViewById(j + 10);
            String text = field == null ? "" : field.getText().toString().trim();
            if (text.length() == 0) {
                SessionState.handler.post(dialog);
                return;
            }
            code.append(text);
        }
        VerifyRequest request = new VerifyRequest(dialog.vTitle, code.toString(), true, dialog.context, "", dialog.vOkEnalbe);
        new LoginTask(dialog.context, true, dialog.vListener, true, false, dialog.vOkEnalbe, request).execute(new String[0]);
    }
}
