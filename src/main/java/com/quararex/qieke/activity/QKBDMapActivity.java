/*
 * Map activity base on the Baidu map library. It records a page view on creation and then routes
 * sessions without a current user through the application's login check. trackEvent forwards
 * events only while tracking is enabled and a tracker exists. A finishing pause flushes analytics.
 */
package com.quararex.qieke.activity;

import android.os.Bundle;

import com.baidu.mapapi.MapActivity;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.User;

import unnamed.Logger;

public class QKBDMapActivity extends MapActivity {
	private static final String TAG = QKBDMapActivity.class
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
		// Placed outside the try, so the login check still runs when analytics setup throws.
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

	public void trackEvent(String category, String action, String label,
			int value) {
		if (trackingEnabled && tracker != null) {
			try {
				tracker.trackEvent(category, action, label, value);
			} catch (Exception e) {
				Logger.getInstance().error(TAG, e);
			}
		}
	}

	/**
	 * Always reports that no route is displayed on this map.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

}
