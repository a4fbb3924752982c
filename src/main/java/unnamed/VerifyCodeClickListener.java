/*
 * Handles the confirm button of a verification-code dialog: it reads the typed code and either
 * asks the user to enter one or starts a login attempt that carries the code, using the context,
 * account, handler and listener held by the host.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

class VerifyCodeClickListener implements android.content.DialogInterface.OnClickListener {

    final VerifyHost host;
    final LinearLayout container;

    VerifyCodeClickListener(VerifyHost host, LinearLayout container) {
        this.host = host;
        this.container = container;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The input field is looked up inside container by the fixed view id 20.
        EditText editTxt = (EditText) container.findViewById(20);
        if (NetworkTypeChecker.isEmpty(editTxt.getText().toString())) {
            AlertDialog.Builder tmpDialog = new AlertDialog.Builder(host.context);
            tmpDialog.setMessage("请输入验证码");
            // The host also acts as the click listener of this prompt.
            tmpDialog.setPositiveButton("确定", host);
            tmpDialog.show();
        } else {
            VerifyRequest verifyBuilder = new VerifyRequest(host.account, editTxt.getText().toString(), true, host.context, "",
                    host.handler);
            LoginTask loginTask = new LoginTask(host.context, true, host.listener, true,
                    false, host.handler, verifyBuilder);
            loginTask.execute(new String[0]);
        }
    }
}
