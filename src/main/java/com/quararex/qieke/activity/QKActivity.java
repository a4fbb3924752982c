/*
 * Base activity that adds a login check on creation to the page-view and push-origin tracking it
 * inherits.
 */
package com.quararex.qieke.activity;

import android.os.Bundle;

import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.User;

public class QKActivity extends QKAnalyticsActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the page view is already recorded before any login
		// redirect starts.
		if (!User.hasCurrentUser()) {
			QKApplication.ensureLoggedIn(this);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	
	}
	
}
