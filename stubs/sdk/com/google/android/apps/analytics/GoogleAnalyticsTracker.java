/*
 * Stand-in for com.google.android.apps.analytics.GoogleAnalyticsTracker (Google Analytics v1,
 * libGoogleAnalytics.jar, not on Maven Central): takes page views and events while started and
 * queues them; dispatch() drops the queue. Nothing is sent anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static GoogleAnalyticsTracker instance;
    private final List<String> queue = new ArrayList<String>();
    private String accountId;

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    public synchronized void start(String accountId, Context context) {
        this.accountId = accountId;
    }

    public synchronized void trackPageView(String pageUrl) {
        if (accountId != null) {
            queue.add(pageUrl);
        }
    }

    public synchronized void trackEvent(String category, String action, String label, int value) {
        if (accountId != null) {
            queue.add(category + "/" + action + "/" + label + "/" + value);
        }
    }

    /**
     * Returns false: nothing was sent.
     */
    public synchronized boolean dispatch() {
        queue.clear();
        return false;
    }

    public synchronized void stop() {
        queue.clear();
        accountId = null;
    }
}
