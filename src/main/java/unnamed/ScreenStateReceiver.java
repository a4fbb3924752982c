package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.qieke.widget.ImageNoticeSwitcher;

/**
 * Pauses the switcher's flipping while the screen is off, and resumes it once the user is back.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    final ImageNoticeSwitcher switcher;

    public ScreenStateReceiver(ImageNoticeSwitcher switcher) {
        this.switcher = switcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            ImageNoticeSwitcher.setUserPresent(switcher, false);
            ImageNoticeSwitcher.refreshRunning(switcher);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            ImageNoticeSwitcher.setUserPresent(switcher, true);
            ImageNoticeSwitcher.refreshRunning(switcher);
        }
    }
}
