/*
 * Handler callback that hides the message dialog view with GONE on any message, whatever its what
 * value.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.qieke.widget.CustomMsgDialog;

public class CustomMsgDialogHideHandler implements Handler.Callback {
    final CustomMsgDialog dialog;

    public CustomMsgDialogHideHandler(CustomMsgDialog customMsgDialog) {
        this.dialog = customMsgDialog;
    }

    @Override
    public boolean handleMessage(Message message) {
        this.dialog.setVisibility(View.GONE);
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
