/*
 * Preference-screen base that records a page view named after the concrete subclass on creation,
 * when analytics is started and a tracker exists. It dispatches analytics on a finishing pause. It
 * applies no login check and has no event helper.
 */
package com.quararex.qieke.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.quararex.qieke.QKApplication;

import unnamed.Logger;

public class QKPreferenceActivity extends PreferenceActivity {
	private static final String TAG = QKPreferenceActivity.class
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
		// Flushes only when finishing, so pauses caused by moving to another screen send nothing.
		if (this.isFinishing()) {
			((QKApplication) getApplication()).dispatchAnalytics();
		}

	}
}
