/*
 * Tab-host activity base that records a page view under the concrete subclass name on creation,
 * when analytics is started and a tracker exists. It dispatches queued analytics when paused while
 * finishing. It does no login check and offers no event helper.
 */
package com.quararex.qieke.activity;

import android.app.TabActivity;
import android.os.Bundle;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.quararex.qieke.QKApplication;

import unnamed.Logger;

public class QKTabActivity extends TabActivity {
	private static final String TAG = QKTabActivity.class
			.getSimpleName();
	private GoogleAnalyticsTracker tracker;
	private boolean trackingEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			tracker = ((QKApplication) getApplication())
					.getAnalyticsTracker();
			trackingEnabled = ((QKApplication) getApplication())
					.isAnalyticsStarted();
			if (trackingEnabled && tracker != null) {
				tracker.trackPageView(this.getClass().getSimpleName());
			}
		} catch (Exception e) {
			Logger.getInstance().error(TAG, e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Being false on a temporary pause means analytics is only flushed when this screen is
		// leaving for good.
		if (this.isFinishing()) {
			((QKApplication) getApplication()).dispatchAnalytics();
		}
	}

}
