/*
 * A base Activity that wires the title bar button after each setContentView, sets its background
 * from the current theme on every resume, and reports page views and events to the application's
 * analytics tracker once analytics has been started. Tracker state is read once in onCreate, so
 * trackEvent does nothing before that or when analytics was not started.
 */
package com.quararex.uvanmobile.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.UVANApplication;

import unnamed.DeviceInfo;
import unnamed.Logger;
import unnamed.Settings;
import unnamed.TitleClickListener;

public class CommonTitleBarActivity extends Activity {
    private GoogleAnalyticsTracker tracker;
    private boolean trackingEnabled;

    public void setupTitleBar(Activity act) {
	// Only activities without a parent get the click listener; embedded activities leave the title
	// button alone.
	if (act.getParent() == null) {
	    final View btnTitle = act.findViewById(R.id.widget_common_titlebar_title);
	    if (btnTitle != null && btnTitle instanceof Button) {
		((Button) btnTitle).setOnClickListener(new TitleClickListener(act));
	    }
	}
    }

    protected void trackEvent(String category, String action, String label, int value) {
	if (trackingEnabled && tracker != null) {
	    // Tracking failures are logged and swallowed so they do not interrupt the activity.
	    try {
		tracker.trackEvent(category, action, label, value);
	    } catch (Exception e) {
		Logger.getInstance().error(CommonTitleBarActivity.class.getName(), e);
	    }
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	try {
	    // Initialize Tracker
	    tracker = ((UVANApplication) this.getApplication()).getAnalyticsTracker();
	    trackingEnabled = ((UVANApplication) this.getApplication()).isAnalyticsStarted();
	    if (trackingEnabled && tracker != null) {
		tracker.trackPageView(getClass().getSimpleName());
	    }
	} catch (Exception e) {
	    Logger.getInstance().error(CommonTitleBarActivity.class.getName(), e);
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }

    @Override
    protected void onResume() {
	super.onResume();

	// The layout must contain the title button; otherwise findViewById returns null and the next
	// line throws.
	Button titleButton = (Button) this.findViewById(R.id.widget_common_titlebar_title);
	titleButton.setBackgroundResource(DeviceInfo.getTitleBarBackground(Settings.getThemeIndex()));
    }

    @Override
    public void setContentView(int layoutResId) {
	super.setContentView(layoutResId);
	setupTitleBar(this);
    }
}
