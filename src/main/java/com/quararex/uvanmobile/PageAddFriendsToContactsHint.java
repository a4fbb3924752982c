/*
 * Shows a hint page with two texts and a start button whose clicks go to a
 * RelevanceContactListener built with this activity, and rescales the hint texts when the
 * orientation changes.
 */
package com.quararex.uvanmobile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import unnamed.RelevanceContactListener;

public class PageAddFriendsToContactsHint extends CommonTitleBarActivity {

    private TextView firstHintText;
    private TextView secondHintText;
    private Button startButton;

    /**
     * Runs only for configuration changes the activity handles itself. Landscape sets both hints
     * to 18 and portrait sets them to 13, in scaled pixels, the default unit of setTextSize; other
     * orientations leave them unchanged, and the first layout keeps the XML sizes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            firstHintText.setTextSize(18f);
            secondHintText.setTextSize(18f);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            firstHintText.setTextSize(13f);
            secondHintText.setTextSize(13f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_addfriends_tocontacts_hint);

        firstHintText = (TextView) findViewById(R.id.tv_hint_text_first);
        secondHintText = (TextView) findViewById(R.id.tv_hint_text_second);
        startButton = (Button) findViewById(R.id.btn_start_relevance_contact);
        startButton.setOnClickListener(new RelevanceContactListener(this));
    }
}
