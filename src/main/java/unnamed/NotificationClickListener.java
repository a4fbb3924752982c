package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMSG;
import com.quararex.uvanmobile.AppMain;

/**
 * The notification button of AppMain's title bar opens the message page.
 */
public class NotificationClickListener implements View.OnClickListener {

	final AppMain appMain;

	public NotificationClickListener(AppMain appMain) {
		this.appMain = appMain;
	}

	public void onClick(View view) {
		// The click is tracked, as the program's title bar does, when tracking has started.
		if (AppMain.isOfflineMode(appMain) && AppMain.getAnalyticsTracker(appMain) != null) {
			AppMain.getAnalyticsTracker(appMain).trackEvent("Button", "Click", "Notification", 0);
		}
		appMain.startActivity(new Intent(appMain, PageMSG.class));
	}
}
