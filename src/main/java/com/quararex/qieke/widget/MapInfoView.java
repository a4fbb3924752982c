/*
 * Map info bubble with a title, an address and an arrow. Its children come from the
 * widget_map_info layout, inflated into the view when XML inflation finishes.
 */
package com.quararex.qieke.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

public class MapInfoView extends LinearLayout {
    private TextView titleView;
    private TextView addressView;
    private TextView messageView;
    private View arrowView;

    public MapInfoView(Context context) {
        super(context);
    }

    public MapInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        
        Activity activity = (Activity) getContext();
        activity.getLayoutInflater().inflate(R.layout.widget_map_info, this);
        
        titleView = (TextView) findViewById(R.id.widget_map_info_title);
        addressView = (TextView) findViewById(R.id.widget_map_info_address);
        messageView = (TextView) findViewById(R.id.widget_map_info_message);
        arrowView = findViewById(R.id.widget_map_info_arrow);
    }

    /**
     * A null or empty title hides the title row, so no blank line is left. Any other text is
     * shown.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
    }
    
    /**
     * Unlike setTitle, the address row stays visible even when the text is empty.
     */
    public void setAddress(String address) {
        addressView.setText(address);
    }
}
