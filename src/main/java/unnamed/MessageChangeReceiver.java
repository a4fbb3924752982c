package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.uvanmobile.AppMain;

/**
 * The unread counts changed: AppMain redraws its tab badges.
 */
public class MessageChangeReceiver extends BroadcastReceiver {

	final AppMain appMain;

	public MessageChangeReceiver(AppMain appMain) {
		this.appMain = appMain;
	}

	public void onReceive(Context context, Intent intent) {
		appMain.updateTabBadges();
	}
}
