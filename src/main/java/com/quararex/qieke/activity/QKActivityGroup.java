/*
 * Adds analytics to an activity group. On creation it fetches the application's tracker and
 * started flag, and records a page view named after the concrete subclass. trackEvent forwards
 * events under the same guard. A pause while finishing asks the application to dispatch queued
 * analytics.
 */
package com.quararex.qieke.activity;

import android.app.ActivityGroup;
import android.os.Bundle;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.quararex.qieke.QKApplication;

import unnamed.Logger;

public class QKActivityGroup extends ActivityGroup {
	private static final String TAG = QKActivityGroup.class
			.getSimpleName();
	private GoogleAnalyticsTracker tracker;
	/**
	 * Both fields are captured once in onCreate. If that step throws, tracker stays null and the
	 * flag stays false, so trackEvent silently does nothing.
	 */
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
}
