/*
 * Toggles the soft keyboard from a java.util.Timer thread, showing it if hidden and hiding it if
 * shown, with HIDE_NOT_ALWAYS limiting when the hide applies.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowSoftInputTask extends TimerTask {

    final Context context;

    ShowSoftInputTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
