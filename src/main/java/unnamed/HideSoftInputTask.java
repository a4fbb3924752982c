/*
 * Hides the soft keyboard for the window that holds the given view when a java.util.Timer fires
 * it, running on the timer's background thread rather than the main thread.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class HideSoftInputTask extends TimerTask {

    final Context context;
    final View targetView;

    HideSoftInputTask(Context context, View targetView) {
        this.context = context;
        this.targetView = targetView;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
    }
}
