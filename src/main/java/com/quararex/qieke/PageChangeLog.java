/*
 * Shows the bundled English change log, an HTML asset, in a web view under a titled bar.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.view.Window;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.qieke.widget.CustomWebView;
import com.quararex.uvanmobile.R;

public class PageChangeLog extends QKAnalyticsActivity {
    private CustomWebView webView;
    private CustomTitleBarWidget titleBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_changelog_activity);

        webView = (CustomWebView) findViewById(R.id.page_changelog_webview);
        // The page is read from the app's assets, so no network is needed.
        webView.loadUrl("file:///android_asset/changelog-en.html");
    
        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_changelog_titlebar);
        titleBar.attach(this);
        titleBar.setTitle(getString(R.string.setting_history_update_title));
    }
}
