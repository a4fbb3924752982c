/*
 * List activity base that tracks a page view on creation when analytics is started, then applies
 * the login check for sessions without a current user. A finishing pause flushes analytics. Unlike
 * the other bases, it offers no trackEvent helper.
 */
package com.quararex.qieke.activity;

import android.app.ListActivity;
import android.os.Bundle;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.User;

import unnamed.Logger;

public class QKListActivity extends ListActivity {
	private static final String TAG = QKListActivity.class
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
		// Runs even if the analytics block above threw, because it sits after the catch.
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

}
