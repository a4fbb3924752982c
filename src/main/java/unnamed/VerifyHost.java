package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 验证码对话框任务: the server's extra information and a code field (id 20). Confirming logs the
 * account in with the code, cancelling reports -10801017. As a click listener it shows the dialog
 * again.
 */
class VerifyHost implements Runnable, DialogInterface.OnClickListener {
    final String account;
    final String extraInfo;
    final String hint;
    final Context context;
    final LoginListener listener;
    final boolean handler;

    VerifyHost(String account, String extraInfo, String hint, Context context, LoginListener listener, boolean handler) {
        this.account = account;
        this.extraInfo = extraInfo;
        this.hint = hint;
        this.context = context;
        this.listener = listener;
        this.handler = handler;
    }

    public void run() {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(10, 0, 10, 0);
        if (NetworkTypeChecker.isNotEmpty(extraInfo)) {
            TextView info = new TextView(context);
            info.setText(extraInfo);
            container.addView(info);
        }
        EditText codeEdit = new EditText(context);
        codeEdit.setId(20);
        if (NetworkTypeChecker.isNotEmpty(hint)) {
            codeEdit.setHint(hint);
        }
        container.addView(codeEdit);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("\u8BF7\u8F93\u5165\u9A8C\u8BC1\u7801");
        builder.setView(container);
        builder.setPositiveButton("\u786E\u5B9A", new VerifyCodeClickListener(this, container));
        builder.setNegativeButton("\u53D6\u6D88", new CancelDialogListener2(this));
        builder.setCancelable(false);
        builder.show();
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        run();
    }
}
