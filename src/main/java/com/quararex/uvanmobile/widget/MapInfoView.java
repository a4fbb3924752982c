/*
 * Info panel whose three text views are inflated from R.layout.widget_map_info into this layout in
 * onFinishInflate. It must therefore be created from XML in an Activity context before setTitle or
 * setAddress is called.
 */
package com.quararex.uvanmobile.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

public class MapInfoView extends LinearLayout
{
    private TextView titleView;
    private TextView addressView;
    private TextView messageView;

    public MapInfoView(Context context)
    {
        super(context);
    }

    public MapInfoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setTitle(String title)
    {
        // A null or empty title hides the title view rather than showing blank text.
        if (!TextUtils.isEmpty(title))
        {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        else
        {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setAddress(String address)
    {
        addressView.setText(address);
    }

    @Override
    public void onFinishInflate()
    {
        // The layout is inflated into this view after its own XML children have been added.
        super.onFinishInflate();
        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.widget_map_info, this);
        titleView = (TextView) findViewById(R.id.widget_map_info_title);
        addressView = (TextView) findViewById(R.id.widget_map_info_address);
        messageView = (TextView) findViewById(R.id.widget_map_info_message);
    }
}
