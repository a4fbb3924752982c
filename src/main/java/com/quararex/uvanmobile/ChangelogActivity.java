/*
 * Shows the bundled English changelog page in a WebView that fills this activity's layout.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class ChangelogActivity extends Activity {

    private WebView webview;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_changelog_activity);

        webview = (WebView) findViewById(R.id.page_changelog_webview);

        webview.loadUrl("file:///android_asset/changelog-en.html");

    }
}
