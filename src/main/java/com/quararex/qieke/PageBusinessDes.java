/*
 * Shows a POI name and its description, both read from intent extras, under a title bar.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

public class PageBusinessDes extends QKCommonActivity {

    private static final String tag = PageBusinessDes.class.getSimpleName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_businessdes);
        CustomTitleBarWidget titlebar = (CustomTitleBarWidget) findViewById(R.id.pageBusinessDesTitlebar);
        titlebar.attach(this);
        TextView titleTextView = (TextView) findViewById(R.id.pageBusiness_title);
        TextView desTextView = (TextView) findViewById(R.id.pageBusiness_des);
        Bundle bundle = getIntent().getExtras();
        // Without extras the two text views keep their layout text.
        if (bundle != null) {
            titleTextView.setText(bundle
                    .getString("page_business_des_poiname"));
            desTextView.setText(bundle
                    .getString("page_business_des_detail"));   
        }
    }

    /**
     * onPause and onResume only call through to the base class.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
