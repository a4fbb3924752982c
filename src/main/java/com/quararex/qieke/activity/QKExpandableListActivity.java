/*
 * Expandable-list activity base. It records a page view named after the concrete subclass when
 * analytics is started and a tracker exists. After that it sends users without a current user
 * through the application's login check. trackEvent reuses the same guard and logs failures
 * instead of throwing. A pause while finishing asks the application to dispatch analytics.
 */
package com.quararex.qieke.activity;

import android.app.ExpandableListActivity;
import android.os.Bundle;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.User;

import unnamed.Logger;

public class QKExpandableListActivity extends ExpandableListActivity {
	private static final String TAG = QKExpandableListActivity.class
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
		// Outside the try, so a failing analytics setup never skips the login check.
		if (!User.hasCurrentUser()) {
			QKApplication.ensureLoggedIn(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.isFinishing()) {
			((QKApplication) getApplication()).dispatchAnalytics();
		}
	}

	/**
	 * Does nothing if onCreate left tracking disabled or the tracker null.
	 */
	protected void trackEvent(String category, String action, String label,
			int value) {
		if (trackingEnabled && tracker != null) {
			try {
				tracker.trackEvent(category, action, label, value);
			} catch (Exception e) {
				Logger.getInstance().error(TAG, e);
			}
		}
	}

}
