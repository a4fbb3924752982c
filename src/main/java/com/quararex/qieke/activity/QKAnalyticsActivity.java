/*
 * Base activity that reports analytics. onCreate reads the tracker and started flag from the
 * application and logs a page view under the concrete subclass name. It also sends a Page/Show
 * event when the launching intent marks a push origin. trackEvent reuses the same
 * enabled-and-non-null guard. onPause flushes analytics only when the activity is actually
 * finishing, not on every pause.
 */
package com.quararex.qieke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.quararex.qieke.QKApplication;

import unnamed.Logger;

public class QKAnalyticsActivity extends Activity {
	private static final String TAG = QKAnalyticsActivity.class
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

			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// from_ref == 1 marks a page opened from a push notification
				int from_ref = extras.getInt("from_ref", 0);
				// For a subclass named Foo opened with from_ref 1, the label becomes
				// From_Push_Foo. A missing key reads as 0 and sends no event.
				if (from_ref == 1) {
					trackEvent("Page", "Show",
							"From_Push_" + this.getClass().getSimpleName(), 0);
				}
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
}
