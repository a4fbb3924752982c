/*
 * Google Maps activity base. It records a page view on creation, then sends users without a
 * current user through the application's login check. trackEvent forwards events only when
 * tracking is enabled and a tracker exists, and logs any exception. A pause while finishing asks
 * the application to dispatch queued analytics.
 */
package com.quararex.qieke.activity;

import android.os.Bundle;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.maps.MapActivity;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.User;

import unnamed.Logger;

public class QKMapActivity extends MapActivity {
	private static final String TAG = QKMapActivity.class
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
		// Kept outside the try, so analytics failures cannot bypass the login check.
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

	/**
	 * Always reports that no route is shown on the map.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

}
