package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for the logged-out broadcast; closes the screen it was built with.
 */
public class LogoutReceiver extends BroadcastReceiver {

    final Activity activity;

    public LogoutReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
