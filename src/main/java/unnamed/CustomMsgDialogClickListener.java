/*
 * Click handler for which every click dismisses the wrapped message dialog through its static
 * dismiss helper.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.widget.CustomMsgDialog;

public class CustomMsgDialogClickListener implements View.OnClickListener {
    final CustomMsgDialog dialog;

    public CustomMsgDialogClickListener(CustomMsgDialog customMsgDialog) {
        this.dialog = customMsgDialog;
    }

    @Override
    public void onClick(View v) {
        CustomMsgDialog.dismiss(this.dialog);
    }
}
